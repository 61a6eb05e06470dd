/*
 * Runnable that, when run, reports PROGRESS_BAR_FINSHED to the SplashDialog it was built with.
 */
package game;

class SplashProgressTask implements Runnable {

    final SplashDialog dialog;

    SplashProgressTask(SplashDialog splashDialog) {
        dialog = splashDialog;
    }

    @Override
    public void run() {
        dialog.handlError(SplashDialog.ErrorCode.PROGRESS_BAR_FINSHED);
    }
}
