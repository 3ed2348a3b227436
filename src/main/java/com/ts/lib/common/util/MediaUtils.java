/*
 * Reads container and track metadata from media files for the rest of the library. The path-based
 * methods create a MediaMetadataRetriever and pull string metadata from it. They always release it
 * through release() in a finally block, and only then parse numbers into JSON or a MediaMetadata.
 * The MediaExtractor-based methods find tracks by MIME prefix, and getTrackFormat turns a track
 * index into a MediaFormat. getVideoInfo(MediaFormat) and getAudioInfo then convert that format
 * into VideoInfo or AudioInfo, and extractorVideoSize chains these steps for a content Uri.
 * Durations from the retriever are in milliseconds, while durations from a MediaFormat are in
 * microseconds.
 */
package com.ts.lib.common.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ts.lib.common.Logger;
import com.ts.lib.common.model.AudioInfo;
import com.ts.lib.common.model.MediaMetadata;
import com.ts.lib.common.model.VideoInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    <p>音视频工具类
 *
 */
public final class MediaUtils {

    /**
     * Marks a value the format did not supply; getVideoInfo(MediaFormat) leaves frameCount at this
     * when the format has no frame-count key.
     */
    public static final int UN_SET = -1;

    /**
     * Private constructor, because the class holds only static helpers.
     */
    private MediaUtils() {
    }

