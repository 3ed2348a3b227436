/*
 * Describes one audio track as a MediaInfo that adds sample rate, channel count and a PCM encoding
 * value, all fixed at construction. The same constructor also fills the inherited mime, max input
 * size and duration fields.
 */
package com.ts.lib.common.model;

import androidx.annotation.NonNull;

import com.ts.lib.common.util.ToolUtils;

public class AudioInfo extends MediaInfo {
    /**
     * the sample rate of the audio, samples per second
     */
    public final int sampleRate;
    /**
     * the number of the audio's channels
     */
    public final int channelCount;
    /**
     * only used in pcm
     */
    public final int pcmEncoding;

    /**
     * duration uses the base class's microsecond unit. bitRate, mediaIndex and the position fields
     * are not set here, so they keep their MediaInfo defaults.
     */
    public AudioInfo(String mime, int sampleRate, int channelCount, int maxInputSize, long duration, int pcmEncoding) {
        super();
        this.mime = mime;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.maxInputSize = maxInputSize;
        this.duration = duration;
        this.pcmEncoding = pcmEncoding;
    }

    @NonNull
    @Override
    public String toString() {
        // duration is divided by 1000 before ToolUtils formats it. Because the constructor never
        // sets bitRate, it prints 0 unless a caller assigns it.
        return "AudioInfo{" +
                "mime='" + mime + '\'' +
                ", mediaIndex=" + mediaIndex +
                ", trackIndex=" + trackIndex +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", maxInputSize=" + maxInputSize +
                ", duration=" + duration + "[" + ToolUtils.formatElapsedTime(duration / 1000) + "]" +
                ", pcmEncoding=" + pcmEncoding +
                ", bitRate=" + bitRate +
                '}';
    }

    @NonNull
    @Override
    public AudioInfo clone() throws CloneNotSupportedException {
        return (AudioInfo) super.clone();
    }
}
