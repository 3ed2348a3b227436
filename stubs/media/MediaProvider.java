/*
 * Keeps media rows in one SQLite table and answers query, insert, update, delete, getType,
 * openFile and the scan_file call from it. Rows are picked by the uri's id or mime family, plus
 * the caller's selection.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's media provider (authority "media"), the device's part that Robolectric
 * lacks. The tests and the example register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 * <p>
 * Rows live in one in-memory SQLite table; the volumes external and external_primary are the same
 * storage, Environment.getExternalStorageDirectory(). A collection uri
 * (content://media/VOLUME/images|audio|video/media, content://media/VOLUME/file) holds the rows of
 * its mime family (files: all), an item uri (the same with /ID) that row.
 */
public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives in memory, so rows last only as long as this provider object, unlike the
        // device's media provider, which keeps them in a database file.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, relative_path TEXT,"
                + " is_pending INTEGER DEFAULT 0, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, _size INTEGER, orientation INTEGER, bucket_display_name TEXT)");
        return true;
    }

    /**
     * The rows that a uri names, with the caller's selection: the where clause and its arguments.
     */
    private static Pair<String, String[]> where(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        String family = segments.get(1);
        StringBuilder where = new StringBuilder("1");
        List<String> args = new ArrayList<>();
        if (TextUtils.isDigitsOnly(last)) {
            where.append(" AND _id=?");
            args.add(last);
        } else if (!"file".equals(family)) {
            where.append(" AND mime_type LIKE ?");
            args.add(("images".equals(family) ? "image" : family) + "/%");
        }
        if (!TextUtils.isEmpty(selection)) {
            where.append(" AND (").append(selection).append(')');
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return Pair.create(where.toString(), args.toArray(new String[0]));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Pair<String, String[]> where = where(uri, selection, selectionArgs);
        return db.query(TABLE, projection, where.first, where.second, null, null, sortOrder);
    }

    /**
     * A row without _data gets its file under external storage from relative_path (which has to
     * begin with a standard folder such as Movies) and _display_name; relative_path (ending in "/",
     * as Android keeps it), _display_name and bucket_display_name come from the file's path.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File root = Environment.getExternalStorageDirectory();
        File file;
        if (row.containsKey(MediaStore.MediaColumns.DATA)) {
            file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        } else {
            String relativePath = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // as Android, a relative_path has to begin with one of the standard folders
            if (relativePath != null && !Environment.isStandardDirectory(relativePath.split("/")[0])) {
                throw new IllegalArgumentException("Primary directory " + relativePath + " not allowed");
            }
            file = new File(new File(root, relativePath == null ? "" : relativePath),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        File dir = file.getParentFile();
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, root.toPath().relativize(dir.toPath()) + "/");
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        long id = db.insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Pair<String, String[]> where = where(uri, selection, selectionArgs);
        return db.update(TABLE, values, where.first, where.second);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Pair<String, String[]> where = where(uri, selection, selectionArgs);
        return db.delete(TABLE, where.first, where.second);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Opens the row's _data file, making its folders when writing.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("no row for " + uri);
            }
            File file = new File(cursor.getString(0));
            if (mode.contains("w")) {
                file.getParentFile().mkdirs();
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * "scan_file" (MediaStore.scanFile, which MediaScannerConnection uses from SDK 29 on): indexes
     * the file at arg, or updates its row, and answers its uri as Intent.EXTRA_STREAM.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            // Any method other than scan_file falls to ContentProvider's default, which returns
            // null; the device's media provider answers many more methods.
            return super.call(method, arg, extras);
        }
        File file = new File(arg);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName())));
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        Uri files = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        Uri scanned;
        try (Cursor cursor = query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{arg}, null)) {
            if (cursor.moveToFirst()) {
                scanned = ContentUris.withAppendedId(files, cursor.getLong(0));
                update(scanned, values, null, null);
            } else {
                values.put(MediaStore.MediaColumns.DATA, arg);
                scanned = insert(files, values);
            }
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, scanned);
        return out;
    }
}
