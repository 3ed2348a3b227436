/*
 * Describes one video track as a MediaInfo with frame size, frame rate, rotation, codec level,
 * frame count and sample aspect ratio. getCorrectResolution turns the stored coded size into the
 * size seen after rotation. getDisplayAspectRatio scales the width-to-height ratio by sar.
 */
package com.ts.lib.common.model;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.ts.lib.common.Logger;
import com.ts.lib.common.util.ToolUtils;

public final class VideoInfo extends MediaInfo {

    public int width, height, frameRate, rotation, level, frameCount;
    /**
     * Sample aspect ratio. At 1.0 the display aspect ratio equals width / height.
     */
    public float sar = 1.0f;

    public VideoInfo() {
    }

    /**
     * Does not touch sar or frameCount, which keep 1.0 and 0.
     */
    public VideoInfo(String mime, int width, int height, int maxInputSize, long duration, int bitRate,
                     int frameRate, int rotation, int profile, int level) {
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.maxInputSize = maxInputSize;
        this.duration = duration;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.rotation = rotation;
        this.profile = profile;
        this.level = level;
    }

    /**
     * 视频的实际输出分辨率
     *
     * @return 返回视频实际宽高数据
     */
    public final Pair<Integer, Integer> getCorrectResolution() {
        int _width = width, _height = height;
        // Any rotation that is not a multiple of 180 swaps the sides, for example 90, 270 or -90.
        // Example: 1920x1080 at rotation 90 returns (1080, 1920), while rotations 0 and 180 keep
        // (1920, 1080).
        if (rotation % 180 != 0) {
            Logger.dF("源 video rotation-->%d 交换宽高:[%d,%d] --> [%d,%d]",
                    rotation, _width, _height, height, width);
            _width = height;
            _height = width;
        }
        return Pair.create(_width, _height);
    }

    public final float getDisplayAspectRatio() {
        // The cast makes the division floating point: 1920 / 1080 * 1.0 ≈ 1.778. It uses the
        // unrotated size, and a height of 0 gives Infinity or NaN instead of an exception.
        return (float) width / height * sar;
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoInfo{" +
                "mime='" + mime + '\'' +
                ", mediaIndex=" + mediaIndex +
                ", trackIndex=" + trackIndex +
                ", sar=" + sar +
                ", width=" + width +
                ", height=" + height +
                ", maxInputSize=" + maxInputSize +
                ", duration=" + duration + "[" + ToolUtils.formatElapsedTime(duration / 1000) + "]" +
                ", bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                ", frameCount=" + frameCount +
                ", rotation=" + rotation +
                ", profile=" + profile +
                ", level=" + level +
                ", lastSampleTime=" + lastSampleTime +
                ", startPositionUS=" + startPositionUS +
                ", endPositionUS=" + endPositionUS +
                '}';
    }

    @NonNull
    @Override
    protected VideoInfo clone() throws CloneNotSupportedException {
        return (VideoInfo) super.clone();
    }

}
