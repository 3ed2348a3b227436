/*
 * Checks MediaUtils three ways: metadata read through the retriever from values registered for one
 * path, track lookups through an extractor fed with registered tracks, and track info built
 * directly from MediaFormat objects. Missing values come back as 0, -1 or UN_SET depending on the
 * call, as the assertions show.
 */
package com.ts.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.ts.lib.common.model.AudioInfo;
import com.ts.lib.common.model.MediaMetadata;
import com.ts.lib.common.model.VideoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    /**
     * Every retriever value below is registered for this one path.
     */
    private static final String CLIP = "/sdcard/clip.mp4";

    private static void metadata(int key, String value) {
        ShadowMediaMetadataRetriever.addMetadata(CLIP, key, value);
    }

    @Test
    public void metadataFromTheRetriever() throws Exception {
        metadata(MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        metadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        metadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, "2");
        metadata(MediaMetadataRetriever.METADATA_KEY_DATE, "20200102T030405.000");
        metadata(MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        metadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "29.97");

        JSONObject json = MediaUtils.getVideoInfo(CLIP);
        // Only duration, width, height and rotation reach the JSON; mime, track count, date, bit
        // rate and frame rate are left out.
        assertEquals("{\"duration\":65000,\"width\":1920,\"height\":1080,\"rotation\":90}", json.toString());
        assertEquals(65000L, MediaUtils.getVideoDuration(CLIP));
        // A path with no registered duration gives -1.
        assertEquals(-1L, MediaUtils.getVideoDuration("/sdcard/unknown.mp4"));
        // An empty path in the list does not fail the check when the real file matches 65000 ms
        // within 1000.
        assertTrue(MediaUtils.checkMediaFileDuration(Arrays.asList("", CLIP), 65000, 1000));
        assertFalse(MediaUtils.checkMediaFileDuration(Arrays.asList(CLIP), 64999, 1000));
        // an audio-only file has no width, height or rotation
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/song.m4a", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Keys that were never registered become 0 in the JSON.
        assertEquals("{\"duration\":3000,\"width\":0,\"height\":0,\"rotation\":0}",
                MediaUtils.getVideoInfo("/sdcard/song.m4a").toString());

        MediaMetadata metadata = MediaUtils.getMetadata(CLIP);
        assertEquals("video/mp4", metadata.mime);
        assertEquals(1920, metadata.width);
        assertEquals(1080, metadata.height);
        assertEquals(2, metadata.tracksNum);
        assertEquals(65000L, metadata.duration);
        assertEquals(800000L, metadata.bitRate);
        assertEquals(90, metadata.rotation);
        // The frame-rate string 29.97 becomes the int 29.
        assertEquals(29, metadata.frameRate);
        // The METADATA_KEY_DATE text is parsed into createDate in the default time zone, matching
        // a GregorianCalendar built from its parts.
        assertEquals(new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime(), metadata.createDate);
    }

    @Test
    public void tracksFromTheExtractor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("file:///sdcard/tracks.mp4");
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1280, 720);
        video.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        for (MediaFormat format : new MediaFormat[]{video, audio}) {
            // Both tracks are registered for a DataSource made from the same Uri that the
            // extractor opens, so it sees them in this order: video at index 0, audio at index 1.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), format, new byte[]{1});
        }

        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(app, uri, null);
        // Tracks are matched by mime family; no track is text, so that lookup gives -1.
        assertEquals(1, MediaUtils.getTrack(extractor, "audio"));
        assertEquals(-1, MediaUtils.getTrack(extractor, "text"));
        Map<String, Integer> tracks = new HashMap<>();
        tracks.put("video", 0);
        tracks.put("audio", 1);
        // The map holds one index for each family present.
        assertEquals(tracks, MediaUtils.getTracksMap(extractor));
        MediaUtils.selectTrack(extractor, "video");
        // After selectTrack, the extractor reads samples from the video track.
        assertEquals(0, extractor.getSampleTrackIndex());

        VideoInfo size = MediaUtils.extractorVideoSize(app, uri);
        assertEquals(1280, size.width);
        assertEquals(720, size.height);
        assertEquals(5_000_000L, size.duration);
        // The video format has no frame count, so frameCount stays UN_SET.
        assertEquals(MediaUtils.UN_SET, size.frameCount);
    }

    @Test
    public void trackInfoFromMediaFormats() {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 720, 576);
        video.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        video.setInteger("sar-width", 16);
        video.setInteger("sar-height", 15);
        video.setInteger("display-width", 704);
        video.setInteger(MediaFormat.KEY_ROTATION, 90);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        video.setInteger("frame-count", 100);
        VideoInfo videoInfo = MediaUtils.getVideoInfo(video);
        // display-width 704 replaces the coded width 720, while the height stays 576.
        assertEquals(704, videoInfo.width);
        assertEquals(576, videoInfo.height);
        // sar comes from sar-width over sar-height, 16/15.
        assertEquals(16f / 15, videoInfo.sar, 0.0001f);
        assertEquals(90, videoInfo.rotation);
        assertEquals(25, videoInfo.frameRate);
        assertEquals(100, videoInfo.frameCount);

        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
        AudioInfo audioInfo = MediaUtils.getAudioInfo(audio);
        assertEquals(48000, audioInfo.sampleRate);
        assertEquals(2, audioInfo.channelCount);
        // Without explicit keys, the audio info defaults to 16-bit PCM and the AAC LC profile.
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, audioInfo.pcmEncoding);
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectLC, audioInfo.profile);
        audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectHE);
        audio.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        audioInfo = MediaUtils.getAudioInfo(audio);
        // An explicit AAC profile and duration are read when present.
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectHE, audioInfo.profile);
        assertEquals(3_000_000L, audioInfo.duration);
    }
}
