/*
 * Checks VideoInfo's play-window arithmetic and its resolution and aspect-ratio helpers. It also
 * checks that clones of the info models are separate objects with the same text.
 */
package com.ts.lib.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void playWindowFollowsTimebaseClampAndSpeed() {
        VideoInfo info = new VideoInfo();
        info.timebase = 1_000_000L;
        info.duration = 2_000_000L;
        // Nothing is played before an end is set, even once a start is set.
        assertEquals(0, info.getPlayDurationUs());
        info.setStartPositionUS(500);
        assertEquals(0, info.getPlayDurationUs());
        assertEquals(1_500_000L, info.getStartPositionUS());
        info.setEndPositionUS(3_000);
        // The end stops at timebase plus duration: 1_000_000 + 2_000_000 = 3_000_000.
        assertEquals(3_000_000L, info.getEndPositionUS());
        // The window is end minus start, 3_000_000 − 1_500_000 = 1_500_000, and at speed 2f it
        // halves to 750_000.
        assertEquals(1_500_000L, info.getPlayDurationUs());
        assertEquals(750_000L, info.getPlayDurationUs(2f));

        info.setStartPositionUS(-5);
        info.setEndPositionUS(Long.MIN_VALUE);
        // An out-of-range start and end fall back to the whole window, which equals the duration,
        // 2_000_000.
        assertEquals(2_000_000L, info.getPlayDurationUs());
        info.resetEndPositionUS(1_200_000L);
        // 200_000 is the new end, 1_200_000, less the 1_000_000 timebase.
        assertEquals(200_000L, info.getPlayDurationUs());
    }

    @Test
    public void videoResolutionAspectRatioAndCopies() throws Exception {
        VideoInfo video = new VideoInfo("video/avc", 1920, 1080, 0, 5_000_000L, 0, 30, 90, 0, 0);
        assertEquals(Pair.create(1080, 1920), video.getCorrectResolution());
        video.rotation = 180;
        // Rotation 90 swaps width and height; rotation 180 keeps them.
        assertEquals(Pair.create(1920, 1080), video.getCorrectResolution());
        VideoInfo pal = new VideoInfo();
        pal.width = 720;
        pal.height = 576;
        pal.sar = 16f / 15;
        // The display width is 720 × 16/15 = 768, and 768/576 = 4/3.
        assertEquals(4f / 3, pal.getDisplayAspectRatio(), 0.001f);

        VideoInfo videoCopy = video.clone();
        assertNotSame(video, videoCopy);
        assertEquals(video.toString(), videoCopy.toString());
        assertTrue(video.toString().contains("duration=5000000[00:05]"));

        AudioInfo audio = new AudioInfo("audio/mp4a-latm", 44100, 2, 0, 3_000_000L, 2);
        AudioInfo audioCopy = audio.clone();
        assertNotSame(audio, audioCopy);
        assertEquals(audio.toString(), audioCopy.toString());
        assertTrue(audio.toString().contains("sampleRate=44100, channelCount=2, maxInputSize=0, duration=3000000[00:03]"));

        MediaMetadata metadata = new MediaMetadata(640, 480, 2, 65_000L, "20200102T030405.000");
        // Here the duration is in milliseconds (65000 gives 01:05), while VideoInfo and AudioInfo
        // format microseconds (5000000 gives 00:05).
        assertTrue(metadata.toString().contains("duration=65000[01:05], dateTimeOriginal='20200102T030405.000'[]'"));
    }
}
