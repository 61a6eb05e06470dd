/*
 * Carries out the splash's view updates on the looper it is given. It resolves the target either
 * as the dialog or by reflection on a declared SplashDialog field, then applies one of three known
 * methods with the first JSON argument. Messages with another what, and unknown method names, do
 * nothing.
 */
package game;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs SplashDialog.updateView's message 1: `method` on the dialog field named `member` ("this"
 * for the dialog itself) with the args of `argsDataJsonStr`.
 */
class MethodCallHandler extends Handler {

    final SplashDialog dialog;

    MethodCallHandler(SplashDialog splashDialog, Looper looper) {
        super(looper);
        dialog = splashDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 1 is handled; any other what returns here.
        if (msg.what != 1) {
            return;
        }
        Bundle data = msg.getData();
        String member = data.getString("member");
        String method = data.getString("method");
        try {
            // getDeclaredField also finds private fields by exact name, but get on a private field
            // throws IllegalAccessException unless it is accessible; that, and a field name that
            // does not exist, land in the catch.
            Object target = "this".equals(member) ? dialog : SplashDialog.class.getDeclaredField(member).get(dialog);
            // The argument data must be an object with an "args" array, e.g. {"args":[true]} for
            // setVisible or {"args":["Loading"]} for setText.
            JSONArray args = new JSONObject(data.getString("argsDataJsonStr")).getJSONArray("args");
            if ("setVisible".equals(method)) {
                ((View) target).setVisibility(args.getBoolean(0) ? View.VISIBLE : View.INVISIBLE);
            } else if ("setText".equals(method)) {
                ((TextView) target).setText(args.getString(0));
            } else if ("dismiss".equals(method)) {
                ((Dialog) target).dismiss();
            }
        } catch (Exception e) {
            // Any failure, whether a bad field, a wrong cast or bad JSON, is only logged, so the
            // message never throws on the looper.
            Log.e(SplashDialog.LOG_TAG, member + "." + method + " failed", e);
        }
    }
}
