/*
 * Wraps android.util.Log with a default tag, a global on/off switch and a minimum level. Each
 * public method picks a priority and forwards to the private LogStub. LogStub returns early when
 * isDebug is false or the priority is below LEVEL, and only then builds the text. It builds it by
 * String.format, by appending arguments into a reusable StringBuilder, or by joining a message
 * with a stack trace. Calls without a tag use TAG.
 */
package com.ts.lib.common;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义LOG日志管理类
 *
 */
public final class Logger {
    private Logger() {
    }

    private static String NODE_ID = "UNKNOWN";
    public static final String TAG = "TS/lib";
    /**
     * Public and writable, so the master switch can be changed at run time; every LogStub path
     * checks it first.
     */
    public static boolean isDebug = BuildConfig.DEBUG;

    static {
        // In a release build only WARN and ERROR pass the level check, which matters only if
        // isDebug is later set true, since it also starts out false there.
        if (!BuildConfig.DEBUG) {
            setLevel(Log.WARN);
        }
    }

    public static void setNodeId(String id) {
        // Null or empty ids are ignored, keeping the previous value.
        if (!TextUtils.isEmpty(id))
            NODE_ID = id;
    }

    /**
     * 设置日志输出级别
     */
    public static void setLevel(@LogLevel int level) {
        LogStub.LEVEL = level;
    }

    public static void v(String msg) {
        LogStub.println(Log.VERBOSE, msg);
    }

    /**
     * For performance, use the following
     *
     * @param format
     * @param obj
     */
    public static void vF(@NonNull String format, Object... obj) {
        // The format string is only expanded after the switch and level checks pass, so filtered
        // calls skip the String.format cost.
        LogStub.printF(Log.VERBOSE, format, obj);
    }

    /**
     * Clears cache and reuses it for the message, so its previous contents are lost; passing null
     * allocates a new builder.
     */
    public static void v(@Nullable StringBuilder cache, Object... args) {
        LogStub.println(Log.VERBOSE, cache, args);
    }

    public static void d(String msg) {
        LogStub.println(Log.DEBUG, msg);
    }

    public static void dF(String format, Object... obj) {
        LogStub.printF(Log.DEBUG, format, obj);
    }

    public static void d(StringBuilder cache, Object... args) {
        LogStub.println(Log.DEBUG, cache, args);
    }

    public static void i(String msg) {
        LogStub.println(Log.INFO, msg);
    }

    public static void iF(String format, Object... obj) {
        LogStub.printF(Log.INFO, format, obj);
    }

    public static void i(StringBuilder cache, Object... args) {
        LogStub.println(Log.INFO, cache, args);
    }

    public static void w(String msg) {
        LogStub.println(Log.WARN, msg);
    }

    public static void wF(String format, Object... obj) {
        LogStub.printF(Log.WARN, format, obj);
    }

    public static void w(StringBuilder cache, Object... args) {
        LogStub.println(Log.WARN, cache, args);
    }

    public static void e(String msg) {
        LogStub.println(Log.ERROR, msg);
    }

    public static void eF(String format, Object... obj) {
        LogStub.printF(Log.ERROR, format, obj);
    }

    public static void e(StringBuilder cache, Object... args) {
        LogStub.println(Log.ERROR, cache, args);
    }

    public static void v(String tag, String msg) {
        LogStub.println(Log.VERBOSE, tag, msg);
    }

    public static void v(String tag, StringBuilder cache, Object... args) {
        LogStub.println(Log.VERBOSE, tag, cache, args);
    }

    public static void vF(String tag, String format, Object... obj) {
        LogStub.printF(Log.VERBOSE, tag, format, obj);
    }

    public static void d(String tag, String msg) {
        LogStub.println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, StringBuilder cache, Object... args) {
        LogStub.println(Log.DEBUG, tag, cache, args);
    }

