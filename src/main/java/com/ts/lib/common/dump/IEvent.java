/*
 * Lifecycle for a dump service: init, get the crash handler, dump logcat, release.
 */
package com.ts.lib.common.dump;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ts.lib.common.util.CrashHandler;

public interface IEvent {

    void init(Context context);

    @Nullable
    CrashHandler getDumpHandler();

    void runtimeLogDump(String tag);

    void release();
}
