/*
 * Sends log messages to the application's LoggingApplication when there is one, and to Android's
 * logcat otherwise; the debug, error and warning helpers only fix the level and pass on to log.
 */
package floatingicon.helpers;

import android.content.Context;
import android.util.Log;

import app.LoggingApplication;

public class Logger{
    /**
     * Calling this with a null context throws; in the logcat fallback every message is written at
     * debug level, whatever level was passed.
     */
    public static void log(Context context, String tag, String msg, int level){
        if(context.getApplicationContext() != null && context.getApplicationContext() instanceof LoggingApplication)
            ((LoggingApplication) context.getApplicationContext()).log(tag, msg, level);
        else
            Log.d(tag, msg);
    }

    public static void logDebug(Context context, String tag, String msg){
        log(context, tag, msg, Log.DEBUG);
    }

    public static void logError(Context context, String tag, String msg){
        log(context, tag, msg, Log.ERROR);
    }

    public static void logWarning(Context context, String tag, String msg){
        log(context, tag, msg, Log.WARN);
    }
}
