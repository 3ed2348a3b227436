/*
 * Resolves a content Uri to the DATA column of its first matching row, which holds the file path,
 * or to null when nothing matches.
 */
package com.ts.lib.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

/**
 * Uri 相关的查询
 */
public final class UriTool {

    private UriTool() {
    }

    /**
     * 查询uri对应的 _data 列（文件的绝对路径）
     *
     * @return 第一行的值, 没有行时返回null
     */
    @Nullable
    public static String getDataColumnV29(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The resolver may return a null cursor; try-with-resources skips closing a null resource,
        // and the check below then falls through to return null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
