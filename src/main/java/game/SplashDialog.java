/*
 * Full-screen splash dialog that shows a logo, a progress bar, tips and an error message box while
 * the game starts and patches. Callers change views through updateView, which packs a member name,
 * a method name and a JSON argument string into a Message for MethodCallHandler on the main
 * looper, so those requests are handled on the UI thread in the order they were posted. handlError
 * records the current ErrorCode and shows the matching message; the sure button later reads that
 * code to choose between restarting, continuing the patch update or restarting the app. The views
 * exist only after onCreate, which runs when the dialog is first shown.
 */
package game;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seazyi.g122.R;

import layaair.game.browser.ConchJNI;

/**
 * 启动界面SplashDialog
 */
public class SplashDialog extends Dialog {
    public static String LOG_TAG = "SplashDialog";
    private MainActivity mContext;
    private View mLayout;//加一个布局用于设置背景颜色
    /**
     * Seconds; dismissSplash turns this into 2000 ms.
     */
    private long mleastShowTime = 2; // 最少显示两秒
    private long mStartTime;
    private int mFontColor;

    TextView mVersionText;
    TextView mTipsView;
    ImageView mSplashImage;
    ImageView mLoadingBg;
    private ImageView mLoadingBarTipsBg;
    ProgressBar mProgressBar;
    ProgressBarAnimation mProgressBarAnimation;
    long mProgressBarFinshedCallbackTime = 2; // 进度条到达95%之后，等待2秒在调用回调函数
    /**
     * Set by handlError and read by onSureBtn to pick the button's action; it stays UNKNOW until a
     * code is reported.
     */
    ErrorCode mCurErrorCode = ErrorCode.UNKNOW;
    private Button mSureBtn;
    View mMsgBox;
    TextView mMsgContentLabel;
    // 是否执行虚假进度条处理
    boolean mDoVirtualProcess;

    public SplashDialog(MainActivity context) {
        super(context, R.style.Splash);
        mContext = context;
    }

    /**
     * Mixes load failures with progress states: READY_UPDATE_PATCH and PROGRESS_BAR_FINSHED
     * describe states, and the sure button treats READY_UPDATE_PATCH and UPDATE_FAILED_TOO_MUCH as
     * signals to continue the patch update.
     */
    public enum ErrorCode {
        UNKNOW,
        GET_PATCH_INFO_ERROR,   // 获取patch信息错误
        PARSE_PATCH_INFO_ERROR, // 解析patch信息错误
        INITHTML_LOAD_SCRIPT_ERROR, // initHtml加载脚本错误
        UPDATE_DCC_GET_ASSETSID_ERROR, // 更新 dcc 时，获取资源列表标识时出错
        UPDATE_DCC_GET_FILETABLE_ERROR, // 更新 dcc 时，获取 filetable 出错
        STARTAPP_LOAD_SCRIPT_ERROR,     // startApp 加载脚本错误
        LOAD_START_URL_ERROR,           // 加载启动地址错误
        READY_UPDATE_PATCH, // 进度条加载成功，等待设置更新完成
        PROGRESS_BAR_FINSHED, // 进度条已经加载完成
        UPDATE_FAILED_TOO_MUCH,
    }

    final void _dismissView() {
        dismiss();
    }

    /**
     * new Handler() uses the calling thread's Looper, so this must be called from a thread that
     * has one.
     */
    final void onProgressBarFinished() {
        // 进度条已经加载完成
        PatchConfig.getInstance().notifyProgressBarFinished();
        // 延迟两秒执行回调
        new Handler().postDelayed(new SplashProgressTask(this), mProgressBarFinshedCallbackTime * 1000);
    }

    /**
     * The box is hidden first in every branch. Patch-info and initHtml failures restart through
     * JSBridge; the two patch states notify the script loader with a tag and resume the update;
     * every other code restarts the app and closes the dialog.
     */
    final void onSureBtn() {
        hideMsgBox();
        if (mCurErrorCode.equals(ErrorCode.GET_PATCH_INFO_ERROR)
            || mCurErrorCode.equals(ErrorCode.PARSE_PATCH_INFO_ERROR)) {
            JSBridge.restart();
        } else if (mCurErrorCode.equals(ErrorCode.INITHTML_LOAD_SCRIPT_ERROR)) {
            JSBridge.restart();
        } else if (mCurErrorCode.equals(ErrorCode.READY_UPDATE_PATCH)) {
            ConchJNI.RunJS("scriptloaderCallback(\"ready_update_patch\")");
            PatchConfig.getInstance().continuePatchUpdate();
        } else if (mCurErrorCode.equals(ErrorCode.UPDATE_FAILED_TOO_MUCH)) {
            ConchJNI.RunJS("scriptloaderCallback(\"retry_update_patch\")");
            PatchConfig.getInstance().continuePatchUpdate();
        } else {
            mContext.restartApp();
            _dismissView();
        }
    }

