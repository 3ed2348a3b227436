/*
 * Static helpers that place files in shared external storage folders and register them with the
 * MediaStore content provider. getSharedExternalUriV28 maps a MIME type prefix to a provider
 * collection Uri plus a standard public folder name, and getAppStandardDir adds an app subfolder
 * under that folder, using the package name by default. insertNewFile, existV28 and
 * copyPrivateToSharedStorageV28 all build on that pair, so a row's DATA path and the folder on
 * disk stay consistent. Inserts write timestamps in seconds, and copies stream bytes through the
 * resolver's output stream after the row exists. delete hands a recoverable permission error to
 * the Activity under REQUEST_DELETE_CODE, so the outcome arrives in that Activity's
 * onActivityResult.
 */
package com.ts.lib.common.util;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ts.lib.common.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Android 9.0后文件域分离处理类
 */
class MediaStoreUtilV28 {
    /**
     * Tag shared by the Log and Logger calls in this class.
     */
    protected static final String TAG = "TS/store";

    public static final String DIR = "ts";

    /**
     * Request code passed to startIntentSenderForResult in delete; the calling Activity must match
     * it in onActivityResult to learn whether the user allowed the deletion.
     */
    public static final int REQUEST_DELETE_CODE = 10000;

    /**
     * Protected so that only subclasses or the package can instantiate it; all shown members are
     * static.
     */
    protected MediaStoreUtilV28() {
    }

    /**
     * 获取最后一个子包名
     * e.g.for test. return test;
     * for ts. return ts
     */
    public static String getSubPackageNameAsDir(Context context) {
        String lastPackage = null;
        String _packageName = context.getPackageName();
        // Keeps the text after the last dot, e.g. "com.ts.demo" has its last dot at index 6, so
        // substring(7) gives "demo"; a name with no dot is returned whole.
        int dotIndex = _packageName.lastIndexOf(".");
        if (dotIndex == -1) {
            lastPackage = _packageName;
        } else {
            lastPackage = _packageName.substring(dotIndex + 1);
        }
        return lastPackage;
    }

    /**
     * get App private storage dir
     */
    @Nullable
    public static File getAppSpecificStorageDir(Context context, String dirType, String... appDirs) {
        // With no subfolders given, the package name becomes the single folder, e.g. <external
        // files>/Pictures/<package>.
        if (appDirs.length == 0) {
            appDirs = new String[] {context.getPackageName()};
        }
        // API 26 and above use the NIO path in createDir; older versions build the relative path
        // by hand below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createDir(context, dirType, appDirs);
        }

        // Segments are joined with a trailing slash each, e.g. {"a", "b"} gives "a/b/", and mkdirs
        // then creates every missing level.
        StringBuilder strBuilder = new StringBuilder();
        for (String appDir : appDirs) {
            strBuilder.append(appDir).append("/");
        }

