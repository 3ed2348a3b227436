package com.ts.lib.common.util;

import android.os.Build;
import android.os.Trace;

import androidx.annotation.RequiresApi;

import com.ts.lib.common.PlayerLibraryInfo;

/**
 * Provides access to tracing methods for debugging.
 */
public final class TraceUtil {

    private TraceUtil() {
    }

    /**
     * Record the start of a section for debugging.
     *
     * @param sectionName The name of the section.
     */
    public static void beginSection(String sectionName) {
        // Begin and end are gated by the same constant flag, so sections stay paired when tracing
        // is off.
        if (PlayerLibraryInfo.TRACE_ENABLED) {
            beginSectionV18(sectionName);
        }
    }

    /**
     * Records the end of a section for debugging.
     */
    public static void endSection() {
        if (PlayerLibraryInfo.TRACE_ENABLED) {
            endSectionV18();
        }
    }

    /**
     * Trace exists only from API 18.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void beginSectionV18(String sectionName) {
        Trace.beginSection(sectionName);
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void endSectionV18() {
        Trace.endSection();
    }

}