    /**
     * 视频文件信息 (宽, 高, 时长等)
     * <br>
     *
     * @return JSON-封装视频文件信息 宽, 高, 时长
     */
    public static JSONObject getVideoInfo(final String path) {
        // A null or empty path returns null without creating a retriever, so callers such as
        // checkMediaFileDuration must handle null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // rotation starts at 0 because it is read only on API 17 and later, while width, height
        // and duration are always assigned inside the try before the block can complete normally.
        int width, height, rotation = 0;
        long duration;
        try {
            // If the path cannot be opened the exception leaves this method, and the finally block
            // still releases the retriever.
            retriever.setDataSource(path);

            String _duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长, 单位: ms
            String _width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), _height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            //只有音频时没有宽高和旋转角度, 记为0
            width = (_width == null ? 0 : Integer.parseInt(_width));
            height = (_height == null ? 0 : Integer.parseInt(_height));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String _rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//旋转角度 0 90 180 270
                rotation = (_rotation == null ? 0 : Integer.parseInt(_rotation));
            }
            // Duration is parsed without a null check, so a file with no duration metadata makes
            // Long.parseLong throw NumberFormatException; that exception reaches the caller after
            // the retriever is released.
            duration = Long.parseLong(_duration);
        } finally {
            release(retriever);
        }


        // checkMediaFileDuration reads the duration key back with optLong, which returns 0 for a
        // missing key, so renaming it would make every file look 0 ms long.
        JSONObject json = new JSONObject();
        try {
            json.put("duration", duration);
            json.put("width", width);
            json.put("height", height);
            json.put("rotation", rotation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("文件信息-->" + path + " " + json.toString());
        // formatElapsedTime takes seconds, so the millisecond value is divided by 1000; for
        // example, 125000 ms logs as 02:05.
        Logger.d("时长:: duration=" + duration + " [" + DateUtils.formatElapsedTime(duration / 1000) + "]");
        return json;
    }

    /**
     * 检查待处理的视频文件
     * 单个文件的时长不能比剪切的 startPosition 小
     *
     * @param srcMediaList  待处理文件路径集合
     * @param startPosition 开始时间
     * @param clipDuration  待裁剪时长
     * @return {@code true} 指定的开始位置,从此开始向后进行处理的文件时长不足
     */
    public static boolean checkMediaFileDuration(List<String> srcMediaList, long startPosition, long clipDuration) {
        // Scans the files in order and stops at the first one whose duration is not greater than
        // startPosition. For example, startPosition 5000 with durations 8000 and 3000 returns true
        // at the second file. Empty paths give null from getVideoInfo and are skipped.
        boolean notInFile = false;
        int size = srcMediaList.size();
        for (int i = 0; i < size; i++) {
            String _path = srcMediaList.get(i);
            JSONObject json = MediaUtils.getVideoInfo(_path);
            if (json == null) continue;

            long _clipDur = json.optLong("duration");
            // The comparison is made per file, not against the summed durations of the list.
            if (startPosition >= _clipDur) {
                notInFile = true;
                Logger.w(String.format(Locale.getDefault(), "文件:%s %n" +
                        "指定的 startPosition:%d 开始位置大于文件总时长:%d", _path, startPosition, _clipDur));
                break;
            }

        }

        return notInFile;
    }

    /**
     * 文件的时长
     *
     * @param videoPath 媒体路径
     * @return 时长, 单位:ms
     */
    public static long getVideoDuration(String videoPath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // -1 is returned when the data source cannot be set or the duration is absent or
        // unparsable. NumberFormatException is a subclass of IllegalArgumentException, so the
        // catch below covers both cases.
        long duration = -1;
        try {
            retriever.setDataSource(videoPath);
            String _duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长, 单位: ms
            duration = Long.parseLong(_duration);
            Logger.i("时长:: duration=" + duration + "[" + DateUtils.formatElapsedTime(duration / 1000) + "]");
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            release(retriever);
        }
        return duration;
    }

    /**
     * 获取视频信息
     *
     * @param videoPath 视频路径
     */
    public static MediaMetadata getMetadata(String videoPath) {

        // All raw strings are read inside the try and parsed only after release, so a parse error
        // never leaves the retriever open.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String _mimeType, _width, _height, _tracksNum, _duration, _date, _bitRate, _rotation, _capFrameRate;
        try {
            retriever.setDataSource(videoPath);

            _mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            _width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            _height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            _tracksNum = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
            _duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            _date = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            _bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            _rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            _capFrameRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        } finally {
            release(retriever);
        }


        int width = (_width == null ? 0 : Integer.parseInt(_width));
        int height = (_height == null ? 0 : Integer.parseInt(_height));
        int tracksNum = (_tracksNum == null ? 0 : Integer.parseInt(_tracksNum));
        // Missing numeric values fall back to 0 here rather than throwing, unlike
        // getVideoInfo(String).
        long duration = (_duration == null ? 0 : Long.parseLong(_duration));

        long bitRate = 0;
        int rotation = 0;
        Float capFrameRate = 0F;

        // Bit rate and rotation are kept only on API 26 and later; on older devices they stay 0
        // even when the metadata has them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bitRate = (_bitRate == null ? 0 : Long.parseLong(_bitRate));
            rotation = (_rotation == null ? 0 : Integer.parseInt(_rotation));
        }

        // Capture frame rate is parsed only when non-empty on API 26+, then truncated by intValue
        // below; for example, "29.97" becomes 29.
        if (!TextUtils.isEmpty(_capFrameRate) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            capFrameRate = Float.parseFloat(_capFrameRate);
        }

        MediaMetadata metadata = new MediaMetadata(width, height, tracksNum, duration, _date);

        // The raw date string always goes into the constructor; a parsed createDate is added only
        // when the string is non-empty and not "0", using the pattern shown.
        if (!TextUtils.isEmpty(_date) && !_date.equals("0")) {
            metadata.createDate = ToolUtils.parseToDate(_date, "yyyyMMdd'T'HHmmss.SSS", false);
        }

        metadata.mime = _mimeType;
        metadata.bitRate = bitRate;
        metadata.rotation = rotation;
        metadata.frameRate = capFrameRate.intValue();

        return metadata;
    }

    /**
     * release() 声明了 IOException
     */
    private static void release(MediaMetadataRetriever retriever) {
        // Any IOException from release is only printed, so the callers' finally blocks never throw
        // from here.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找指定MIMEType的轨道
     *
     * @return 轨道，-1表示没找到指定的轨道
     */
    public static int getTrack(MediaExtractor extractor, String mimeType) throws IllegalArgumentException {
        // Returns the first track whose MIME starts with mimeType, so "video" matches "video/avc".
        // It returns -1 when none match, and extractorVideoSize checks for that before calling
        // getTrackFormat.
        int track = -1;
        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimeType)) {
                track = i;
                break;
            }
        }
        return track;
    }

    /**
     * 获取tracks轨道 <p>
     * 同类型的轨道有多个时只保留第一个
     *
     * @return 轨道列表，存储不分音视频track-id
     */
    public static Map<String, Integer> getTracksMap(MediaExtractor extractor) {
        // Keys are the prefixes "audio" and "video", and other track types are ignored. For tracks
        // [video/avc, audio/mp4a-latm, audio/ac3] the result is {video=0, audio=1}, with index 2
        // only logged. An empty map means no audio or video track.
        Map<String, Integer> trackMap = new HashMap<>();
        String audioMimeType = "audio";
        String videoMimeType = "video";

        int track = -1;
        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(audioMimeType)) {
                if (trackMap.containsKey(audioMimeType)) {
                    Log.w(Logger.TAG, "请注意，有多个同类型的track-->" + audioMimeType + "[" + i + "]");
                } else {
                    trackMap.put(audioMimeType, i);
                }
            } else if (mime.startsWith(videoMimeType)) {
                if (trackMap.containsKey(videoMimeType)) {
                    Log.w(Logger.TAG, "请注意，有多个同类型的track-->" + videoMimeType + "[" + i + "]");
                } else {
                    trackMap.put(videoMimeType, i);
                }
            }
        }
        return trackMap;
    }


    /**
     * Unlike getTrack, the loop has no break, so when several tracks share the prefix the last one
     * is selected. Nothing is selected when no track matches, and the error log then shows -1.
     */
    public static void selectTrack(MediaExtractor extractor, String mediaType) {
        int _track = -1;
        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mediaType)) {
                //此处没有考虑同类型的轨道有多个的情况
                _track = i;
            }
        }

        if (_track != -1) {
            extractor.selectTrack(_track);
        } else {
            Log.e(Logger.TAG, String.format(Locale.getDefault(), "未找到%s对应的track-->%d", mediaType, _track));
        }
    }

    /**
     * 视频轨道信息
     */
    public static VideoInfo getVideoInfo(@NonNull MediaFormat videoFormat) {

        // Width and height are read with getInteger without a containsKey check, so a format
        // lacking them throws; every other key falls back to a default.
        String _mime = videoFormat.getString(MediaFormat.KEY_MIME);

        //像素宽高, 存在 display-width / display-height 时以其为准
        int _width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        int _height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        //sar = (width / height)
        float _sar = 1;
        // Sample aspect ratio is sar-width divided by sar-height as a float, so 4 and 3 give about
        // 1.333; it stays 1 when either key is missing.
        if (videoFormat.containsKey("sar-width") && videoFormat.containsKey("sar-height")) {
            int _sampleWidthUnit = videoFormat.getInteger("sar-width");
            int _sampleHeightUnit = videoFormat.getInteger("sar-height");
            _sar = _sampleWidthUnit / (float) _sampleHeightUnit;
        }

        // Display dimensions replace the coded ones independently, so a format may override only
        // one of them.
        if (videoFormat.containsKey("display-width")) {
            _width = videoFormat.getInteger("display-width");
        }
        if (videoFormat.containsKey("display-height")) {
            _height = videoFormat.getInteger("display-height");
        }

        int _maxInputsize = 0;
        if (videoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            _maxInputsize = videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }

        //微秒
        long _duration = 0;
        // Stays 0 when the format has no duration; otherwise the value is in microseconds, not the
        // milliseconds used by the retriever methods.
        if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            _duration = videoFormat.getLong(MediaFormat.KEY_DURATION);
        }
        int _frameRate = 0;
        if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            _frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }

        int _profile = 0;
        int _level = 0;

        if (videoFormat.containsKey(MediaFormat.KEY_PROFILE)) {
            _profile = videoFormat.getInteger(MediaFormat.KEY_PROFILE);
        }
        if (videoFormat.containsKey(MediaFormat.KEY_LEVEL)) {
            _level = videoFormat.getInteger(MediaFormat.KEY_LEVEL);
        }

        int _bitRate = 0;
        if (videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            _bitRate = videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        int _rotation = 0;
        // The rotation key is read only on API 26 and later; older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            _rotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
        }

        int _frameCount = UN_SET;
        if (videoFormat.containsKey("frame-count")) {
            _frameCount = videoFormat.getInteger("frame-count");
        }

        // frameCount and sar are not constructor arguments, so they are set on the object
        // afterwards.
        VideoInfo videoInfo = new VideoInfo(_mime, _width, _height, _maxInputsize, _duration, _bitRate, _frameRate, _rotation, _profile, _level);
        videoInfo.frameCount = _frameCount;
        videoInfo.sar = _sar;

        return videoInfo;
    }


    /**
     * 音频轨道信息
     */
    public static AudioInfo getAudioInfo(MediaFormat audioFormat) {

        // Mime, sample rate and channel count are taken as given; the remaining keys fall back to
        // 0 or to the defaults below.
        String _mime = audioFormat.getString(MediaFormat.KEY_MIME);
        //以下三项必传, 否则异常 getInteger: int java.util.Map.get(java.lang.Object) on a null object reference
        int _sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int _channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int _maxInputsize = 0;
        if (audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            _maxInputsize = audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }

        long _duration = 0; //微秒
        if (audioFormat.containsKey(MediaFormat.KEY_DURATION)) {
            _duration = audioFormat.getLong(MediaFormat.KEY_DURATION);
        }

        int _bitRate = 0;
        if (audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
            _bitRate = audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        }

        // Defaults to 16-bit PCM when the format has no PCM encoding key.
        int _pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        if (audioFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
            _pcmEncoding = audioFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
        }

        /** value is present when decoder is configured aac-profile */
        int _profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        // aac-profile takes priority over the generic profile key; with neither key present, AAC
        // LC is assumed.
        if (audioFormat.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
            _profile = audioFormat.getInteger(MediaFormat.KEY_AAC_PROFILE);
        } else if (audioFormat.containsKey(MediaFormat.KEY_PROFILE)) {
            _profile = audioFormat.getInteger(MediaFormat.KEY_PROFILE);
        }

        AudioInfo audioInfo = new AudioInfo(_mime, _sampleRate, _channelCount, _maxInputsize, _duration, _pcmEncoding);
        audioInfo.bitRate = _bitRate;
        audioInfo.profile = _profile;

        return audioInfo;
    }


    /**
     * 根据视频文件, 提取视频尺寸
     *
     * @param mediaUri  内容Uri
     * @return 视频信息
     */
    public static VideoInfo extractorVideoSize(Context context, Uri mediaUri) {
        // Returns null for null arguments, for a source with no video track, or for an IOException
        // while opening. The extractor is released on every path after it is created.
        if (context == null || mediaUri == null) return null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, mediaUri, null);
            int videoTrack = getTrack(extractor, "video");
            if (videoTrack == -1) return null;
            MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
            return getVideoInfo(videoFormat);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return null;
    }

}
