/*
 * Tests EventDump, a shared singleton. Without the storage permission it creates no handler; with
 * it, init builds a CrashHandler. Logcat dumps land as separate files in the ts folder, and init
 * and release are counted so the handler survives until the last release. Each test balances its
 * own init and release, because the instance outlives the test.
 */
package com.ts.lib.common.dump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.ts.lib.common.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EventDumpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EventDump dump = EventDump.getInstance();

    /** The dump folder's files, oldest name first, or none. */
    static String[] dumps(String prefix) throws Exception {
        File[] files = new File(Environment.getExternalStorageDirectory(), "ts")
                .listFiles((dir, name) -> name.startsWith(prefix));
        // listFiles returns null while the ts folder does not exist yet, and that counts as zero
        // files.
        String[] texts = new String[files == null ? 0 : files.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = new String(Files.readAllBytes(files[i].toPath()));
        }
        return texts;
    }

    @Test
    public void noHandlerBeforeInitOrWithoutPermission() {
        assertNull(dump.getDumpHandler());
        dump.init(app);
        // No permission was granted in this test, so init leaves the handler null, and the later
        // dump and release must still run without it.
        assertNull(dump.getDumpHandler());
        dump.runtimeLogDump("");
        dump.release();
    }

    @Test
    public void runtimeLogDumpSavesOneTagOrTheWholeLog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dump.init(app);
        assertNotNull(dump.getDumpHandler());
        Log.i("SOMETAG", "dump me");
        Log.w("OTHERTAG", "not me");

        dump.runtimeLogDump("SOMETAG");
        String[] tagged = dumps("logcat");
        assertEquals(1, tagged.length);
        assertTrue(tagged[0].contains("I/SOMETAG: dump me"));
        // Only SOMETAG lines reach the tagged dump.
        assertFalse(tagged[0].contains("OTHERTAG"));

        dump.runtimeLogDump("");
        String[] all = dumps("logcat");
        // The second dump is a new file rather than an overwrite, so two logcat files now exist.
        assertEquals(2, all.length);
        assertTrue(Arrays.toString(all).contains("W/OTHERTAG: not me"));
        dump.release();
    }

    @Test
    public void handlerStaysUntilTheLastRelease() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dump.init(app);
        // Two inits need two releases, so the first release below leaves the same handler in
        // place.
        dump.init(app);
        CrashHandler handler = dump.getDumpHandler();
        dump.release();
        assertSame(handler, dump.getDumpHandler());
        dump.release();
        assertNull(dump.getDumpHandler());

        // a surplus release must not leave the count below zero
        dump.release();
        dump.init(app);
        dump.init(app);
        dump.release();
        assertNotNull(dump.getDumpHandler());
        dump.release();
        assertNull(dump.getDumpHandler());
    }

    @Test
    public void crashIsWrittenThenHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Set before the CrashHandler is built, because it captures the default handler in its
        // constructor.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            RuntimeException crash = new IllegalStateException("boom");
            new CrashHandler(app).uncaughtException(new Thread("player-thread"), crash);
            String[] crashes = dumps("crash");
            assertEquals(1, crashes.length);
            assertTrue(crashes[0].contains("player-thread"));
            assertTrue(crashes[0].contains("IllegalStateException: boom"));
            // The exception is created in this method, so its stack trace names the method.
            assertTrue(crashes[0].contains("crashIsWrittenThenHandedOn"));
            assertSame(crash, handedOn.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
