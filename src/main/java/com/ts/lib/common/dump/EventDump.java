/*
 * Holds one process-wide CrashHandler that dumps logcat. Callers init with a Context, which bumps
 * a shared reference count. getDumpHandler then creates the handler lazily once external-storage
 * write permission is granted, and runtimeLogDump works only after that handler exists. release
 * drops the handler and context only when every init has been balanced.
 */
package com.ts.lib.common.dump;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ts.lib.common.Logger;
import com.ts.lib.common.util.CrashHandler;

public final class EventDump implements IEvent {

    private Context mContext;
    /**
     * Created by getDumpHandler and cleared by release; while null, runtimeLogDump does nothing.
     */
    private CrashHandler logDump;

    private EventDump() {
    }

    @Override
    public synchronized void init(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.mContext = context.getApplicationContext();
        EventDumpHolder.mRefCount++;
    }

    @Nullable
    @Override
    public synchronized CrashHandler getDumpHandler() {
        if (mContext == null) {
            Log.e(Logger.TAG, "需要先调用init(Context)函数");
            return null;
        }

        // 没有不能写入到SDCard的权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(Logger.TAG, "getDumpHandler--->无权限:Manifest.permission.WRITE_EXTERNAL_STORAGE");
            return null;
        }

        if (logDump == null) {
            Log.i(Logger.TAG, "CrashHandler-->create");
            logDump = new CrashHandler(mContext);
        }

        return logDump;
    }

    @Override
    public synchronized void runtimeLogDump(String tag) {
        if (logDump == null)
            return;

        // 没有不能写入到SDCard的权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(Logger.TAG, "runtimeLogDump--->无权限:Manifest.permission.WRITE_EXTERNAL_STORAGE");
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            logDump.dumpLogcat();
        } else {
            logDump.dumpLogcat(tag);
        }
    }

    @Override
    public synchronized void release() {
        EventDumpHolder.mRefCount--;
        // Example: two init calls then one release leave the count at 1 and keep the handler; the
        // second release reaches 0 and clears it. Extra releases are clamped back to 0.
        if (EventDumpHolder.mRefCount > 0) return;
        if (EventDumpHolder.mRefCount < 0) {
            EventDumpHolder.mRefCount = 0;
        }

        if (logDump != null) {
            Logger.d("EventDump--->release");
            logDump = null;
        }
        mContext = null;
    }

    private static final class EventDumpHolder {
        /**
         * Built when the holder class is first loaded, on the first getInstance call.
         */
        private static final EventDump mInstance = new EventDump();
        private static int mRefCount;
    }

    public static EventDump getInstance() {
        return EventDumpHolder.mInstance;
    }
}
