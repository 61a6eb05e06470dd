/*
 * Checks LinkChecker's two paths on real threads: that timer ticks reach the listener and stop
 * once stopped, and that a command's output lines end up in the log under the LinkCheck tag.
 */
package app.linkcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LinkCheckerTest {
    @Test
    public void ticksReachListenerUntilStopped() throws Exception {
        LinkChecker checker = new LinkChecker();
        AtomicInteger ticks = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        checker.start(timestamp -> {
            ticks.incrementAndGet();
            three.countDown();
        }, 20);
        assertTrue(three.await(5, TimeUnit.SECONDS));
        checker.stop();
        // The first 50 ms lets a tick already running finish. The count must then hold through
        // another 100 ms, five periods, to show that cancel took effect.
        Thread.sleep(50);
        int stopped = ticks.get();
        Thread.sleep(100);
        assertEquals(stopped, ticks.get());
    }

    @Test
    public void commandOutputIsEchoedLineByLine() throws Exception {
        // The Java text passes a literal backslash-n to printf, which prints it as a newline,
        // giving the lines a and b. waitFor does not wait for the reader thread, so the loop polls
        // for up to 5 s.
        new LinkChecker().run("printf", "a\\nb\\n").waitFor();
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag("LinkCheck").size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals("a", ShadowLog.getLogsForTag("LinkCheck").get(0).msg);
        assertEquals("b", ShadowLog.getLogsForTag("LinkCheck").get(1).msg);
    }
}
