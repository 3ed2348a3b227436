/*
 * Holds the fields common to one track of a media file, together with a chosen play window inside
 * it. Start and end are stored in microseconds on the track's pts scale, meaning they are offset
 * by timebase. For that reason timebase and duration must be set before the position setters run.
 * getPlayDurationUs then derives the window's length, scaled by a playback speed.
 */
package com.ts.lib.common.model;

import android.media.MediaFormat;
import android.util.Log;

import com.ts.lib.common.Logger;

import java.util.Locale;

public abstract class MediaInfo implements Cloneable {
    public String mime;
    public MediaFormat mediaFormat;
    /**
     * original order of media's track array
     */
    public int mediaIndex;
    public int maxInputSize;
    /**
     * time base（pts的开始时间）
     */
    public long timebase;
    public int trackIndex = -1;
    public int bitRate;
    public int profile;

    /**
     * total length US
     */
    public long duration;
    /**
     * the track's last sample's pts
     */
    public long lastSampleTime = -1;
    /**
     * user defined start position, default 0
     * 默认为timebase（pts的起始时间）
     */
    protected long startPositionUS = 0;
    /**
     * user defined end position, default duration
     * 默认为duration+timebase（pts的起始时间）
     */
    protected long endPositionUS = Long.MIN_VALUE;

    public final long getPlayDurationUs() {
        return getPlayDurationUs(1.0f);
    }

    /**
     * 获得指定播放速度下实际播放时长
     *
     * @return 需要播放多久
     */
    public final long getPlayDurationUs(float speedFactor) {
        // Example: start 2_000_000 and end 8_000_000 at speed 2.0 give (8_000_000 - 2_000_000) / 2
        // = 3_000_000 us. An end before the start yields 0 rather than a negative length.
        return (long) ((Math.max(endPositionUS, startPositionUS) - startPositionUS) / speedFactor);
    }

    /**
     * Takes milliseconds. The value is turned into microseconds, a negative value is raised to 0,
     * and timebase is added. A start beyond duration is only logged, not capped. Example: timebase
     * 500 and startPositionMS 3 give 3_500.
     */
    public final void setStartPositionUS(long startPositionMS) {
        long _usrStartPositionUs = startPositionMS * 1000L;
        if (_usrStartPositionUs > duration) {
            Log.e(Logger.TAG, String.format(Locale.getDefault(),
                    "指定的开始播放时间startPosition:%d 超出了视频时长:%d", startPositionMS, (duration / 1000L)));
        }
        startPositionUS = timebase + Math.max(0, _usrStartPositionUs);
    }

    public final void setEndPositionUS(long endPositionMS) {
        // Long.MIN_VALUE means the full track end, timebase + duration. Any other value is
        // converted from ms and capped at duration. Example: duration 10_000_000 with 12_000 ms
        // gives timebase + 10_000_000.
        if (endPositionMS == Long.MIN_VALUE) {
            endPositionUS = timebase + duration;
        } else {
            endPositionUS = timebase + Math.min(endPositionMS * 1000, duration);
        }
    }

    /**
     * Stores a raw microsecond value with no conversion, timebase offset or capping.
     */
    public final void resetEndPositionUS(long endPositionUS) {
        this.endPositionUS = endPositionUS;
    }

    public long getStartPositionUS() {
        return startPositionUS;
    }

    public long getEndPositionUS() {
        return endPositionUS;
    }
}