        File _dir = new File(context.getExternalFilesDir(dirType), strBuilder.toString());
        if (!_dir.exists()) {
            if (!_dir.mkdirs()) {
                Log.e(TAG, "Directory not created");
                // Callers must null-check, since a failed mkdirs yields null rather than an
                // exception.
                return null;
            }
        }
        return _dir;
    }

    @Nullable
    public static File getAppSpecificMovieStorageDir(Context context, String... appDirs) {
        // Thin wrappers that fix dirType to the standard Movies, Pictures or Music folder names.
        return getAppSpecificStorageDir(context, Environment.DIRECTORY_MOVIES, appDirs);
    }

    @Nullable
    public static File getAppSpecificAlbumStorageDir(Context context, String... appDirs) {
        return getAppSpecificStorageDir(context, Environment.DIRECTORY_PICTURES, appDirs);
    }

    @Nullable
    public static File getAppSpecificMusicStorageDir(Context context, String... appDirs) {
        return getAppSpecificStorageDir(context, Environment.DIRECTORY_MUSIC, appDirs);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static File createDir(Context context, String dirType, String... appDir) {
        try {
            String dirTypePath = context.getExternalFilesDir(dirType).toString();
            // Paths.get treats each appDir element as its own segment under the app's external
            // files folder for dirType.
            Path path = Paths.get(dirTypePath, appDir);
            // With NOFOLLOW_LINKS, a symbolic link at the path counts as existing, so it is not
            // replaced by a directory.
            if (Files.notExists(path, LinkOption.NOFOLLOW_LINKS)) {
                // createDirectories also creates missing parents; an IOException is printed and
                // the method falls through to return null.
                Files.createDirectories(path);
            }
            return path.toFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取标准的共享目录
     * @param appDir 可空，为空使用应用包名
     * @return 返回app相关的标准目录的文件夹
     */
    @Nullable
    public static File getSharedStorageAppDir(@NonNull Context context, @NonNull String standardDir
            , @Nullable String appDir) {
        // getAppStandardDir never returns null; this method adds the on-disk creation step.
        File _sharedAppDir = getAppStandardDir(context, standardDir, appDir);

        if (!_sharedAppDir.exists()) {
            // 当前app目录不存在，创建目录
            if (!_sharedAppDir.mkdirs()) {
                Log.e(TAG, "无法创建共享目录下的app文件夹--->" + _sharedAppDir.getAbsolutePath());
                // Returning null here makes insertNewFile stop before touching the provider.
                return null;
            }
        }

        return _sharedAppDir;
    }

    @NonNull
    private static File getAppStandardDir(@NonNull Context context, @NonNull String standardDir
            , @Nullable String appDir) {
        // Example: standardDir "Pictures" with appDir null or empty resolves to <public
        // storage>/Pictures/<package name>; nothing is created here.
        File publicDirectory = Environment.getExternalStoragePublicDirectory(standardDir);
        if (TextUtils.isEmpty(appDir)) {
            // 使用包名作为app文件夹名
            appDir = context.getPackageName();
        }
        return new File(publicDirectory, appDir);
    }

    /**
     * 扫描对应多媒体类型的目录
     * @param filePath 文件的完整路径，包括文件名
     * @param mimeType 文件的类型
     */
    public static void scanMedia(@NonNull Context context, @NonNull final String filePath, @Nullable final String mimeType) {

        // The anonymous client is built only for its side effects: creating it binds to the
        // scanner, and its two callbacks scan one file and then unbind.
        new MediaScannerConnection.MediaScannerConnectionClient() {
            // Field initializers and instance initializer blocks run in textual order, so the
            // connection exists before connect() is called below.
            private MediaScannerConnection scannerConnection = new MediaScannerConnection(context, this);

            {
                scannerConnection.connect();
            }

            @Override
            public void onMediaScannerConnected() {
                // Scanning is requested only once the service is bound; mimeType is passed through
                // unchanged, even when null.
                scannerConnection.scanFile(filePath, mimeType);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Disconnects after the single requested file is scanned, ending this helper's
                // work.
                scannerConnection.disconnect();
            }
        };
    }

    /**
     * @param mimeType 文件类型，i.e.image/jpeg
     * @param appDir   app对应保存子文件夹名，可空，为空使用应用包名
     * @param fileName 文件名
     * @return 插入存储成功的Uri
     */
    public static Uri insertNewFile(@NonNull Context context, @NonNull String mimeType
            , @Nullable String appDir, @NonNull String fileName) {
        // first is the provider collection to insert into, second the public folder name used for
        // the DATA path.
        Pair<Uri, String> externalUri = getSharedExternalUriV28(mimeType);

        File _sharedAppDir = getSharedStorageAppDir(context, externalUri.second, appDir);
        if (_sharedAppDir == null) {
            return null;
        }

        File file = new File(_sharedAppDir, fileName);
        String fileAbsolutePath = file.getAbsolutePath();

        // existV28 reports a clash if a readable file is on disk or a provider row has this exact
        // path; on API 29 and above it always returns null, so the rename loop never runs there.
        Uri queryUri = existV28(context, mimeType, fileAbsolutePath);
        // Each retry renames from the original fileName, e.g. "photo.jpg" becomes "photo (1).jpg",
        // then "photo (2).jpg", until no clash remains.
        int flag = 1;
        while (null != queryUri) {
            // 文件已存在
            Logger.w(TAG, "insert文件已存在-->" + fileAbsolutePath);
            String rename = autoRename(fileName, flag);
            // A name without an extension cannot be renamed, so a clash on such a name ends the
            // insert with null.
            if (TextUtils.isEmpty(rename)) {
                return null;
            }

            ++flag;

            file = new File(_sharedAppDir, rename);
            fileAbsolutePath = file.getAbsolutePath();

            queryUri = existV28(context, mimeType, fileAbsolutePath);
        }

        ContentValues values = new ContentValues();
        // Provider date columns hold seconds, hence the division of the millisecond clock.
        long dateTime = System.currentTimeMillis() / 1000;
        // TITLE keeps the requested name while DISPLAY_NAME and DATA use the final, possibly
        // renamed, file.
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTime);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATA, fileAbsolutePath);

        // Only a row is inserted; this method writes no bytes, so callers fill the file through
        // the returned Uri, which may be null.
        Uri uri = context.getContentResolver().insert(externalUri.first, values);
        Logger.d(TAG, "save file--->" + fileAbsolutePath);
        return uri;
    }

    /**
     * 插入一个存在的文件到共享分区目录下
     * @param title 文件名，可空
     * @param filePath 文件路径
     * @param mimeType 文件类型，i.e.image/jpeg
     * @return 是否成功
     */
    protected static boolean insertExistedSharedFileV28(@NonNull Context context, @Nullable String title
            , @NonNull String filePath, @NonNull String mimeType) {
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.w("无法访问的File-->" + filePath);
            return false;
        }

        // lastModified is in milliseconds, so e.g. 12345 becomes 12 seconds for all three date
        // columns.
        long dataTime = file.lastModified() / 1000;

        String storeTitle = title;
        if (TextUtils.isEmpty(title)) {
            // Default title prefixes "ts-", e.g. "clip.mp4" becomes "ts-clip.mp4".
            storeTitle = "ts-" + file.getName();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, storeTitle);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dataTime);
        values.put(MediaStore.Images.Media.DATE_ADDED, dataTime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dataTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // DATA is the caller's path unchanged, so the row points at the file where it already
        // lives; nothing is copied.
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.SIZE, file.length());

        Pair<Uri, String> externalUri = getSharedExternalUriV28(mimeType);
        Uri uri = context.getContentResolver().insert(externalUri.first, values);
        // The broadcast carries the inserted content Uri; a failed insert returns false.
        if (uri == null) return false;
        scanMediaDir(context, uri);
        return true;
    }

    private static void scanMediaDir(Context context, Uri uri) {
        // Asks the media scanner, by broadcast, to scan the item the new row refers to.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 拷贝私有文件到共享目录下
     * @param appDir 子文件夹名，可为空使用包名
     */
    protected static void copyPrivateToSharedStorageV28(Context context, String mimeType, String orgFilePath, String appDir,String displayName) {
        Pair<Uri, String> externalUri = getSharedExternalUriV28(mimeType);

        // Unlike getSharedStorageAppDir, this does not create the folder, and displayName is used
        // as given with no clash check or renaming.
        File appStandardDir = getAppStandardDir(context, externalUri.second, appDir);
        File _destFile = new File(appStandardDir, displayName);

        File _orgFile = new File(orgFilePath);
        ContentValues values = new ContentValues();
        long dateTime = System.currentTimeMillis() / 1000;
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTime);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATA, _destFile.getAbsolutePath());
        // SIZE is taken from the source, because the destination has no bytes until the copy
        // below.
        values.put(MediaStore.Images.Media.SIZE, _orgFile.length());

        ContentResolver contentResolver = context.getContentResolver();
        // The row must exist first, since its Uri is what openOutputStream writes to.
        Uri dstUri = contentResolver.insert(externalUri.first, values);

        // The stream is closed by try-with-resources; copy errors are only printed, and with a
        // void return callers cannot detect them.
        try (OutputStream os = contentResolver.openOutputStream(dstUri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.copy(Paths.get(orgFilePath), os);
            } else {
                MediaStoreUtilV28.copyFile(orgFilePath, os);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝到分区存储下
     * 【！！！无法保证资源存放的目录，不建议使用】
     */
    @Deprecated
    public static void scopeStorage(Context context, String filePath, String mimeType) {
        // Empty arguments or a missing source file end the call silently.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mimeType)) {
            return;
        }

        File _file = new File(filePath);
        if (!_file.exists()) {
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, _file.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The copy goes into the shared Movies folder, under the source file's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        } else {
            contentValues.put(MediaStore.MediaColumns.DATA, new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), _file.getName()).getAbsolutePath());
        }

        // Always targets the video collection, whatever mimeType says; mimeType only fills the
        // MIME column.
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);

        // Same copy strategy as copyPrivateToSharedStorageV28: NIO on API 26 and above, the manual
        // buffered loop below that.
        try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.copy(Paths.get(filePath), outputStream);
            } else {
                copyFile(filePath, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对应的uri的真实路径
     * 【！！！API29只能获取到共享目录下的文件，不建议使用】
     */
    @Nullable
    protected static String getVideoPathV28(Context context, Uri uri) {
        // Content Uris are resolved through the DATA column, file Uris return their path, and any
        // other scheme returns the Uri text itself.
        String scheme = uri.getScheme();
        if (null == scheme) {
            return null;
        }

        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            String[] projection = {MediaStore.Video.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection,
                    null, null, null)) {

                // A null cursor or one with no rows falls through to return uri.toString().
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.Video.Media.DATA);

                    // getColumnIndex gives -1 when the column is absent from the result.
                    if (column_index < 0) {
                        return null;
                    }

                    return cursor.getString(column_index);
                }
            }
        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            return uri.getPath();
        }

        return uri.toString();
    }

    /**
     * 获取共享分区中外部扩展路径
     */
    protected static Pair<Uri, String> getSharedExternalUriV28(String mimeType) {
        Uri external;
        String envDir;
        // Prefix match, case-sensitive: "image/jpeg" gives Images and Pictures, "audio/..." Music,
        // "video/..." Movies, and anything else, e.g. "application/pdf", the generic Files
        // collection with Documents.
        if (mimeType.startsWith("image")) {
            external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            envDir = Environment.DIRECTORY_PICTURES;
        } else if (mimeType.startsWith("audio")) {
            external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            envDir = Environment.DIRECTORY_MUSIC;
        } else if (mimeType.startsWith("video")) {
            external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            envDir = Environment.DIRECTORY_MOVIES;
        } else {
            external = MediaStore.Files.getContentUri("external");
            envDir = Environment.DIRECTORY_DOCUMENTS;
        }
        return Pair.create(external, envDir);
    }

    /**
     * @param mimeType   文件类型
     * @param appDir     文件保存的子文件夹
     * @param fileName   文件名
     * @return 成功返回文件Uri，否则返回null
     */
    protected static Uri existV28(Context context, String mimeType, String appDir, String fileName) {
        // Builds the same path insertNewFile would use before renaming, without creating the
        // folder, then checks it with the path overload.
        Pair<Uri, String> externalUri = getSharedExternalUriV28(mimeType);
        File appStandardDir = getAppStandardDir(context, externalUri.second, appDir);
        File _file = new File(appStandardDir, fileName);
        return existV28(context, mimeType, _file.getAbsolutePath());
    }

    /**
     * @param mimeType 文件类型，多媒体文件
     * @param filePath 文件路径
     * @return 成功返回文件Uri，否则返回null
     */
    public static Uri existV28(Context context, String mimeType, String filePath) {
        // On API 29 and above no check is made and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        File file = new File(filePath);
        if (file.canRead() && file.exists()) {
            // The returned Uri is the raw path with no scheme, not a provider content Uri; callers
            // must not assume a content Uri here.
            return Uri.parse(filePath);
        } else {
            Pair<Uri, String> externalUri = getSharedExternalUriV28(mimeType);

            String[] projection = {
                    MediaStore.Images.Media._ID
                    , MediaStore.Images.Media.DATA
            };

            // Exact-match selection on DATA, with the path bound as an argument.
            String selection = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = {filePath};

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(externalUri.first, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }

            Uri itemUri = null;
            // Only the first matching row is used; its id is appended to the collection, e.g. id
            // 42 gives <collection>/42.
            while (cursor.moveToNext()) {
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                long mediaId = cursor.getLong(idColumnIndex);
                itemUri = Uri.withAppendedPath(externalUri.first, String.valueOf(mediaId));
                break;
            }
            cursor.close();
            return itemUri;
        }
    }

    /**
     * 删除对应的资源
     * @param context 应用上下文环境
     * @param uri 资源的uri
     */
    public static boolean delete(@NonNull Activity context, @NonNull Uri uri) {
        int delNumber = 0;
        try {
            // API 30 and above use the Bundle-based delete overload; earlier versions use the
            // selection-based one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                delNumber = context.getContentResolver().delete(uri, null);
            } else {
                delNumber = context.getContentResolver().delete(uri, null, null);
            }
        } catch (SecurityException securityException) {
            // Below API 29, and for any non-recoverable SecurityException, the error is rethrown
            // wrapped in a RuntimeException.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                throw new RuntimeException(securityException.getMessage(), securityException);
            }
            if (!(securityException instanceof RecoverableSecurityException)) {
                throw new RuntimeException(securityException.getMessage(), securityException);
            }

            // Launches the system consent screen; delNumber stays 0, so this call returns false
            // even if the user later agrees, and the answer arrives with REQUEST_DELETE_CODE.
            RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) securityException;
            IntentSender intentSender = recoverableSecurityException.getUserAction()
                    .getActionIntent()
                    .getIntentSender();

            try {
                context.startIntentSenderForResult(intentSender, REQUEST_DELETE_CODE, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }

        // True only when the provider reports at least one removed row.
        return delNumber > 0;
    }

    /**
     * 自动重命名
     * @param fileName 原文件名
     * @param flag 重命名标记
     * @return 新的文件名
     */
    private static String autoRename(@NonNull String fileName, int flag) {
        StringBuilder nameBuilder = new StringBuilder(fileName);
        // Splits at the last dot, so "a.b.jpg" with flag 2 becomes "a.b (2).jpg", and ".nomedia"
        // (dot at index 0) becomes " (1).nomedia".
        int lastIndexOf = nameBuilder.lastIndexOf(".");
        if (lastIndexOf == -1) {
            Logger.e(TAG, "缺少文件名后缀--->" + fileName);
            return null;
        }

        // Base name and extension are used only for the debug log line.
        String _name = nameBuilder.substring(0, lastIndexOf);
        String _suffix = nameBuilder.substring(lastIndexOf + 1);
        Logger.d(TAG, fileName + "--->" + _name + " | . | " + _suffix);

        return nameBuilder.insert(lastIndexOf, " (" + flag + ")").toString();
    }

    /**
     * copy file to out stream
     * @param oldPath srcFile absolutePath
     * @param out destFile OutputStream
     * @return copy result
     */
    public static boolean copyFile(String oldPath, OutputStream out) {
        File oldFile = new File(oldPath);
        // A missing source returns false before any stream is opened.
        if (!oldFile.exists()) {
            return false;
        }

        // Closing the buffered wrapper also closes the caller's out, so that stream cannot be
        // reused afterwards.
        try (FileInputStream fis = new FileInputStream(oldFile);
             BufferedInputStream bis = new BufferedInputStream(fis);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {

            // A 4 KB buffer; only byteRead bytes are written per pass, so a 10000-byte file goes
            // as 4096, 4096 and 1808.
            byte[] cache = new byte[1024 * 4];
            int byteRead;
            while( (byteRead = bis.read(cache)) != -1) {
                bos.write(cache, 0, byteRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
