/*
 * Exercises ToolUtils helper by helper under Robolectric: formatting, file copying and deletion,
 * package and memory lookups, connectivity checks, context unwrapping, a pause broadcast and a
 * blocking call onto a Handler thread. Each test sets the shadowed Android state it reads, and all
 * share the application from RuntimeEnvironment.
 */
package com.ts.lib.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hexTimeDateAndSizeFormats() {
        // Each byte of the int is printed from high to low as two hex digits and a space.
        assertEquals("01 02 03 04 ", ToolUtils.printInt2Hex(0x01020304));
        byte[] sixteen = new byte[16];
        sixteen[0] = (byte) 0xAB;
        String hex = ToolUtils.toHex(sixteen);
        // Sixteen bytes give 16 × 3 = 48 characters plus a closing newline, so 49.
        assertTrue(hex, hex.startsWith("AB 00 ") && hex.endsWith("00 \n") && hex.length() == 49);

        // 3723500 ms is 1 h 2 min 3.5 s. The elapsed form drops the half second and leaves hours
        // unpadded, 63000 ms shows only minutes and seconds, and a negative time reads as zero.
        // formatTime keeps the milliseconds.
        assertEquals("1:02:03", ToolUtils.formatElapsedTime(3723500));
        assertEquals("01:03", ToolUtils.formatElapsedTime(63000));
        assertEquals("00:00", ToolUtils.formatElapsedTime(-5));
        assertEquals("01:02:03.500", ToolUtils.formatTime(3723500));
        // The expected millis are the stamp read as UTC; with the flag false, text that does not
        // parse gives null instead of an exception.
        assertEquals(1577934245000L,
                ToolUtils.parseToDate("20200102T030405.000", "yyyyMMdd'T'HHmmss.SSS", true).getTime());
        assertNull(ToolUtils.parseToDate("not a date", "yyyyMMdd", false));

        // Units step at each power of 1024 with two decimals, as 1536 / 1024 = 1.50KB, while
        // anything under 1024 stays a plain byte count.
        assertEquals("1023B", ToolUtils.formatFileSize(1023));
        assertEquals("1.50KB", ToolUtils.formatFileSize(1536));
        assertEquals("2.00MB", ToolUtils.formatFileSize(2L << 20));
        assertEquals("3.00GB", ToolUtils.formatFileSize(3L << 30));
        assertThrows(IllegalArgumentException.class, () -> ToolUtils.formatFileSize(-1));
    }

    @Test
    public void filesAreCopiedTransferredAndDeleted() throws IOException {
        // Everything sits under one cache folder, so the final recursive delete is proven by that
        // folder's absence alone.
        File dir = new File(app.getCacheDir(), "tree");
        File source = new File(dir, "sub/source.bin");
        source.getParentFile().mkdirs();
        byte[] bytes = new byte[3000];
        // The nonzero last byte makes a copy that stops short fail the comparison.
        bytes[2999] = 9;
        Files.write(source.toPath(), bytes);
        File copy = new File(dir, "copy.bin"), moved = new File(dir, "moved.bin");
        assertTrue(ToolUtils.copyFile(source.getPath(), copy.getPath()));
        assertTrue(ToolUtils.transferFile(source.getPath(), moved.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(moved.toPath()));
        // A missing source gives false from both calls, not an exception.
        assertFalse(ToolUtils.copyFile(source.getPath() + ".gone", copy.getPath()));
        assertFalse(ToolUtils.transferFile(source.getPath() + ".gone", copy.getPath()));

        ToolUtils.recursiveDelete(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void packageMemoryAssetVersionAndMetaData() throws IOException {
        assertEquals("default", ToolUtils.getSubPackageNameAsDir(app));
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Only total memory is set; the first two entries are the manager's own memory class and
        // large memory class, in that order.
        memory.totalMem = 3L << 30;
        shadowOf(manager).setMemoryInfo(memory);
        assertArrayEquals(new long[]{manager.getMemoryClass(), manager.getLargeMemoryClass(), 3L << 30},
                ToolUtils.getAppMemoryClass(app));

        // The first name listed at the asset root is used, so any single asset is enough for the
        // check.
        assertTrue(ToolUtils.hasAssetFile(app, app.getAssets().list("")[0]));
        assertFalse(ToolUtils.hasAssetFile(app, "none.png"));

        // as an app whose manifest gives a version and meta-data
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Edits to the shadow's mutable package info show in later lookups, so the version and
        // meta-data read back as set, and the new channel value is seen at once after
        // setAPPMetaData.
        info.versionName = "1.2.3";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("channel", "beta");
        assertEquals("1.2.3", ToolUtils.getVersionName(app));
        assertEquals("beta", ToolUtils.getAppMetaData(app, "channel"));
        ToolUtils.setAPPMetaData(app, "channel", "gamma");
        assertEquals("gamma", ToolUtils.getAppMetaData(app, "channel"));
    }

    @Test
    public void networkChecksAndNames() {
        // Robolectric's default connectivity is an active mobile network without wifi.
        assertTrue(ToolUtils.isNetworkAvailable(app));
        assertTrue(ToolUtils.isMobileConnected(app));
        assertFalse(ToolUtils.isWifiConnected(app));
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi info makes the wifi check true; clearing the active info then turns off
        // both the general check and the mobile check.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ToolUtils.isWifiConnected(app));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ToolUtils.isNetworkAvailable(app));
        assertFalse(ToolUtils.isMobileConnected(app));

        Network network = new Network() {
        };
        // A code with no known name, such as 42, gives NETWORK_TYPE_UNKNOWN.
        assertEquals("NETWORK_TYPE_WIFI", network.getNetworkName(Network.NETWORK_TYPE_WIFI));
        assertEquals("NETWORK_TYPE_5G_NSA", network.getNetworkName(Network.NETWORK_TYPE_5G_NSA));
        assertEquals("NETWORK_TYPE_UNKNOWN", network.getNetworkName(42));
    }

    @Test
    public void activityBehindWrappersAndMusicPause() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Two wrapper layers show that base contexts are unwrapped repeatedly; the application
        // holds no activity and gives null.
        assertSame(activity, ToolUtils.scanForActivity(new ContextWrapper(new ContextWrapper(activity))));
        assertNull(ToolUtils.scanForActivity(app));

        ToolUtils.pauseMusicPlayer(app);
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.music.musicservicecommand", sent.getAction());
        assertEquals("pause", sent.getStringExtra("command"));
    }

    @Test
    public void syncCallTaskRunsOnTheHandlersThreadOrTimesOut() throws Exception {
        // The thread's own name proves the callable ran on the handler's looper, not on the
        // caller's thread.
        HandlerThread thread = new HandlerThread("task-thread");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        assertEquals("task-thread", ToolUtils.syncCallTask(handler,
                () -> Thread.currentThread().getName(), "default", 2000));

        // The first posted task holds the looper until busy is released, so the second call cannot
        // run within its 100 ms and gets the default.
        CountDownLatch started = new CountDownLatch(1), busy = new CountDownLatch(1);
        handler.post(() -> {
            started.countDown();
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        started.await();
        assertEquals("default", ToolUtils.syncCallTask(handler, () -> "late", "default", 100));
        busy.countDown();
        thread.quitSafely();
    }
}
