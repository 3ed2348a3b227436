/*
 * Checks Logger's level threshold, its isDebug master switch and its message forms by reading back
 * what Robolectric's ShadowLog recorded for each tag.
 */
package com.ts.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void restore() {
        // Logger's switches are static, so each test restores them; otherwise a raised level or a
        // disabled state would leak into the next test.
        Logger.isDebug = true;
        Logger.setLevel(Log.DEBUG);
    }

    /** "priority message" of each line logged under the tag. */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.type + " " + item.msg);
        }
        return lines;
    }

    @Test
    public void levelThresholdAndDebugSwitch() {
        // The default level is DEBUG, so the verbose call is dropped and the debug one is kept
        // under Logger.TAG.
        Logger.v("below the default level");
        Logger.d("kept");
        Logger.setLevel(Log.WARN);
        Logger.i("T", "below warn");
        Logger.w("T", "warned");
        Logger.isDebug = false;
        // With isDebug off, even the error level and the formatted form log nothing.
        Logger.e("T", "debug off");
        Logger.eF("T", "%s", "debug off");
        assertEquals(Arrays.asList(Log.DEBUG + " kept"), logged(Logger.TAG));
        assertEquals(Arrays.asList(Log.WARN + " warned"), logged("T"));
    }

    @Test
    public void formatCacheAndThrowableForms() {
        Logger.setLevel(Log.VERBOSE);
        Logger.vF("%d-%s", 1, "a");
        // Empty and null messages are dropped, which is why Logger.TAG ends with only two entries.
        Logger.dF("");
        Logger.d((String) null);
        StringBuilder cache = new StringBuilder("stale");
        // The StringBuilder form clears the builder and appends each argument, so "x=", 1 and null
        // give "x=1null" and "stale" is lost.
        Logger.w(cache, "x=", 1, null);
        Logger.iF("T", "%s", "b");
        Logger.e("T", cache, "y");
        Logger.e("T", "failed", new IllegalStateException("cause"));
        assertEquals(Arrays.asList(Log.VERBOSE + " 1-a", Log.WARN + " x=1null"), logged(Logger.TAG));
        assertEquals("y", cache.toString());
        List<String> tagged = logged("T");
        assertEquals(Arrays.asList(Log.INFO + " b", Log.ERROR + " y"), tagged.subList(0, 2));
        // The throwable form puts a newline and the stack trace after the message.
        assertTrue(tagged.get(2).startsWith(Log.ERROR + " failed\njava.lang.IllegalStateException: cause"));
    }
}
