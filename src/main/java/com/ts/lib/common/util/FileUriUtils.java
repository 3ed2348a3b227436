/*
 * Deprecated utility class with no members and a private constructor.
 */
package com.ts.lib.common.util;

@Deprecated
public final class FileUriUtils {
    private FileUriUtils() {
    }
}
