package com.zalbetro.deus.utils;

import android.util.Log;

/**
 * This class logs messages to the Logcat while logging is enabled
 *
 */
public class Logger {

    /**
     * The trailing space is part of the tag as logcat shows it.
     */
    private static final String TAG = "MMDealer ";
    /**
     * Every overload checks this flag, so setting it to false silences all output from this class.
     */
    private static boolean IS_LOG_ENABLED = true;

    /**
     * Logs the message
     *
     * @param message Message to be logged.
     */
    public static void log(String message) {
        // Plain messages go out at warning level, not at debug or info level.
        if (IS_LOG_ENABLED)
            Log.w(TAG, message);
    }

    /**
     * Logs the message with a custom tag
     *
     * @param customeTag tag to identify the log
     * @param message    Message to be logged.
     */
    public static void log(String customeTag, String message) {
        if (IS_LOG_ENABLED)
            Log.w(customeTag, message);
    }

    /**
     * Logs the message
     *
     * @param objectScope Object for which logging
     * @param method      Method whose returning the log
     * @param message     Message to be logged.
     */
    public static void log(Object objectScope, String method, String message) {
        if (IS_LOG_ENABLED)
            Log.w(TAG, getClassMethMsgString(objectScope, method, message));
    }

    /**
     * Logs the exception.
     *
     * @param exception the exception thrown
     */
    public static void log(Throwable exception) {
        // The message is empty, but Log.e still prints the exception's stack trace.
        if (IS_LOG_ENABLED)
            Log.e(TAG, "", exception);
    }

    /**
     * Logs the exception and custome message
     *
     * @param exception     the exception thrown
     * @param customeMessage the customeMessage
     */
    public static void log(String customeMessage, Throwable exception) {
        if (IS_LOG_ENABLED)
            Log.e(TAG, customeMessage, exception);
    }

    /**
     * Builds the log text from the class name of the object, the method and the message
     *
     * @param objectScope Object for which logging
     * @param method      Method whose returning the log
     * @param message     Message to be logged.
     * @return the combined log text
     */
    private static String getClassMethMsgString(Object objectScope,
            String method, String message) {
        // Throws if objectScope is null. For example, a Foo in package com.x, method "load" and
        // message "done" give "com.x.Foo:\nload:\ndone\n".
        return new StringBuilder(objectScope.getClass().getName())
        .append(":\n")
        .append(method).append(":\n")
        .append(message).append("\n").toString();
    }
}
