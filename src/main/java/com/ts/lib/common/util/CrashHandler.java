/*
 * Writes crash reports and logcat snapshots as new files in the ts folder of external storage.
 * uncaughtException records the thread name and stack trace, then passes the crash to the default
 * handler that existed when this object was built. dumpLogcat has logcat write the file itself,
 * either whole or for one tag. Both go through newDumpFile, which returns null instead of throwing
 * when no file can be made.
 */
package com.ts.lib.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ts.lib.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;

/**
 * 崩溃和日志的转储: 文件写到外部存储的 ts 目录 (WriteTestFile 的默认目录)
 * <p>
 * 调用者自己安装: Thread.setDefaultUncaughtExceptionHandler(EventDump.getInstance().getDumpHandler())
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 创建时的默认处理器, 崩溃写入文件后交给它
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Context context) {
        // Captured once here, so crashes are never passed to a default handler that is set later.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * 保存整个日志
     */
    public void dumpLogcat() {
        dumpLogcat(null);
    }

    /**
     * 保存指定tag的日志, tag为空时保存整个日志
     */
    public void dumpLogcat(String tag) {
        File file = newDumpFile("logcat");
        if (file == null) return;
        // logcat 自己写文件(-f), 大的日志不经过 ShellUtils 的管道
        String command = "logcat -d -f '" + file.getAbsolutePath() + "'";
        if (!TextUtils.isEmpty(tag)) {
            command += " -s '" + tag + "'";
        }
        ShellUtils.execShell(Collections.singletonList(command), false);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        File file = newDumpFile("crash");
        if (file != null) {
            try (PrintWriter writer = new PrintWriter(file)) {
                writer.println("Thread: " + t.getName());
                e.printStackTrace(writer);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // The crash is passed on even when no file could be written, so the default behaviour
        // still runs.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 转储目录中新建一个文件, 不覆盖已有的
     */
    private static File newDumpFile(String prefix) {
        File dir = new File(Environment.getExternalStorageDirectory(), MediaStoreUtilV28.DIR);
        try {
            if (dir.isDirectory() || dir.mkdirs()) {
                // createTempFile puts a unique part between the prefix and .log, so repeated dumps
                // never overwrite each other.
                File file = File.createTempFile(prefix + "-", ".log", dir);
                Logger.i("dump--->" + file.getAbsolutePath());
                return file;
            }
            Logger.e(dir + "目录创建失败");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
