/*
 * A click listener that forwards a button click to its SplashDialog's onSureBtn.
 */
package game;

import android.view.View;

class SureButtonListener implements View.OnClickListener {

    final SplashDialog dialog;

    SureButtonListener(SplashDialog splashDialog) {
        dialog = splashDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.onSureBtn();
    }
}
