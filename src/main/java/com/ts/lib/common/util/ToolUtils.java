/*
 * Static helpers that share no state. They cover hex dumps of bytes, elapsed-time, clock-time and
 * file-size text, date parsing, copying and recursive deletion of files, package and manifest
 * metadata lookups, memory and network queries, finding the Activity behind a Context, and running
 * a Supplier on a Handler's thread with a timeout. Where a method catches a checked exception, it
 * returns a fallback value (false, null, an empty string or the caller's default) instead of
 * throwing. setAPPMetaData and getAppMetaData work on the same in-process ApplicationInfo metadata
 * Bundle, so a value set by one is read back by the other.
 */
package com.ts.lib.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.lib.common.Supplier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ToolUtils {


    /**
     * Maps a 4-bit value from 0 to 15 to its uppercase hex digit; toHex indexes it once with each
     * half of a byte.
     */
    private final static char[] hexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private ToolUtils() {

    }

    /**
     * 返回byte的数据
     */
    public static String toHex(byte[] bytes) {
        // Each byte becomes two uppercase digits and a space, and a newline follows every 16th
        // byte, e.g. {0x1F, (byte) 0xA0} gives "1F A0 ". An empty array gives "", and exactly 16
        // bytes end with a newline.
        StringBuilder strb = new StringBuilder();
        int count = 0;
        for (byte bt : bytes) {
            // The byte is sign-extended to an int before the unsigned shift, so the 0x0F mask is
            // what keeps negatives to one digit: (byte) 0xA0 becomes 0xFFFFFFA0, shifts to
            // 0x0FFFFFFA, and masks to A.
            strb.append(hexChars[(bt >>> 4) & 0x0F]).append(hexChars[(bt & 0x0F)]).append(" ");
            count++;
            if (count % 16 == 0) {
                strb.append("\n");
            }
        }
        return strb.toString();
    }

    /**
     * 将int --转byte 得出实际的字节顺序
     */
    public static String printInt2Hex(int num) {
        // Splits num most significant byte first, so 0x12345678 prints "12 34 56 78 "; each cast
        // keeps only the low 8 bits of the shifted value.
        byte[] btData = new byte[4];
        btData[0] = (byte) (num >> 24);
        btData[1] = (byte) (num >> 16);
        btData[2] = (byte) (num >> 8);
        btData[3] = (byte) (num & 0xff);
        return toHex(btData);
    }


    public static String formatElapsedTime(long elapsedTime) {
        // elapsedTime is in milliseconds and whole hours, minutes and seconds are peeled off in
        // turn, dropping leftover milliseconds, e.g. 3,725,500 gives 1 h, 2 min, 5 s and
        // "1:02:05", while 125,000 gives "02:05". Negative input passes no branch and prints
        // "00:00".
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        if (elapsedTime >= 60 * 60 * 1000) {
            hours = elapsedTime / (60 * 60 * 1000);
            elapsedTime -= hours * 60 * 60 * 1000;
        }
        if (elapsedTime >= 60 * 1000) {
            minutes = elapsedTime / (60 * 1000);
            elapsedTime -= minutes * 60 * 1000;
        }
        if (elapsedTime >= 1000) {
            seconds = elapsedTime / 1000;
            elapsedTime -= seconds * 1000;
        }
        StringBuilder timeDisplay = new StringBuilder(10);
        Formatter formatter = new Formatter(timeDisplay, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    /**
     * symbols is a SimpleDateFormat pattern. With isUTC the text is read as UTC, otherwise in the
     * device's default zone, and null is returned when the text does not match the pattern.
     */
    public static Date parseToDate(String date, String symbols, boolean isUTC) {
        SimpleDateFormat serverDataFormat = new SimpleDateFormat(symbols, Locale.getDefault());

        Date data = null;
        if (isUTC) {
            serverDataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            data = serverDataFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static String formatTime(long milliseconds) {
        // Formatting in UTC keeps any zone offset out, so the value reads as a duration, e.g.
        // 3,723,456 gives "01:02:03.456". Only time of day is shown, so 25 hours wraps to
        // "01:00:00.000".
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(milliseconds));
    }

    public static String formatFileSize(long fileSize) {
        if (fileSize < 0) {
            throw new IllegalArgumentException("The parameter is less than 0");
        }
        // Units step by 1024 and the largest one reached is used, always with two decimals, e.g.
        // 1536 gives 1.5 KB printed "1.50KB", 1023 gives "1023B" and 0 gives "0B".
        DecimalFormat df = new DecimalFormat("###.00");
        String _size = "";
        if (fileSize >= 1024 * 1024 * 1024) {
            _size = df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
        } else if (fileSize >= 1024 * 1024) {
            _size = df.format(fileSize / (1024.0 * 1024)) + "MB";
        } else if (fileSize >= 1024) {
            _size = df.format(fileSize / 1024.0) + "KB";
        } else {
            _size = fileSize + "B";
        }
        return _size;

    }


    public static void recursiveDelete(File fileOrDirectory) {
        // listFiles returns null for a plain file or an unreadable directory, so recursion only
        // goes into directories. Children go first because File.delete fails on a non-empty
        // directory, and each delete result is ignored.
        File[] directoryFiles = fileOrDirectory.listFiles();
        if (directoryFiles != null) {
            for (File child : directoryFiles) {
                recursiveDelete(child);
            }
        }
        fileOrDirectory.delete();
    }


    public static boolean copyFile(String fromFile, String toFile) {
        boolean isOk = true;
        try (
                FileInputStream fin = new FileInputStream(fromFile);
                BufferedInputStream bIn = new BufferedInputStream(fin);
                FileOutputStream fos = new FileOutputStream(toFile);
                BufferedOutputStream bOs = new BufferedOutputStream(fos)
        ) {
            // Copies 1 KB at a time. try-with-resources closes all four streams, and the result is
            // false when the source cannot be opened or any read or write fails; an existing
            // target is overwritten.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bIn.read(buffer)) > 0) {
                bOs.write(buffer, 0, len);
            }
            bOs.flush();
        } catch (FileNotFoundException e) {
            isOk = false;
            e.printStackTrace();
        } catch (IOException e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }

    public static boolean transferFile(String fromFile, String toFile) {
        boolean isOk = false;
        try (
                FileChannel cin = new FileInputStream(fromFile).getChannel();
                FileChannel cout = new FileOutputStream(toFile).getChannel();
        ) {
            // transferTo may move fewer bytes than asked, so it is called until all are moved.
            long _size = cin.size(), _position = 0, _count;
            while (_position < _size && (_count = cin.transferTo(_position, _size - _position, cout)) > 0) {
                _position += _count;
            }
            // True only once every byte has moved. An empty source gives true without any transfer
            // call, while a transferTo result of 0 before the end stops the loop and gives false.
            isOk = _position == _size;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    public static String getSubPackageNameAsDir(Context context) {
        String lastPackage = null;
        // Keeps the text after the last dot, e.g. "a.b.player" gives "player"; a name with no dot
        // comes back whole.
        String _packageName = context.getPackageName();
        int dotIndex = _packageName.lastIndexOf(".");
        if (dotIndex == -1) {
            lastPackage = _packageName;
        } else {
            lastPackage = _packageName.substring(dotIndex + 1);
        }
        return lastPackage;
    }


    /**
     * 返回内存的大小
     *
     * @return 0 --默认值 1-大内存 2-总内存
     */
    public static long[] getAppMemoryClass(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        long[] mem = new long[3];
        // Entries 0 and 1 are per-app heap limits in megabytes (normal and large heap), but entry
        // 2 is total device RAM in bytes, so the units differ.
        mem[0] = manager.getMemoryClass();
        mem[1] = manager.getLargeMemoryClass();
        //获取总的物理内存
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        mem[2] = memoryInfo.totalMem;
        return mem;
    }


    public static boolean hasAssetFile(Context ctx, String fileName) {
        boolean isHas = false;
        try {
            // Only the root of the assets folder is listed, so a name in a subfolder such as
            // "dir/a.txt" is never found. The match is exact and case-sensitive, and an
            // IOException gives false.
            String[] files = ctx.getAssets().list("");
            isHas = Arrays.asList(files).contains(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isHas;
    }


    public static String getVersionName(Context context) {
        String _versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Returns "" only when the lookup throws, and that exception is dropped without
            // logging; a manifest without versionName gives null.
            PackageInfo pkInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            _versionName = pkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return _versionName;
    }

    public static void setAPPMetaData(@NonNull Context ctx, String name, String value) {

        try {
            // PackageManager只返回副本, 写入本进程的ApplicationInfo, getAppMetaData从这里读取
            ApplicationInfo ai = ctx.getApplicationInfo();
            // On first use the cached Bundle is filled from the manifest's meta-data, or an empty
            // Bundle if there is none, so later puts add to the manifest values instead of hiding
            // them. Nothing is written to the installed package.
            if (ai.metaData == null) {
                Bundle _meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
                ai.metaData = _meta == null ? new Bundle() : _meta;
            }
            ai.metaData.putString(name, value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static String getAppMetaData(@NonNull Context ctx, String name) {
        String _val = null;
        try {
            ApplicationInfo ai = ctx.getApplicationInfo();
            // Only while the shared metaData is still null is a fresh copy fetched with
            // GET_META_DATA, and that copy holds manifest values only. The result is null for an
            // absent key, a non-String value, or a failed lookup.
            if (ai.metaData == null) {
                ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            }
            _val = ai.metaData == null ? null : ai.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return _val;
    }

    @Nullable
    public static String getVideoPath(@NonNull Context context, @NonNull Uri uri) {
        // Content URIs give the "_data" column of the first row, or null when that column is
        // absent. A null cursor or zero rows, and any scheme other than content or file, fall
        // through to uri.toString(); file URIs give their path part.
        final String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndex("_data");
                if (column_index < 0) {
                    cursor.close();
                    return null;
                }
                // 获取文件的绝对路径
                String fileName = cursor.getString(column_index);
                cursor.close();
                return fileName;
            }
            // Reached when moveToFirst found no row, so the cursor is still open here.
            if (cursor != null) {
                cursor.close();
            }

        } else if ("file".equals(scheme)) {
            return uri.getPath();
        }
        return uri.toString();
    }


    public static boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isConnected()) {
            return true;
        }
        return false;

    }


    public static boolean isMobileConnected(Context ctx) {
        boolean isMobileConnected = false;
        if (ctx != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = mConnectivityManager.getActiveNetworkInfo();
            // Only the active network's type is compared with the three mobile types, not its
            // connection state. A null ctx gives false.
            if (networkinfo != null) {
                int networkType = networkinfo.getType();
                if ((networkType == ConnectivityManager.TYPE_MOBILE) || (networkType == ConnectivityManager.TYPE_MOBILE_DUN) || (networkType == ConnectivityManager.TYPE_MOBILE_HIPRI)) {
                    isMobileConnected = true;
                }
            }

        }
        return isMobileConnected;
    }


    public static boolean isWifiConnected(Context ctx) {

        boolean isWifiConnected = false;
        if (ctx != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks about the Wi-Fi network by type rather than about the active network, so this
            // and isMobileConnected can both be true at once.
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                isWifiConnected = mWiFiNetworkInfo.isConnected();
            }
        }
        return isWifiConnected;
    }


    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity turns up. Null input,
     * or a chain that ends without one (an application or service context), gives null.
     */
    public static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    public static void pauseMusicPlayer(Context ctx) {
        // An implicit broadcast: only players that register for this action react, and nothing
        // comes back to report whether one did.
        Intent _intent = new Intent("com.android.music.musicservicecommand");
        _intent.putExtra("command", "pause");
        ctx.sendBroadcast(_intent);
    }


    /**
     * 同步调用耗时操作，需要有返回值,在指定线程中执行.
     *
     * @param handler     需要线程切换的运行线程
     * @param function    需要执行的任务
     * @param defaultVal  超时，或者执行任务时出现异常等情况的默认值
     * @param timeoutMill 设置的超时时间，要大于0
     * @param <V>         泛型的类型，也就是需要返回的结果类型
     */
    public static <V> V syncCallTask(Handler handler, Supplier<V> function, V defaultVal, long timeoutMill) {
        // On the handler's own looper thread the supplier runs inline, because posting and then
        // waiting would block the only thread that could run the task until the timeout. Inline,
        // an exception from function reaches the caller instead of giving defaultVal.
        if (Looper.myLooper() != null && Looper.myLooper() == handler.getLooper()) {
            //在同一个线程中，就不需要切换线程。直接调用，返回调用结果
            return function.get();
        } else {
            //运行在不同线程中，那么需要发送到指定线程中调用
            FutureTask<V> task = new FutureTask<>(function::get);
            //最先执行
            handler.postAtFrontOfQueue(task);
            V obj = null;
            try {
                // Blocks the caller for at most timeoutMill ms. On timeout the task stays queued
                // or running, its result is dropped and defaultVal is returned, and an exception
                // thrown by function arrives as ExecutionException with the same result. If the
                // looper has quit, the post fails and the wait ends in a timeout.
                obj = task.get(timeoutMill, TimeUnit.MILLISECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                e.printStackTrace();
                obj = defaultVal;
            }
            return obj;
        }
    }


}
