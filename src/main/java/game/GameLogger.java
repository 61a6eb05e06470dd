/*
 * Keeps one size-capped text log in the app's private files directory. init must run before any
 * other call, since it sets both the activity used by openFileInput/openFileOutput and the
 * absolute path used for existence and size checks; both name the same file. writeLog is the entry
 * point: it makes sure the file exists, truncates it when its size is unknown or has reached
 * maxLogSize, then appends. I/O failures are caught and printed rather than thrown.
 */
package game;

import android.app.Activity;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GameLogger {
    private static GameLogger instance = new GameLogger();
    public String logFilePath;
    private MainActivity activity;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes. writeLog checks the size before appending, so the file can
     * pass this limit by up to one entry.
     */
    public long maxLogSize = 5 * 1024 * 1024; // 5M
    public String logFileName;

    private GameLogger() {
        UniSdkUtils.getAppPackageName(JSBridge.mMainActivity);
        logFileName = "AppGameLogger.txt";
    }

    public static GameLogger getInstance() {
        return instance;
    }

    public void init(MainActivity activity) {
        this.activity = activity;
        logFilePath = this.activity.getFilesDir().getAbsolutePath() + "/" + logFileName;
    }

    public Boolean logFileExists() {
        File logFile = new File(logFilePath);
        if (logFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the whole file decoded with the platform default charset, or an empty string if
     * opening or reading fails.
     */
    public String readLog() {
        String rs = "";
        try {
            FileInputStream fis = activity.openFileInput(logFileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            fis.close();
            bos.close();
            rs = bos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * A result of -1 means the path is missing or is not a regular file, such as a directory.
     */
    public long getLogFileSize() {
        File logFile = new File(logFilePath);
        if (logFile.exists() && logFile.isFile()) {
            return logFile.length();
        }
        return -1;
    }

    public void clearLog() {
        if (!logFileExists()) {
            createLogFile();
        }
        try {
            // Opening without MODE_APPEND truncates the file to zero bytes.
            FileOutputStream fos = this.activity.openFileOutput(logFileName, Activity.MODE_PRIVATE);
            fos.write("".getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotation keeps no old content: the log is left at zero bytes by clearLog.
     */
    public void rotateLog() {
        readLog().length();
        clearLog();
    }

    public void createLogFile() {
        File logFile = new File(logFilePath);
        try {
            logFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appendLog(String newContent) {
        if (!logFileExists()) {
            createLogFile();
        }
        try {
            FileOutputStream fos = this.activity.openFileOutput(logFileName, Activity.MODE_PRIVATE | Activity.MODE_APPEND);
            fos.write(newContent.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed append empties the log, so the next write starts from a fresh file.
            rotateLog();
        }
    }

    public void writeLog(String newContent) {
        if (!logFileExists()) {
            createLogFile();
        }

        long size = getLogFileSize();

        // 日志文件读取失败时就重置
        if (size < 0) {
            clearLog();
            size = getLogFileSize();
        }

        // 达到最大大小时，就重置
        if (size >= maxLogSize) {
            rotateLog();
            size = getLogFileSize();
        }

        // If the size is still -1 after clearing, the entry is dropped. For example, a size of
        // 5242880 rotates to 0, and then the entry is appended.
        if (size >= 0 && size < maxLogSize) {
            appendLog(newContent);
        }
    }
}