    /**
     * The tips text and its background are toggled together; INVISIBLE keeps their layout space,
     * so nothing around them shifts.
     */
    public void showTextInfo(boolean show) {
        if (show) {
            mTipsView.setVisibility(View.VISIBLE);
            mLoadingBarTipsBg.setVisibility(View.VISIBLE);
        } else {
            mTipsView.setVisibility(View.INVISIBLE);
            mLoadingBarTipsBg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_dialog);
        mVersionText = findViewById(R.id.verionText);
        mTipsView = findViewById(R.id.tipsView);
        // 默认隐藏提示语
        mTipsView.setVisibility(View.INVISIBLE);
        mSplashImage = findViewById(R.id.logoView);
        mLoadingBg = findViewById(R.id.loadingBg);
        mLoadingBarTipsBg = findViewById(R.id.tipsBg);
        mLoadingBarTipsBg.setVisibility(View.INVISIBLE);

        mMsgBox = findViewById(R.id.msgBox);
        mMsgContentLabel = findViewById(R.id.msgContent);
        mSureBtn = findViewById(R.id.sureBtn);
        mMsgBox.setVisibility(View.INVISIBLE);

        mLayout = findViewById(R.id.layout);
        mSureBtn.setOnClickListener(new SureButtonListener(this));
        mProgressBar = findViewById(R.id.progressBar);
        // 隐藏开屏进度条
        mProgressBar.setVisibility(View.INVISIBLE);
        mProgressBar.setProgress(0);
        // Animates the bar from 0 to 95, not to 100.
        mProgressBarAnimation = new ProgressBarAnimation(mProgressBar, 0, 95);
        // 打开虚假进度条加载
        mDoVirtualProcess = true;
    }

    //设置背景颜色
    public void setBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    //设置字体颜色
    public void setFontColor(int color) {
        mTipsView.setTextColor(color);
    }

    //设置字体大小
    public void setFontTextSize(float size) {
        mTipsView.setTextSize(size);
    }

    /**
     * mStartTime is taken after show(), so the minimum display time counts from when the dialog
     * appeared.
     */
    public void showSplash() {
        this.show();
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Both branches route the dismissal through mMethodHandler. For example, if this is called 500
     * ms after showSplash, the message is delayed by 2000 - 500 = 1500 ms; at 2000 ms or more it
     * is sent at once. If showSplash was never called, mStartTime is 0 and the dismissal is
     * immediate.
     */
    public void dismissSplash() {
        long duration = System.currentTimeMillis() - mStartTime;
        if (duration >= mleastShowTime * 1000) {
            Message msg = mMethodHandler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putString("member", "this");
            data.putString("method", "dismiss");
            data.putString("argsDataJsonStr", "{\"args\":[]}");
            msg.setData(data);
            mMethodHandler.sendMessage(msg);
        } else {
            Message msg = mMethodHandler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putString("member", "this");
            data.putString("method", "dismiss");
            data.putString("argsDataJsonStr", "{\"args\":[]}");
            msg.setData(data);
            mMethodHandler.sendMessageDelayed(msg, mleastShowTime * 1000 - duration);
        }
    }

    ///////////////////
    /// Err Msg Handler

    public void handlError(ErrorCode err) {
        // The logo is hidden for every code. READY_UPDATE_PATCH and UPDATE_FAILED_TOO_MUCH show no
        // box here, but recording them still decides what the sure button does;
        // PROGRESS_BAR_FINSHED only notifies the script loader.
        mCurErrorCode = err;
        updateView("mSplashImage", "setVisible", "{\"args\":[false]}");
        if (err.equals(ErrorCode.GET_PATCH_INFO_ERROR)) {
            showMsgBox("get patch info error");
        } else if (err.equals(ErrorCode.PARSE_PATCH_INFO_ERROR)) {
            showMsgBox("parse patch info error");
        } else if (err.equals(ErrorCode.INITHTML_LOAD_SCRIPT_ERROR)) {
            showMsgBox("initHtml load script error");
        } else if (err.equals(ErrorCode.UPDATE_DCC_GET_ASSETSID_ERROR)) {
            showMsgBox("update dcc get assetsid error");
        } else if (err.equals(ErrorCode.UPDATE_DCC_GET_FILETABLE_ERROR)) {
            showMsgBox("update dcc get filetable error");
        } else if (err.equals(ErrorCode.LOAD_START_URL_ERROR)) {
            showMsgBox("load start url error");
        } else if (err.equals(ErrorCode.STARTAPP_LOAD_SCRIPT_ERROR)) {
            showMsgBox("startApp load script error");
        } else if (err.equals(ErrorCode.UNKNOW)) {
            showMsgBox("load game error unkonw");
        } else if (err.equals(ErrorCode.READY_UPDATE_PATCH)) {
        } else if (err.equals(ErrorCode.PROGRESS_BAR_FINSHED)) {
            ConchJNI.RunJS("scriptloaderCallback(\"progress_bar_finished\")");
        }
    }

    /**
     * Consuming every back-key event keeps the user from closing the splash or the message box
     * with the back button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    //////////////////////////////
    /// Updateof SplashDialog Views

    public void updateView(String member, String method, String argsDataJsonStr) {
        // This only queues the request, and the view change happens later on the main thread.
        // Callers on any thread may use it, but they must not expect the change to be visible when
        // it returns.
        Message msg = mMethodHandler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putString("member", member);    // "mVersionText"
        data.putString("method", method);    // "setText"
        data.putString("argsDataJsonStr", argsDataJsonStr);
        msg.setData(data);
        mMethodHandler.sendMessage(msg);
        return;
    }

    /**
     * The text is set before the box is made visible; both messages go to the same handler in
     * order, so the box does not appear with old text.
     */
    public void showMsgBox(String Msg) {
        this.updateView("mMsgContentLabel", "setText", "{\"args\":[\""+ Msg +"\"]}");
        this.updateView("mMsgBox", "setVisible", "{\"args\":[true]}");
        return;
    }

    public void hideMsgBox() {
        this.updateView("mMsgBox", "setVisible", "{\"args\":[false]}");
        return;
    }

    /**
     * Initialized during construction, before the constructor body runs, even though it sits at
     * the end of the class.
     */
    Handler mMethodHandler = new MethodCallHandler(this, Looper.getMainLooper());
}
