/*
 * Saves, registers and looks up files in Android's shared media collections through MediaStore and
 * a ContentResolver. Most public entry points branch on the SDK level: on Android Q or later they
 * build rows with RELATIVE_PATH and IS_PENDING, and below Q they hand off to the V28 counterparts
 * this class inherits. getSharedExternalUri picks the collection URI and the standard directory
 * from the mime type's prefix. The insert and lookup paths both place files under that directory
 * plus an app folder, which defaults to the package name. A row made by insertNewFile on Q+ stays
 * pending, so its content is written before triggerScanMediaStore clears the flag.
 */
package com.ts.lib.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class MediaStoreUtil extends MediaStoreUtilV28 {

    private MediaStoreUtil() {
    }

    /**
     * On Q+ this only creates an empty, pending row named fileName under <standard dir>/<appDir>;
     * no bytes are written. It returns the row's content URI, or null when the insert fails.
     * Example: video/mp4 with a null appDir lands under Movies/<package name>.
     */
    public static Uri insertNewFile(@NonNull Context context, @NonNull String mimeType,
                                    @Nullable String appDir, @NonNull String fileName) {
        Uri insertUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Pair<Uri, String> externalUri = getSharedExternalUri(mimeType);
            final Uri external = externalUri.first;
            final String envDir = externalUri.second;

            ContentValues contentValues = new ContentValues();
            // Seconds since the epoch, shared by the three date columns.
            long dateTime = System.currentTimeMillis() / 1000;
            contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateTime);
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, dateTime);
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTime);
            if (TextUtils.isEmpty(appDir)) {
                appDir = context.getPackageName();
            }
            // Built without a trailing separator, for example Pictures/<appDir> for an image mime
            // type.
            String relativePath = envDir + File.separator + appDir;
            Log.d(TAG, "save file--->" + relativePath + File.separator + fileName);

            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // A pending entry is hidden from other apps until IS_PENDING returns to 0, which
            // triggerScanMediaStore does.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

            ContentResolver contentResolver = context.getContentResolver();
            insertUri = contentResolver.insert(external, contentValues);
        } else {
            // Below Q the inherited method builds the row. The result is logged the same way on
            // both branches.
            insertUri = MediaStoreUtilV28.insertNewFile(context, mimeType, appDir, fileName);
        }
        if (null == insertUri) {
            Log.e(TAG, "insert: error: uri == null");
        } else {
            Log.d(TAG, "insert uri--->" + insertUri);
        }
        return insertUri;
    }

    /**
     * 已经存在的共享文件映射到content://的索引中，可被mediaStore修改
     *
     * @param context  context
     * @param mimeType 文件mimeType，用于判定动态生成对应的shared external URI
     * @param filePath input an existed file's saved path, then can be index to mediaStore.
     * @return if insert success return true
     */
    public static boolean insertExistedSharedFile(@NonNull Context context,
                                                  @NonNull String mimeType, @NonNull String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return insertExistedSharedFileV29(context, mimeType, filePath);
        } else {
            // The pre-Q call passes an empty string as its second argument and the mime type last,
            // in a different order from the Q+ call.
            return insertExistedSharedFileV28(context, "", filePath, mimeType);
        }
    }

    /**
     * Registers an existing file with IS_PENDING 0, so it becomes visible at once. All three dates
     * come from the file's last-modified time in seconds. Returns false if the file does not exist
     * or the insert returns null.
     */
    private static boolean insertExistedSharedFileV29(@NonNull Context context, @NonNull String mimeType, @NonNull String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.w("无法访问File-->" + filePath);
            return false;
        }
        final long dataTime = file.lastModified() / 1000;
        //获取URI
        Pair<Uri, String> externalUri = getSharedExternalUri(mimeType);
        // RELATIVE_PATH is cut out of the file's own path. If the path does not contain the
        // standard directory for its mime type, the value is null and is stored as null.
        String _relativePath = getRelativePath(externalUri.second, filePath);
        Logger.d(filePath + "--> RELATIVE_PATH -->" + _relativePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dataTime);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dataTime);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dataTime);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, _relativePath);
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(externalUri.first, values);
        return insertUri != null;
    }

    /**
     * Returns the slice that runs from the first occurrence of standardDir up to, but not
     * including, the last separator. Example: Movies with /storage/emulated/0/Movies/app/a.mp4
     * gives Movies/app. It returns null when either index is missing. If the last separator comes
     * before the match, substring throws StringIndexOutOfBoundsException.
     */
    private static String getRelativePath(String standardDir, String sharedFilePath) {
        StringBuilder builder = new StringBuilder(sharedFilePath);
        int standardDirIndex = builder.indexOf(standardDir);
        int lastSeparatorIndex = builder.lastIndexOf(File.separator);
        if (standardDirIndex != -1 && lastSeparatorIndex != -1) {
            return builder.substring(standardDirIndex, lastSeparatorIndex);
        }
        return null;
    }

    /**
     * 以下getVideoPathV28(),getVideoPathV29()：遍历merge后的视频uri的数据目录，访问不到则报错。
     *
     * @param context  context
     * @param videoUri 视频合并成功后返回的uri
     * @return 合并后的文件路径
     */
    public static String getVideoPath(Context context, Uri videoUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getVideoPathV29(context, videoUri);
        } else {
            return getVideoPathV28(context, videoUri);
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private static String getVideoPathV29(Context context, Uri videoUri) {
        String path = null;
        String scheme = videoUri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = videoUri.getPath();
        } else {
            path = UriTool.getDataColumnV29(context, videoUri, null, null);
        }
        return path;
    }

    /**
     * 判定view uri路径是否已经存在共享目录了
     */
    public static Uri exist(Context context, String mimeType, String appDir, String fileName) {
        // appDir is defaulted before the version branch, so both lookups search the same folder
        // insertNewFile uses by default on Q+.
        if (TextUtils.isEmpty(appDir)) {
            appDir = context.getPackageName();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return existV29(context, mimeType, appDir, fileName);
        } else {
            return existV28(context, mimeType, appDir, fileName);
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private static Uri existV29(@NonNull Context context, @NonNull String mimeType, @Nullable String appDir, @NonNull String fileName) {
        String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATE_MODIFIED};
        Pair<Uri, String> externalUri = getSharedExternalUri(mimeType);

        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(MediaStore.MediaColumns.RELATIVE_PATH)
                .append("=? AND ")
                .append(MediaStore.MediaColumns.DISPLAY_NAME)
                .append("=?");
        // The path argument ends with a separator, for example Movies/<appDir>/ for a video.
        // fileName must equal DISPLAY_NAME exactly.
        String[] selectionArgs = new String[]{
                externalUri.second + File.separator + appDir + File.separator,
                String.valueOf(fileName)};
        return checkIfUriExistOnPublicDirectory(context, externalUri.first, projection, selectionBuilder.toString(),
                selectionArgs);
    }

    /**
     * 判定uri的文件名是否已经存在了相册
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Uri checkIfUriExistOnPublicDirectory(Context context, Uri tableUri, String[] projection, String selection,
                                                        String[] selectionArgs) {
        // Returns the content URI of the first matching row, built by appending its _ID to
        // tableUri. It returns null when the query yields no cursor or no rows.
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(tableUri, projection, selection, selectionArgs, null);
        Uri exist = null;
        if (cur != null) {
            boolean movedToFirst = cur.moveToFirst();
            int count = cur.getCount();
            if (movedToFirst) {
                long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String displayName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                String relativePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
                long rowModifiedDate = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
                if (count > 0) {
                    exist = ContentUris.withAppendedId(tableUri, id);
                }
            }
            cur.close();
        }
        return exist;
    }

    /**
     * 触发mediaStore索引
     *
     * @param fileUri  生成UUID时放回的文件uri
     * @param filePath output file full path
     */
    public static void triggerScanMediaStore(Context context, @NonNull Uri fileUri, @Nullable String filePath) {
        // On Q+ this only clears IS_PENDING and so publishes the row; filePath is ignored. Below Q
        // it needs an existing regular file at filePath: it stores the file's byte length in SIZE
        // and broadcasts a media-scanner request for fileUri. An empty filePath does nothing, and
        // a path that is not a file is only logged.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentResolver.update(fileUri, contentValues, null, null);
        } else {
            if (!TextUtils.isEmpty(filePath)) {
                File videoFile = new File(filePath);
                if (videoFile.exists() && videoFile.isFile()) {
                    contentValues.put(MediaStore.MediaColumns.SIZE, videoFile.length());
                    contentResolver.update(fileUri, contentValues, null, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                    context.sendBroadcast(intent);
                } else {
                    Logger.w("非有效的文件路径-->" + filePath);
                }
            }
        }
    }

    /**
     * 获取 SHARED EXTERNAL URI
     */
    public static Pair<Uri, String> getSharedExternalUri(String mimeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getSharedExternalUriV29(mimeType);
        } else {
            return getSharedExternalUriV28(mimeType);
        }
    }

    /**
     * Prefixes are checked in order: image gives Images with Pictures, audio gives Audio with
     * Music, video gives Video with Movies, and anything else gives the Files table with
     * Documents, all on the primary external volume. Example: video/mp4 gives (Video URI, Movies).
     * Matching is case-sensitive, and a null mimeType throws NullPointerException.
     */
    private static Pair<Uri, String> getSharedExternalUriV29(String mimeType) {
        Uri external;
        String envDir;
        if (mimeType.startsWith("image")) {
            external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            envDir = Environment.DIRECTORY_PICTURES;
        } else if (mimeType.startsWith("audio")) {
            external = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            envDir = Environment.DIRECTORY_MUSIC;
        } else if (mimeType.startsWith("video")) {
            external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            envDir = Environment.DIRECTORY_MOVIES;
        } else {
            external = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            envDir = Environment.DIRECTORY_DOCUMENTS;
        }
        return Pair.create(external, envDir);
    }

    /**
     * 根据文件名后缀获取对应的mimeType。弊端：未覆盖所有的后缀.
     * 未知后缀 --> "application/x-unknown"
     *
     * @param baseFileName 文件名，含后缀
     */
    @Nullable
    private static String getMimeType(String baseFileName) {
        if (TextUtils.isEmpty(baseFileName) || !baseFileName.contains(".")) {
            Log.e(TAG, "文件名为null，或者未包含后缀-->" + baseFileName);
            return null;
        }
        // Lower-casing makes suffixes case-insensitive, so CLIP.MP4 yields mp4 and then video/mp4.
        // Only the text after the last dot counts, so a.tar.gz yields gz, which maps to
        // application/x-unknown.
        final String lowerCaseName = baseFileName.toLowerCase();
        final int lastDotIndex = lowerCaseName.lastIndexOf(".");
        if (lastDotIndex == -1) {
            return null;
        }
        final String _fileSuffix = lowerCaseName.substring(lastDotIndex + 1);
        String _mimeType;

        switch (_fileSuffix) {
            case "mp3":
                _mimeType = "audio/mp3";
                break;
            case "ogg":
                _mimeType = "video/ogg";
                break;
            case "mov":
                _mimeType = "video/mov";
                break;
            case "jpg":
            case "jpeg":
                _mimeType = "image/jpeg";
                break;
            case "gif":
                _mimeType = "image/gif";
                break;
            case "png":
                _mimeType = "image/png";
                break;
            case "mp4":
                _mimeType = "video/mp4";
                break;
            case "mkv":
            case "webm":
                _mimeType = "video/x-matroska";
                break;
            case "flv":
                _mimeType = "video/x-flv";
                break;
            case "3gp":
                _mimeType = "video/3gpp";
                break;
            case "avi":
                _mimeType = "video/avi";
                break;
            case "mpeg":
                _mimeType = "video/mpeg";
                break;
            default:
                _mimeType = "application/x-unknown";
        }
        return _mimeType;
    }

    /**
     * Opens a stream for every image whose bucket display name equals name, newest modification
     * first. The streams stay open and belong to the caller. An image that cannot be opened is
     * skipped after its stack trace is printed, so the list can be shorter than the match count,
     * or empty.
     */
    public static List<InputStream> getImageIns(Context context, String name) {
        List<InputStream> imgList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String defSortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        String defSelection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        // A null name becomes the literal text "null" here, not a null argument.
        String[] defSelectArgs = new String[]{String.valueOf(name)};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                defSelection, defSelectArgs, defSortOrder);
        if (null != cursor && cursor.moveToFirst()) {
            int idColIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            ContentResolver cr = context.getContentResolver();
            do {
                int imgNo = cursor.getInt(idColIdx);
                // Each image URI is formed by appending the row's _ID to the images collection
                // URI.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imgNo));
                try {
                    InputStream openInputStream = cr.openInputStream(uri);
                    imgList.add(openInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return imgList;
    }

    /**
     * Copies a file from private storage to media store.
     * <p>
     * The file is copied to a new file in the standard media store directory matching its
     * mime type, under appDir, named displayName or else the source file's name.
     * <p>
     * The Media Store is a content provider that contains meta data of documents across the shared storage.
     * <p>
     * If we require documents or media shared between applications within user's device, MediaStore
     * is the best solution. On the other hand, if we want our application's documents to be private
     * and  not available to another application, we should save them in external app directory.
     * <p>
     *
     * @param context      the application context as a {@link Context}
     * @param mimeTypeName the mime type name
     * @param orgFilePath  source file
     * @param appDir       target app dir name
     */
    public static void copyPrivateToSharedStorage(@NonNull Context context, @NonNull String mimeTypeName,
                                                  @NonNull String orgFilePath, @Nullable String appDir,
                                                  @Nullable String displayName) {
        // Logs and returns without copying when the source is unreadable or missing. An empty
        // displayName falls back to the source file's name before the version branch.
        final File orgFile = new File(orgFilePath);
        if (!orgFile.canRead() || !orgFile.exists()) {
            Log.e(TAG, "无法读取或者不存在的源文件--->" + orgFilePath);
            return;
        }
        if (TextUtils.isEmpty(displayName)) displayName = orgFile.getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            copyPrivateToSharedStorageV29(context, mimeTypeName, orgFilePath, appDir, displayName);
        } else {
            copyPrivateToSharedStorageV28(context, mimeTypeName, orgFilePath, appDir, displayName);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static void copyPrivateToSharedStorageV29(Context context, String mimeTypeName,
            String orgFilePath, String appDir, String displayName) {
        // Inserts a row that is already non-pending, then streams the source file into it. A null
        // insert throws IllegalArgumentException, while IOExceptions during the copy are only
        // printed, not rethrown.
        final Pair<Uri, String> externalUri = getSharedExternalUri(mimeTypeName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeName);
        values.put(MediaStore.MediaColumns.TITLE, displayName);
        if (TextUtils.isEmpty(appDir)) {
            appDir = context.getPackageName();
        }
        // Example: image/png with a null appDir gives Pictures/<package name>.
        String _relativePath = externalUri.second + File.separator + appDir;
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, _relativePath);
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);

        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(externalUri.first, values);

        if (insertUri == null) {
            throw new IllegalArgumentException("ContentResolver insert 返回null-->" + externalUri.first);
        }
        // try-with-resources closes the output stream even when the copy throws.
        try (OutputStream os = resolver.openOutputStream(insertUri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.copy(Paths.get(orgFilePath), os);
            } else {
                copyFile(orgFilePath, os);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds row values for a file referenced through DATA by its absolute path. The mime is
     * always image/jpeg and the orientation always 0. dateTime (milliseconds) goes unchanged into
     * DATE_TAKEN, and in seconds into DATE_ADDED and DATE_MODIFIED.
     */
    public static ContentValues getImageContentValues(File file, long dateTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTime);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTime / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Registers the file by its absolute path through the DATA column; no bytes are copied. It
     * inserts into the images collection and broadcasts a scan request for the returned URI. It
     * returns true unless an exception is thrown.
     */
    public static boolean saveImgToSystemAlbum(Context context, String imageFile) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = getImageContentValues(new File(imageFile), System.currentTimeMillis());
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(insertUri);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same layout as getImageContentValues, but with video/mp4 and no orientation. dateTime in ms
     * goes into DATE_TAKEN and in seconds into DATE_ADDED and DATE_MODIFIED; DATA holds the
     * absolute path and SIZE the file length.
     */
    public static ContentValues getVideoContentValues(File file, long dateTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTime);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateTime / 1000);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    /**
     * Inserts a video row that points at the file through DATA. When both the device and the app's
     * targetSdkVersion are Q or higher, the file's bytes are also copied into the new entry. A
     * false result from copyFile or an IOException there returns false. Otherwise a scan broadcast
     * is sent and true is returned, and any other exception gives false.
     */
    public static boolean saveVideoToSystemAlbum(Context context, String videoFile) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = getVideoContentValues(new File(videoFile), System.currentTimeMillis());
            Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                try {
                    OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri);
                    if (!copyFile(videoFile, outputStream)) return false;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    return false;
                }
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