    public static void dF(String tag, String format, Object... obj) {
        LogStub.printF(Log.DEBUG, tag, format, obj);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // The stack trace is rendered on every call, even when the level check then drops the
        // message.
        LogStub.println(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        LogStub.println(Log.INFO, tag, msg);
    }

    public static void i(String tag, StringBuilder cache, Object... args) {
        LogStub.println(Log.INFO, tag, cache, args);
    }

    public static void iF(String tag, String format, Object... obj) {
        LogStub.printF(Log.INFO, tag, format, obj);
    }

    public static void w(String tag, String msg) {
        LogStub.println(Log.WARN, tag, msg);
    }

    public static void w(String tag, StringBuilder cache, Object... args) {
        LogStub.println(Log.WARN, tag, cache, args);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogStub.println(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void wF(String tag, String format, Object... obj) {
        LogStub.printF(Log.WARN, tag, format, obj);
    }

    public static void e(String tag, String msg) {
        LogStub.println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, StringBuilder cache, Object... args) {
        LogStub.println(Log.ERROR, tag, cache, args);
    }

    public static void eF(String tag, String format, Object... obj) {
        LogStub.printF(Log.ERROR, tag, format, obj);
    }

    /**
     * Uses the default TAG; the message and trace are joined with a newline.
     */
    public static void e(String msg, Throwable tr) {
        LogStub.println(Log.ERROR, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogStub.println(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    private final static class LogStub {

        /**
         * Minimum priority that is written; Log priorities rise from VERBOSE to ERROR, so with
         * DEBUG here a VERBOSE call is dropped and DEBUG and above pass.
         */
        private static int LEVEL = Log.DEBUG;

        private static void printF(int level, String format, Object... obj) {
            printF(level, TAG, format, obj);
        }

        private static void printF(int level, @NonNull String tag, String format, Object... obj) {
            if (!isDebug) return;
            if (level < LEVEL) return;

            // An empty format is dropped rather than formatted into an empty log line.
            if (TextUtils.isEmpty(format)) {
                return;
            }
            // A malformed format, or too few arguments for it, makes String.format throw to the
            // caller.
            Log.println(level, tag, String.format(format, obj));
        }

        private static void println(int level, String msg) {
            println(level, TAG, msg);
        }

        private static void println(int level, @NonNull String tag, String msg) {
            if (!isDebug) return;
            if (level < LEVEL) return;

            // Null or empty messages are skipped, since there is nothing to print.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Log.println(level, tag, msg);
        }

        private static void println(int level, StringBuilder cache, Object... args) {
            println(level, TAG, cache, args);
        }

        private static void println(int level, @NonNull String tag, StringBuilder cache, Object... args) {
            if (!isDebug) return;
            if (level < LEVEL) return;

            final StringBuilder builder;
            if (null == cache) {
                builder = new StringBuilder(16);
            } else {
                builder = cache;
                // Resetting the length keeps the cache's capacity, so repeated calls with the same
                // builder avoid reallocating.
                builder.setLength(0);
            }
            for (Object arg : args) {
                // append(Object) uses String.valueOf, so null arguments print as "null"; unlike
                // the plain-message path, an empty result is still logged.
                builder.append(arg);
            }
            Log.println(level, tag, builder.toString());
        }

        private static void println(int level, StringBuffer cache, Object... args) {
            println(level, TAG, cache, args);
        }

        /**
         * Same as the StringBuilder variant, but over the synchronized StringBuffer type.
         */
        private static void println(int level, @NonNull String tag, StringBuffer cache, Object... args) {
            if (!isDebug) return;
            if (level < LEVEL) return;

            final StringBuffer builder;
            if (null == cache) {
                builder = new StringBuffer(16);
            } else {
                builder = cache;
                builder.setLength(0);
            }
            for (Object arg : args) {
                builder.append(arg);
            }
            Log.println(level, tag, builder.toString());
        }
    }

    /**
     * Source-only constraint that lets lint restrict setLevel arguments to these five Log
     * priorities; it is not checked at run time.
     */
    @IntDef(value = {Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR, Log.VERBOSE})
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevel {
    }
}
