/*
 * Plain mutable holder for container-level facts about a media file: size, track count, duration,
 * rotation, frame rate, bit rate, dates and the indices of its audio and video tracks. Its
 * toString is meant for logging.
 */
package com.ts.lib.common.model;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

public class MediaMetadata {
    public int width, height, tracksNum, rotation, frameRate;
    public long duration, bitRate;
    public String mime, dateTimeOriginal;
    public Date createDate;

    /**
     * Both indices stay -1 until a track index is assigned.
     */
    public int audioTrack = -1, videoTrack = -1;

    public MediaMetadata() {
    }

    /**
     * Sets only the five listed fields. mime, bitRate, rotation, frameRate and createDate keep
     * their defaults, and the track indices stay -1.
     */
    public MediaMetadata(int width, int height, int tracksNum, long duration, String dateTimeOriginal) {
        this.width = width;
        this.height = height;
        this.tracksNum = tracksNum;
        this.duration = duration;
        this.dateTimeOriginal = dateTimeOriginal;
    }

    @Override
    public String toString() {
        // createDate is optional. When it is null, the bracketed date printed after
        // dateTimeOriginal is empty.
        String _createDateFormat = null == createDate ? "" : DateFormat.format(
                "yyyy-MM-dd kk:mm:ss", createDate).toString();
        // DateUtils.formatElapsedTime takes seconds, so duration is treated as milliseconds here
        // (duration / 1000).
        return "MediaMetadata{" +
                "mime='" + mime + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", tracksNum=" + tracksNum +
                ", duration=" + duration + "[" + DateUtils.formatElapsedTime(duration / 1000) + "]" +
                ", dateTimeOriginal='" + dateTimeOriginal + '\'' + "[" + _createDateFormat + "]" + '\'' +
                ", bitRate=" + bitRate +
                ", rotation=" + rotation +
                ", frameRate=" + frameRate +
                ", audioTrack=" + audioTrack +
                ", videoTrack=" + videoTrack +
                '}';
    }
}
