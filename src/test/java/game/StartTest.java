/*
 * Starts MainActivity with Robolectric and checks the boot sequence: the splash is up at 95 before
 * any idle, and progress_bar_finished is sent not after one idle but after two more, reaching both
 * the script through RunJS and the log endpoint.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends GameTest {
    @Test
    public void startShowsSplashThenTellsScriptProgressBarFinished() throws Exception {
        // setupActivity takes the activity through creation and resume, so the splash and its
        // progress are already set when it returns.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.mSplashDialog.isShowing());
        assertEquals(95, activity.mSplashDialog.mProgressBar.getProgress());
        idle(1);
        assertFalse(out().contains("progress_bar_finished"));
        idle(2);
        assertTrue(out().contains("RunJS: scriptloaderCallback(\"progress_bar_finished\")"));
        // The response's log field is itself JSON text, hence the second parse.
        JSONObject log = new JSONObject(post("/log").getString("log"));
        assertEquals("progress_bar_finished", log.getString("event"));
    }
}
