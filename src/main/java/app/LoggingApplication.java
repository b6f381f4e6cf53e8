package app;

import android.app.Application;
import android.util.Log;

import app.helpers.AppLog;

/**
 * Base application of the app: log lines that Logger hands over join AppLog's, at their level.
 */
public class LoggingApplication extends Application {

    public void log(String tag, String msg, int level) {
        switch (level) {
            case Log.ERROR:
                AppLog.error(tag, msg);
                break;
            case Log.WARN:
                AppLog.warn(tag, msg);
                break;
            case Log.INFO:
                AppLog.info(tag, msg);
                break;
            default:
                AppLog.debug(tag, msg);
                break;
        }
    }
}
