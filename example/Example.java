/*
 * Drives the library end to end inside a Robolectric application and prints each call's result. It
 * first prepares the host: a media content provider under MediaStore.AUTHORITY, the
 * external-storage write permission, and a private clip whose metadata the shadow retriever serves
 * by path. The steps then run in a required order. The dump is initialised before its handler is
 * installed, a new MediaStore entry is written before the scan clears its pending state, and the
 * dump is released last. Log dumps and the test file land in the ts folder of external storage,
 * where the later listings read them back.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ts.lib.common.Logger;
import com.ts.lib.common.PlayerLibraryInfo;
import com.ts.lib.common.dump.EventDump;
import com.ts.lib.common.util.MediaStoreUtil;
import com.ts.lib.common.util.MediaUtils;
import com.ts.lib.common.util.ToolUtils;
import com.ts.lib.common.util.WriteTestFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import media.MediaProvider;

/**
 * The library used as an app would, printing what each call returned. Run it with
 * {@code mvn -B test -Dtest=Example}; Robolectric is the Android host.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    @Test
    public void run() throws Exception {
        // the host's part: the media provider (stubs/), the permission, a video file with its metadata
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Granted before EventDump.init, because without this permission init yields no dump
        // handler.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(app.getFilesDir(), "clip.mp4");
        // The bytes are not media; every value MediaUtils later reads comes from the metadata
        // registered below for this exact path.
        Files.write(clip.toPath(), "not really a video".getBytes());
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // 65000 ms is 65 s, so the models show this duration as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        EventDump dump = EventDump.getInstance();
        dump.init(app);
        print("getDumpHandler()", dump.getDumpHandler());
        // Installed only after init, because getDumpHandler returns null before it.
        Thread.setDefaultUncaughtExceptionHandler(dump.getDumpHandler());

        PlayerLibraryInfo.registerModule("example");
        print("registeredModules()", PlayerLibraryInfo.registeredModules());
        Logger.i("Example", "started");
        Logger.w("Example", "a warning");
        print("formatFileSize(1536)", ToolUtils.formatFileSize(1536));
        // 3723500 ms is 1 h 2 min 3.5 s.
        print("formatElapsedTime(3723500)", ToolUtils.formatElapsedTime(3723500));

        WriteTestFile writer = new WriteTestFile("example", "txt");
        writer.write("a line");
        writer.closeStream();
        // The writer takes no folder, so the file is looked up as ts/example.txt under external
        // storage, and only after closeStream.
        File written = new File(Environment.getExternalStorageDirectory(), "ts/example.txt");
        print("WriteTestFile " + written, Files.readAllLines(written.toPath()));

        Uri uri = MediaStoreUtil.insertNewFile(app, "video/mp4", null, "new.mp4");
        print("insertNewFile", uri);
        // Written through the resolver while the entry is still pending; triggerScanMediaStore
        // then clears IS_PENDING so exist can find it.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write("new video".getBytes());
        }
        MediaStoreUtil.triggerScanMediaStore(app, uri, null);
        print("exist(new.mp4)", MediaStoreUtil.exist(app, "video/mp4", null, "new.mp4"));
        MediaStoreUtil.copyPrivateToSharedStorage(app, "video/mp4", clip.getPath(), "example", null);
        // The copy keeps the source's file name, clip.mp4, and is found under the example folder
        // passed above.
        Uri copy = MediaStoreUtil.exist(app, "video/mp4", "example", "clip.mp4");
        print("copyPrivateToSharedStorage", copy + " at " + MediaStoreUtil.getVideoPath(app, copy));

        print("getMetadata", MediaUtils.getMetadata(clip.getPath()));

        dump.runtimeLogDump("Example");
        // An empty tag dumps the whole log, so two logcat files exist after these calls, each
        // under its own name.
        dump.runtimeLogDump("");
        File[] dumps = new File(Environment.getExternalStorageDirectory(), "ts").listFiles((dir, name) -> name.startsWith("logcat"));
        for (File file : dumps) {
            print("runtimeLogDump " + file, Files.readAllLines(file.toPath()).size() + " lines");
        }
        dump.release();
        // init ran once, so this single release drops the handler and null is printed.
        print("getDumpHandler() after release", dump.getDumpHandler());
    }
}
