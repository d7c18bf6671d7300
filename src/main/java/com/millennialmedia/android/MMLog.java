package com.millennialmedia.android;

/**
 * The SDK's logging utility.
 */
public class MMLog {
    static {
        // Runs once, the first time MMLog is used, so this call happens before any method below
        // reaches bk.j().
        bk.a(new dq());
    }

    static void i(final String tag, final String msg) {
        // Each level goes to a differently named method: v to a, d to b, i to c, w to d, e to e.
        // Keep this mapping when adding or changing a level.
        bk.j().c(tag, msg);
    }

    static void i(final String tag, final String msg, final Throwable t) {
        bk.j().c(tag, msg, t);
    }

    static void e(final String tag, final String msg) {
        bk.j().e(tag, msg);
    }

    static void e(final String tag, final String msg, final Throwable t) {
        bk.j().e(tag, msg, t);
    }

    static void d(final String tag, final String msg) {
        bk.j().b(tag, msg);
    }

    static void d(final String tag, final String msg, final Throwable t) {
        bk.j().b(tag, msg, t);
    }

    static void w(final String tag, final String msg) {
        bk.j().d(tag, msg);
    }

    static void w(final String tag, final String msg, final Throwable t) {
        bk.j().d(tag, msg, t);
    }

    static void v(final String tag, final String msg) {
        bk.j().a(tag, msg);
    }

    static void v(final String tag, final String msg, final Throwable t) {
        bk.j().a(tag, msg, t);
    }

    /**
     * Gets the current log level
     *
     * @return The log level
     */
    public static int getLogLevel() {
        return bk.j().a();
    }


    /**
     * Sets the log level used within the SDK.
     *
     * @param loggingLevel The log level to set
     */
    public static void setLogLevel(final int loggingLevel) {
        bk.j().a(loggingLevel);
    }

    /**
     * Registers the handler that log calls from the SDK are delegated to.
     *
     * @param logHandler The handler to delegate log calls to.
     */
    static void registerLogHandler(final dp logHandler) {
        // Takes effect for log calls made after it returns.
        bk.j().a(logHandler);
    }
}
