/*
 * Sends each log call to an SLF4J logger that is created on first use and cached per tag, then
 * passes the same text and an Android priority to logToSystem, whose body is empty. The formatting
 * variants build the message with String.format under Locale.US before delegating to debug or
 * warn. Verbose messages go out at SLF4J debug level. tagFor and truncateTag keep tags within the
 * 23-character Android tag limit.
 */
package app.helpers;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.LoggerFactory;

/*
 Logging helper that forwards messages to SLF4J loggers cached per tag.
 */
public final class AppLog
{

    /**
     * Filled lazily by getLogger, so each tag maps to one cached logger after its first use; the
     * HashMap has no synchronization of its own.
     */
    private static final Map<String, org.slf4j.Logger> loggers;

    static
    {
        loggers = new HashMap<>();
    }

    public static void debug(String tag, String text)
    {
        getLogger(tag).debug(text);
        logToSystem(tag, text, Log.DEBUG);
    }

    public static void debugFormat(String tag, String formatText, Object... args)
    {
        debug(tag, formatMessage(formatText, args));
    }

    public static void error(String tag, String text)
    {
        getLogger(tag).error(text);
        logToSystem(tag, text, Log.ERROR);
    }

    public static void errorWithCause(String tag, String text, Throwable throwable)
    {
        getLogger(tag).error(text, throwable);
        logToSystem(tag, text, Log.ERROR);
    }

    private static org.slf4j.Logger getLogger(String tag)
    {
        // On a miss the logger is created through LoggerFactory and stored, so later calls with
        // the same tag reuse it.
        org.slf4j.Logger logger = loggers.get(tag);
        if (logger == null)
        {
            logger = LoggerFactory.getLogger(tag);
            loggers.put(tag, logger);
        }

        return logger;
    }

    public static void info(String tag, String text)
    {
        getLogger(tag).info(text);
        logToSystem(tag, text, Log.INFO);
    }

    public static void logStickyEvent(final String tag, final String string)
    {
        verbose(tag, "eb_postSticky: " + string);
    }

    public static void logTiming(String s)
    {
        debug("TimingMeasurement", s);
    }

    private static void logToSystem(String tag, String text, int priority)
    {
        // Output to the Android system log is disabled.
    }

    @SuppressWarnings("rawtypes")
    public static String tagFor(Class c)
    {
        return truncateTag(c.getSimpleName());
    }

    public static String truncateTag(String tag)
    {
        //Tag length limitation (<=23 characters) Log
        int remainLength = 23 - tagOffset;
        // With tagOffset 0 the limit is 23, so a 23-character tag is returned unchanged, while a
        // 30-character tag becomes substring(0, 22), which is 22 characters.
        if (tag.length() <= remainLength)
            return tag;
        else
            return tag.substring(0, remainLength - 1);
    }

    private static final int tagOffset = 0;

    private static String formatMessage(String formatText, Object[] args)
    {
        String formatted;
        StringBuilder sb = new StringBuilder();
        try
        {
            // Locale.US keeps number formatting independent of the device locale.
            formatted = String.format(Locale.US, formatText, args);
        }
        catch (Exception e)
        {
            // The warning's format string has no specifiers, so the exception passed as an
            // argument cannot make this second format fail.
            warnFormat(
                    "LogUtils",
                    "Failed to format message to log", e);
            // Fallback text repeats formatText before each argument: "%d items" with args ["x"]
            // gives "%d items~x", and no args give an empty string.
            for (Object arg : args)
            {
                sb.append(formatText).append("~").append(arg);
            }
            formatted = sb.toString();
        }

        return formatted;
    }

    public static void verbose(String tag, String text)
    {
        // Verbose messages use the SLF4J debug level; only the priority passed to logToSystem
        // differs from debug.
        getLogger(tag).debug(text);
        logToSystem(tag, text, Log.VERBOSE);
    }

    public static void warn(String tag, String text)
    {
        getLogger(tag).warn(text);
        logToSystem(tag, text, Log.WARN);
    }

    public static void warnFormat(String tag, String formatText, Object... args)
    {
        warn(tag, formatMessage(formatText, args));
    }
}
