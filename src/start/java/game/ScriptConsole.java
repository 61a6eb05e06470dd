/*
 * Boots the Android host in-process by running a Robolectric test from main, so the activity, its
 * looper and system services are shadowed. Input lines are split into words, and the first word is
 * matched by name and argument count against JSBridge's public methods. The other words are
 * converted to the parameter types and the method is invoked statically. Every outcome, including
 * a failure, is printed as one result line, so the session goes on after a bad command.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: boots Robolectric (the host), opens MainActivity, then plays the engine's script
 * part. Each line of standard input, `method arg…`, calls that JSBridge method; an argument with
 * spaces goes in double quotes. After each call the main looper runs what is due, its clock moved
 * on past the splash's delays, and the return value is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {
    /**
     * Each match is either a double-quoted token whose body may hold backslash escapes (group 1),
     * or a run of non-space characters (group 2). For example, setGameScripts "var a = 1;" gives
     * two words.
     */
    private static final Pattern WORD = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

    public static void main(String[] args) {
        // Running through JUnitCore is what lets the Robolectric runner set up the environment;
        // the exit code is 0 only if the test passed.
        Result result = JUnitCore.runClasses(ScriptConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // A device has an ANDROID_ID; Robolectric leaves it unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        Robolectric.setupActivity(MainActivity.class);
        // Lets the splash's first delays run out before any input is read.
        runLooper();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            List<String> words = new ArrayList<String>();
            Matcher m = WORD.matcher(line);
            while (m.find()) {
                // Inside quotes a backslash drops away before any character, so \" gives " and \\
                // gives \.
                words.add(m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2));
            }
            // Blank lines are skipped without echo or output.
            if (!words.isEmpty()) {
                System.out.println("> " + line);
                System.out.println(call(words.get(0), words.subList(1, words.size())));
            }
        }
    }

    private static String call(String name, List<String> args) {
        // The first public method with the right name and parameter count wins. invoke is given a
        // null target, so only static methods can run; an instance method ends in the error
        // branch.
        for (Method method : JSBridge.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.size()) {
                continue;
            }
            try {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String arg = args.get(i);
                    // An int uses Integer.valueOf, so "50" gives 50 and "x" gives an error line. A
                    // boolean is true only for "true" in any case. A JSONArray is parsed from the
                    // text, and every other parameter gets the raw string.
                    values[i] = types[i] == int.class ? Integer.valueOf(arg)
                            : types[i] == boolean.class ? Boolean.valueOf(arg)
                            : types[i] == JSONArray.class ? new JSONArray(arg) : arg;
                }
                Object ret = method.invoke(null, values);
                // The looper runs after every call, so posted UI work and its output appear before
                // the result line.
                runLooper();
                return method.getReturnType() == void.class ? "(done)" : "= " + ret;
            } catch (InvocationTargetException e) {
                // An exception thrown by the JSBridge method itself is unwrapped, so its own type
                // and message are printed.
                return "threw " + e.getCause();
            } catch (Exception e) {
                return "error: " + e;
            }
        }
        return "no JSBridge method " + name + " with " + args.size() + " arguments";
    }

    private static void runLooper() {
        // Tasks due more than 10 s ahead of the shadowed clock stay queued until a later call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
