/*
 * A base test that launches MainActivity under Robolectric with stdout captured. It runs a
 * loopback HTTP server on the port the test game config points to, and records each POST as "path
 * body" in a queue. Subclasses launch, idle the main looper, then read output with out() or wait
 * for a matching request with post().
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the program as the start does, with the POSTs of gameConfig.json received on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real stdout is kept so release can put it back.
     */
    private final PrintStream stdout = System.out;
    /**
     * Filled on the server's thread and drained by post, so the queue gives a safe handoff between
     * the two.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
    private HttpServer server;

    @Before
    public void capture() throws Exception {
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // The fixed port matches the URLs in the shipped game config (ScriptTest checks drpfUrl).
        // A backlog of 0 lets the system choose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/", exchange -> {
            // A record looks like "/drpf {...}": the path, one space, then the raw body.
            posts.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void release() {
        // stop(0) returns without waiting, so the next test can bind the port again.
        server.stop(0);
        System.setOut(stdout);
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Ten seconds on the looper clock gets past the splash delays and its 3 s virtual
        // progress.
        idle(10);
        return activity;
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    String out() {
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The next POST whose path and body hold the given text, as JSON. */
    JSONObject post(String text) throws Exception {
        // Each poll waits up to 5 s. Posts that don't match are thrown away, so a later call can't
        // find them.
        for (String post; (post = posts.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (post.contains(text)) {
                // Everything after the first space is parsed, i.e. the body, since the path has no
                // spaces.
                return new JSONObject(post.substring(post.indexOf(' ') + 1));
            }
        }
        throw new AssertionError("no POST with " + text);
    }
}
