/*
 * Exercises MediaStoreUtil against a media content provider registered under MediaStore.AUTHORITY
 * before each test. Tests run at the default SDK level except one, which forces 28. sharedFile
 * makes files in external storage, column reads rows back, and read closes each stream it reads.
 * The tests cover pending inserts and scanning, indexing existing files, resolving paths from file
 * and content Uris, and the mime-to-collection mapping. They also cover listing one folder's
 * images, copies into shared storage, album saves, deletion, app directories, and the older insert
 * and lookup path.
 */
package com.ts.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import media.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final String pkg = app.getPackageName();

    @Before
    public void setUp() {
        // Done before each test, so every resolver call in MediaStoreUtil reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A column of the first row that the uri names, or null without a row. */
    private String column(Uri uri, String column) {
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // The projection is null so that any column can be read; a missing row gives null,
            // which the tests use to show a row is gone.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        }
    }

    private static File sharedFile(String relativePath, String text) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Parent folders must exist before Files.write, which does not create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** The media stand-in, keeping each cursor that it answers with. */
    public static class CursorKeepingProvider extends MediaProvider {
        /**
         * Static because Robolectric constructs the provider itself; the image test reads this
         * list afterwards to check that every cursor was closed.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    private static String read(InputStream in) throws IOException {
        // Closes the stream it is given, including streams opened by the code under test.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes());
        }
    }

    @Test
    public void insertNewFileStaysPendingUntilTriggerScanMediaStore() {
        Uri uri = MediaStoreUtil.insertNewFile(app, "video/mp4", null, "clip.mp4");
        // With a null folder, a video lands in Movies/ followed by the package name.
        assertEquals("Movies/" + pkg + "/", column(uri, MediaStore.MediaColumns.RELATIVE_PATH));
        // A new entry stays pending until triggerScanMediaStore sets IS_PENDING to 0.
        assertEquals("1", column(uri, MediaStore.MediaColumns.IS_PENDING));
        MediaStoreUtil.triggerScanMediaStore(app, uri, null);
        assertEquals("0", column(uri, MediaStore.MediaColumns.IS_PENDING));

        // An empty folder finds the row inserted with a null folder, so both mean the default
        // folder.
        assertEquals(uri, MediaStoreUtil.exist(app, "video/mp4", "", "clip.mp4"));
        assertNull(MediaStoreUtil.exist(app, "video/mp4", null, "other.mp4"));
    }

    @Test
    public void insertExistedSharedFileIndexesItUnderItsRelativePath() throws IOException {
        File clip = sharedFile("Movies/shows/a.mp4", "x");
        // The file sits under Movies/shows, so it is indexed and found with the folder shows.
        assertTrue(MediaStoreUtil.insertExistedSharedFile(app, "video/mp4", clip.getPath()));
        Uri row = MediaStoreUtil.exist(app, "video/mp4", "shows", "a.mp4");
        assertEquals(clip.getPath(), column(row, MediaStore.MediaColumns.DATA));
        // A path with no file behind it returns false.
        assertFalse(MediaStoreUtil.insertExistedSharedFile(app, "video/mp4", clip.getPath() + ".gone"));
    }

    @Test
    public void getVideoPathOfFileAndContentUris() throws IOException {
        // A space, '#', '%20' and '?' all carry meaning in a Uri. Uri.fromFile encodes them, and
        // both the file Uri and the content Uri must still give back the raw path.
        File clip = sharedFile("Movies/b #1 %20?.mp4", "x");
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStoreUtil.getVideoContentValues(clip, 1L));
        for (Uri uri : new Uri[]{Uri.fromFile(clip), row}) {
            assertEquals(clip.getPath(), MediaStoreUtil.getVideoPath(app, uri));
            assertEquals(clip.getPath(), ToolUtils.getVideoPath(app, uri));
        }
    }

    @Test
    public void sharedExternalUriFollowsTheMimeFamily() {
        String volume = MediaStore.VOLUME_EXTERNAL_PRIMARY;
        // Images map to Pictures, audio to Music and video to Movies; any other mime goes to the
        // Files collection with Documents. All four are on the primary external volume.
        assertEquals(Pair.create(MediaStore.Images.Media.getContentUri(volume), Environment.DIRECTORY_PICTURES),
                MediaStoreUtil.getSharedExternalUri("image/png"));
        assertEquals(Pair.create(MediaStore.Audio.Media.getContentUri(volume), Environment.DIRECTORY_MUSIC),
                MediaStoreUtil.getSharedExternalUri("audio/mpeg"));
        assertEquals(Pair.create(MediaStore.Video.Media.getContentUri(volume), Environment.DIRECTORY_MOVIES),
                MediaStoreUtil.getSharedExternalUri("video/mp4"));
        assertEquals(Pair.create(MediaStore.Files.getContentUri(volume), Environment.DIRECTORY_DOCUMENTS),
                MediaStoreUtil.getSharedExternalUri("application/pdf"));
    }

    @Test
    public void getImageInsOpensOneFoldersImagesNewestFirst() throws IOException {
        // Replaces the provider for this test so that every cursor it answers with can be checked
        // afterwards.
        Robolectric.setupContentProvider(CursorKeepingProvider.class, MediaStore.AUTHORITY);
        File older = sharedFile("Pictures/album/older.jpg", "older");
        File newer = sharedFile("Pictures/album/newer.jpg", "newer");
        File elsewhere = sharedFile("Pictures/other/x.jpg", "other");
        // Modification times set the order, and newer is expected first.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        for (File file : new File[]{older, newer, elsewhere}) {
            MediaStoreUtil.insertExistedSharedFile(app, "image/jpeg", file.getPath());
        }
        // Only the album folder counts, so the image under other is left out.
        List<InputStream> images = MediaStoreUtil.getImageIns(app, "album");
        assertEquals(2, images.size());
        assertEquals("newer", read(images.get(0)));
        assertEquals("older", read(images.get(1)));
        for (Cursor cursor : CursorKeepingProvider.cursors) {
            // Every cursor behind the listing has been closed by the time the test reaches this
            // check.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void copiesReachSharedStorage() throws IOException {
        File source = new File(app.getFilesDir(), "private.mp4");
        Files.write(source.toPath(), "private bytes".getBytes());
        // With a null name, the copy keeps the source name, private.mp4.
        MediaStoreUtil.copyPrivateToSharedStorage(app, "video/mp4", source.getPath(), null, null);
        Uri copy = MediaStoreUtil.exist(app, "video/mp4", null, "private.mp4");
        assertEquals("private bytes", read(resolver.openInputStream(copy)));

        MediaStoreUtil.copyPrivateToSharedStorage(app, "video/mp4", source.getPath() + ".gone", null, "gone.mp4");
        // A missing source leaves no row behind, even when a name is given.
        assertNull(MediaStoreUtil.exist(app, "video/mp4", null, "gone.mp4"));

        // scopeStorage adds another private.mp4 row, so the query sorts by _id descending to read
        // the newest one.
        MediaStoreUtil.scopeStorage(app, source.getPath(), "video/mp4");
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"private.mp4"}, "_id DESC")) {
            cursor.moveToFirst();
            assertEquals("private bytes", read(new FileInputStream(cursor.getString(cursor.getColumnIndexOrThrow("_data")))));
            // This copy sits directly in Movies/, without the package folder that insertNewFile
            // adds.
            assertEquals("Movies/", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(MediaStoreUtil.copyFile(source.getPath(), out));
        assertEquals("private bytes", out.toString());
        // A missing source returns false instead of throwing.
        assertFalse(MediaStoreUtil.copyFile(source.getPath() + ".gone", out));
    }

    @Test
    public void saveToSystemAlbumInsertsRows() throws IOException {
        File image = sharedFile("DCIM/p.jpg", "jpg");
        File video = sharedFile("DCIM/v.mp4", "mp4");
        assertTrue(MediaStoreUtil.saveImgToSystemAlbum(app, image.getPath()));
        assertTrue(MediaStoreUtil.saveVideoToSystemAlbum(app, video.getPath()));
        // Each save inserts a row whose DATA is the file's path.
        assertEquals(image.getPath(), column(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA));
        assertEquals(video.getPath(), column(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA));
        long added = Long.parseLong(column(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATE_ADDED));
        // DATE_ADDED is in seconds, so it is compared with the clock divided by 1000, allowing 60
        // s either way.
        assertEquals(System.currentTimeMillis() / 1000, added, 60); // seconds
    }

    @Test
    public void scanMediaIndexesTheFile() throws Exception {
        File clip = sharedFile("Movies/scan.mp4", "x");
        // The scan runs in the background, so the query below is retried every 50 ms, up to 100
        // times, about 5 s in all.
        MediaStoreUtil.scanMedia(app, clip.getPath(), "video/mp4");
        Uri files = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        // The match uses the canonical path, the form that the indexed DATA is expected to take.
        String[] path = {clip.getCanonicalPath()};
        for (int wait = 0; wait < 100; wait++) {
            try (Cursor cursor = resolver.query(files, null, MediaStore.MediaColumns.DATA + "=?", path, null)) {
                if (cursor.moveToFirst()) {
                    assertEquals("video/mp4", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                    return;
                }
            }
            Thread.sleep(50); // the scan runs on a background thread
        }
        throw new AssertionError("not scanned");
    }

    @Test
    public void deleteRemovesTheRow() {
        Uri uri = MediaStoreUtil.insertNewFile(app, "image/png", "d", "x.png");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // delete needs an Activity. The first call removes the row, so column then finds nothing
        // and a second delete returns false.
        assertTrue(MediaStoreUtil.delete(activity, uri));
        assertNull(column(uri, MediaStore.MediaColumns.DATA));
        assertFalse(MediaStoreUtil.delete(activity, uri));
    }

    @Test
    public void storageDirsAreMade() {
        File movies = MediaStoreUtil.getAppSpecificMovieStorageDir(app, "a", "b");
        // The subfolders a and b are appended to the app-specific Movies folder and created.
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "a/b"), movies);
        assertTrue(movies.isDirectory());
        File album = MediaStoreUtil.getAppSpecificAlbumStorageDir(app);
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), pkg), album);
        assertTrue(MediaStoreUtil.getAppSpecificMusicStorageDir(app).isDirectory());
        File shared = MediaStoreUtil.getSharedStorageAppDir(app, Environment.DIRECTORY_MUSIC, null);
        // A null subfolder gives the public Music folder plus the package name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), pkg), shared);
        assertTrue(shared.isDirectory());
        // Only the last segment of the package name is used, so for a.b.c it is c.
        assertEquals(pkg.substring(pkg.lastIndexOf('.') + 1), MediaStoreUtil.getSubPackageNameAsDir(app));
    }

    @Test
    public void belowQInsertNewFileRenamesAndExistV28FindsByPath() throws IOException {
        // Forces the pre-Q branch; finally sets SDK_INT back to 35 for the other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Uri first = MediaStoreUtil.insertNewFile(app, "image/jpeg", "album", "a.jpg");
            Uri second = MediaStoreUtil.insertNewFile(app, "image/jpeg", "album", "a.jpg");
            // A second insert of the same name in the same folder is renamed a (1).jpg.
            assertEquals("a (1).jpg", column(second, MediaStore.MediaColumns.DISPLAY_NAME));
            // existV28 looks the row up by its DATA path rather than by folder and name.
            assertEquals(first, MediaStoreUtil.existV28(app, "image/jpeg", column(first, MediaStore.MediaColumns.DATA)));

            File source = new File(app.getFilesDir(), "below.mp4");
            Files.write(source.toPath(), "below bytes".getBytes());
            MediaStoreUtil.scopeStorage(app, source.getPath(), "video/mp4");
            // Below Q the source is left in place and a copy is written straight to the public
            // Movies folder.
            assertEquals("below bytes", read(new FileInputStream(source)));
            File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "below.mp4");
            assertEquals("below bytes", read(new FileInputStream(copy)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
