/*
 * Wraps type, args and minute in one JSON body and hands it to NetUtils.post under the drpfUrl
 * key, through one eagerly built instance.
 */
package game;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data reports, POSTed to the report URL of gameConfig.json.
 */
public class DrpfReporter {
    private static DrpfReporter instance = new DrpfReporter();

    public static DrpfReporter getInstance() {
        return instance;
    }

    public void report(String type, String args, String minute) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", type);
            // args is stored as a string, so JSON text passed in stays escaped text rather than a
            // nested object, and ReportTest reads it back word for word.
            body.put("args", args);
            body.put("minute", minute);
            NetUtils.post("drpfUrl", body.toString());
        } catch (JSONException e) {
            Log.e("DRPF", "report failed", e);
        }
    }
}
