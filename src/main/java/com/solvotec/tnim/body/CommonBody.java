/*
 * Holds one payload class per message kind and converts each to and from JSON. formatBody writes
 * the fields that go in the body string. formatAddition, where a class overrides it, writes a
 * second JSON string of extra fields, mostly local paths and status. toBody builds a new instance
 * from both strings and leaves the receiver unchanged; it reads the addition only when the body is
 * non-empty. JSON errors are logged under one shared tag and not rethrown, so callers get a string
 * or an object back, possibly with some fields unset, and getPushInfo gives each kind a short
 * summary text.
 */
package com.solvotec.tnim.body;

import android.text.TextUtils;

import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.message.MessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a namespace: it has no instance state, and every payload type is a static nested class so
 * it can be created without an outer instance.
 */
public final class CommonBody {

    /**
     * One tag for all nested classes, so every log line from these conversions is reported under
     * the simple name of this outer class.
     */
    private static final String TAG = CommonBody.class.getSimpleName();

    /**
     * 文本类型的body
     */
    public static class TextBody extends MessageBody<TextBody> {
        /**
         * Package-private rather than private, so code in the same package can read and write it
         * directly as well as through the accessors.
         */
        String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Writes a single "text" key. Android's JSONObject.put drops the key when the value is
         * null, so a TextBody with no text formats as "{}" rather than with a null entry.
         */
        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            try {
                object.put("text", text);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "formatBody is failed");
            }
            return object.toString();
        }

        /**
         * Builds a fresh TextBody and never touches this instance. It catches every Exception, not
         * only JSONException, so a null or empty body that fails to parse only logs and yields a
         * TextBody whose text is still null.
         */
        @Override
        public TextBody toBody(String body, String addition) {
            TextBody timeBody = new TextBody();
            try {
                JSONObject data = new JSONObject(body);
                // optString returns "" for a missing key, so a body of "{}" round-trips to an
                // empty string, not to null.
                timeBody.text = data.optString("text");
            } catch (Exception e) {
                IMLog.log_e(TAG, e, "formatBody is failed");
            }
            return timeBody;
        }

        /**
         * Shortens long text for the push summary. With 25 characters the result is the first 18
         * characters plus "...", 21 in total. Text of 20 characters or fewer, and null text, are
         * returned unchanged.
         */
        @Override
        public String getPushInfo() {
            // The null check must come first, because the length call would throw on a TextBody
            // built without text.
            if (text != null && text.length() > 20) {
                // The local variable shadows the field; the right-hand side reads the field
                // through this, so the substring is taken from the stored text.
                String text = this.text.substring(0, 18) + "...";
                return text;
            }
            return text;
        }
    }

    /**
     * 表情类型的body
     */
    public static class GifBody extends MessageBody<GifBody> {
        /**
         * All four fields travel in the body JSON. This class writes no addition of its own.
         */
        String text;
        String url;
        String fbId;
        String desc;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFbId() {
            return fbId;
        }

        public void setFbId(String fbId) {
            this.fbId = fbId;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * A fixed label, whatever the fields hold, so the push text never shows the sticker's text
         * or description.
         */
        @Override
        public String getPushInfo() {
            return "[动画]";
        }

        /**
         * Null fields are left out of the JSON by put, and toBody reads them back as "" instead of
         * null.
         */
        @Override
        public String formatBody() {
            JSONObject data = new JSONObject();
            try {
                data.put("text", text);
                data.put("url", url);
                data.put("fbId", fbId);
                data.put("desc", desc);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatBody exception");
            }
            return data.toString();
        }

        /**
         * Returns a new GifBody. The addition argument is ignored because all data comes from the
         * body.
         */
        @Override
        public GifBody toBody(String body, String addition) {
            GifBody result = new GifBody();
            try {
                // An empty or null body skips parsing, and the result keeps all four fields null
                // rather than "".
                if (!TextUtils.isEmpty(body)) {
                    JSONObject data = new JSONObject(body);
                    // Keys missing from the JSON become "" through optString, so a partly filled
                    // body still gives non-null strings.
                    result.text = data.optString("text");
                    result.url = data.optString("url");
                    result.fbId = data.optString("fbId");
                    result.desc = data.optString("desc");
                }
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json toBody exception");
            }
            return result;
        }
    }

    /**
     * 语音类型的body
     */
    public static class VoiceBody extends MessageBody<VoiceBody> {
        /**
         * Package-private, unlike the other fields. It is written to the addition JSON, not the
         * body.
         */
        int size;
        private int time;
        private String url;
        private int status;
        private String localPath;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        /**
         * A fixed label, so the push text does not depend on duration or URL.
         */
        @Override
        public String getPushInfo() {
            return "[语音]";
        }

        /**
         * Only time and url are sent in the body; size, status and localPath go to formatAddition,
         * so the two strings together hold the whole state.
         */
        @Override
        public String formatBody() {
            JSONObject data = new JSONObject();
            try {
                data.put("time", time);
                data.put("url", url);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatBody exception");
            }
            return data.toString();
        }

        /**
         * Writes the fields not in formatBody. localPath is omitted when null, and toBody then
         * reads it as "".
         */
        @Override
        public String formatAddition() {
            JSONObject data = new JSONObject();
            try {
                data.put("size", size);
                data.put("status", status);
                data.put("localPath", localPath);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatAddition exception");
            }
            return data.toString();
        }

        /**
         * Reads the body first and then lets the addition override. The addition is parsed only
         * inside the non-empty-body branch, so with an empty body even a full addition is ignored
         * and every field keeps its default.
         */
        @Override
        public VoiceBody toBody(String body, String addition) {
            VoiceBody result = new VoiceBody();
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject data = new JSONObject(body);
                    // Reads "size" from the body even though formatBody never writes it, so for
                    // bodies this class produced the value here is 0 until the addition replaces
                    // it.
                    result.size = data.optInt("size");
                    result.time = data.optInt("time");
                    result.url = data.optString("url");
                    // Fields already set from the body stay set if parsing the addition throws,
                    // because the catch sits outside both parses.
                    if (!TextUtils.isEmpty(addition)) {
                        JSONObject dataAddition = new JSONObject(addition);
                        // The body value is the fallback. If the body gave size 0 and the addition
                        // is {"size":512}, size becomes 512; if the addition has no size key, the
                        // body's value is kept instead of being reset to 0.
                        result.size = dataAddition.optInt("size", result.size);
                        // With no "status" key this is 0, which also overwrites nothing since a
                        // fresh result starts at 0.
                        result.status = dataAddition.optInt("status");
                        result.localPath = dataAddition.optString("localPath");
                    }
                }
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json toBody exception");
            }
            return result;
        }
    }


    /**
     * Splits its data in two: size, dimensions, url and the original flag go in the body; format,
     * the large and thumbnail URLs and paths, the local path and digest go in the addition.
     */
    public static class ImageBody extends MessageBody<ImageBody> {
        private int picFormat;
        private String url;
        private String bigImageUrl;
        private String thumbImageUrl;
        private String bigImagePath;
        private String thumbImagePath;
        private String imagePath;
        /**
         * Kept only in the addition JSON and never sent in the body.
         */
        private String imagePathUrl;// 地址path

        private String digest;
        /**
         * Stored as an int so it is written to JSON as 1 or 0. The boolean accessors convert at
         * the edge.
         */
        private int isOriginal;
        private int size;
        private int w;
        private int h;

        public int getPicFormat() {
            return picFormat;
        }

        public void setPicFormat(int picFormat) {
            this.picFormat = picFormat;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public String getThumbImageUrl() {
            return thumbImageUrl;
        }

        public void setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
        }

        public String getBigImagePath() {
            return bigImagePath;
        }

        public void setBigImagePath(String bigImagePath) {
            this.bigImagePath = bigImagePath;
        }

        public String getThumbImagePath() {
            return thumbImagePath;
        }

        public void setThumbImagePath(String thumbImagePath) {
            this.thumbImagePath = thumbImagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePathUrl() {
            return imagePathUrl;
        }

        public void setImagePathUrl(String imagePathUrl) {
            this.imagePathUrl = imagePathUrl;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        /**
         * True only for exactly 1. Any other number read from JSON, such as 2 or -1, counts as not
         * original.
         */
        public boolean isOriginal() {
            return isOriginal == 1;
        }

        /**
         * Always stores 1 or 0, which keeps the value isOriginal() checks against.
         */
        public void setOriginal(boolean original) {
            this.isOriginal = original ? 1 : 0;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        /**
         * A fixed label regardless of image content.
         */
        @Override
        public String getPushInfo() {
            return "[图片]";
        }

        /**
         * Holds only the fields that are not in formatBody. Null strings are left out of the JSON,
         * so on reading they come back as "".
         */
        @Override
        public String formatAddition() {
            JSONObject object = new JSONObject();
            try {
                object.put("picFormat", picFormat);
                object.put("bigImageUrl", bigImageUrl);
                object.put("thumbImageUrl", thumbImageUrl);
                object.put("bigImagePath", bigImagePath);
                object.put("thumbImagePath", thumbImagePath);
                object.put("imagePath", imagePath);
                object.put("imagePathUrl", imagePathUrl);
                object.put("digest", digest);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatAddition exception");
            }
            return object.toString();
        }

        /**
         * The int flag is written as-is, so the body carries 1 or 0 rather than a JSON boolean.
         */
        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            try {
                object.put("size", size);
                object.put("w", w);
                object.put("h", h);
                object.put("url", url);
                object.put("isOriginal", isOriginal);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatBody exception");
            }
            return object.toString();
        }

        /**
         * Builds a new ImageBody from both strings. With an empty body nothing is parsed, and
         * every string field stays null and every number 0.
         */
        @Override
        public ImageBody toBody(String body, String addition) {
            ImageBody result = new ImageBody();
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject data = new JSONObject(body);
                    result.size = data.optInt("size");
                    result.w = data.optInt("w");
                    result.h = data.optInt("h");
                    result.url = data.optString("url");
                    // Read as an int to match formatBody. A missing key gives 0, which
                    // isOriginal() reports as false.
                    result.isOriginal = data.optInt("isOriginal");
                    // Reached only after the body parsed. A malformed addition leaves the body
                    // fields filled and the addition fields at their defaults, since the catch
                    // covers both.
                    if (!TextUtils.isEmpty(addition)) {
                        JSONObject dataAddition = new JSONObject(addition);
                        result.picFormat = dataAddition.optInt("picFormat");
                        result.bigImageUrl = dataAddition.optString("bigImageUrl");
                        result.thumbImageUrl = dataAddition.optString("thumbImageUrl");
                        result.bigImagePath = dataAddition.optString("bigImagePath");
                        result.thumbImagePath = dataAddition.optString("thumbImagePath");
                        result.imagePath = dataAddition.optString("imagePath");
                        result.imagePathUrl = dataAddition.optString("imagePathUrl");
                        result.digest = dataAddition.optString("digest");
                    }
                }
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json toBody exception");
            }
            return result;
        }
    }

    /**
     * Body keys use short names mapped onto longer fields: "w" and "h" are the picture width and
     * height, "time" is videoLen and "size" is videoNowSize. Download, path and ownership data go
     * in the addition.
     */
    public static class VideoBody extends MessageBody<VideoBody> {
        private int videoNowSize;
        private int videoLen;
        /**
         * Starts at 0, the same value toBody gives when the addition has no "status" key.
         */
        private int status = 0;
        private long lastModifyTime;
        private String videoUrl;
        private String videoLocalPath;
        private String videoPicUrl;
        private String videoPicLocalPath;
        private String downloadInfo;
        private String belongTo;
        private int videoPicWidth;
        private int videoPicHeight;
        private String digest;
        private String feedId;

        /**
         * A fixed label, so the push text does not depend on any video field.
         */
        @Override
        public String getPushInfo() {
            return "[视频]";
        }

        /**
         * The short key names here must stay in step with toBody, which reads "w", "h", "time",
         * "size" and "url" back into the same fields.
         */
        @Override
        public String formatBody() {

            JSONObject object = new JSONObject();
            try {
                object.put("url", videoUrl);
                object.put("w", videoPicWidth);
                object.put("h", videoPicHeight);
                object.put("time", videoLen);
                object.put("size", videoNowSize);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatBody exception");
            }
            return object.toString();
        }

        /**
         * lastModifyTime is written as a long, and toBody reads it with optLong, so large
         * millisecond-style values are kept in full.
         */
        @Override
        public String formatAddition() {
            JSONObject object = new JSONObject();
            try {
                object.put("status", status);
                object.put("lastModifyTime", lastModifyTime);
                object.put("videoLocalPath", videoLocalPath);
                object.put("videoPicUrl", videoPicUrl);
                object.put("videoPicLocalPath", videoPicLocalPath);
                object.put("downloadInfo", downloadInfo);
                object.put("belongTo", belongTo);
                object.put("digest", digest);
                object.put("feedId", feedId);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatAddition exception");
            }
            return object.toString();
        }

        /**
         * Returns a new VideoBody. The addition fields are filled only when the body is non-empty;
         * otherwise status stays at its initial 0 and the strings stay null.
         */
        @Override
        public VideoBody toBody(String body, String addition) {
            VideoBody result = new VideoBody();
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject data = new JSONObject(body);
                    result.videoPicWidth = data.optInt("w");
                    result.videoPicHeight = data.optInt("h");
                    result.videoNowSize = data.optInt("size");
                    // "time" in the JSON is the video length, not a timestamp. lastModifyTime
                    // comes from the addition.
                    result.videoLen = data.optInt("time");
                    result.videoUrl = data.optString("url");
                    if (!TextUtils.isEmpty(addition)) {
                        JSONObject dataAddition = new JSONObject(addition);
                        result.status = dataAddition.optInt("status");
                        // optLong gives 0 for a missing key, so a video never given a modification
                        // time reads back as 0.
                        result.lastModifyTime = dataAddition.optLong("lastModifyTime");
                        result.videoLocalPath = dataAddition.optString("videoLocalPath");
                        result.videoPicUrl = dataAddition.optString("videoPicUrl");
                        result.videoPicLocalPath = dataAddition.optString("videoPicLocalPath");
                        result.downloadInfo = dataAddition.optString("downloadInfo");
                        result.belongTo = dataAddition.optString("belongTo");
                        result.digest = dataAddition.optString("digest");
                        result.feedId = dataAddition.optString("feedId");
                    }
                }
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json toBody exception");
            }
            return result;
        }

        public int getVideoNowSize() {
            return videoNowSize;
        }

        public void setVideoNowSize(int videoNowSize) {
            this.videoNowSize = videoNowSize;
        }

        public int getVideoLen() {
            return videoLen;
        }

        public void setVideoLen(int videoLen) {
            this.videoLen = videoLen;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getLastModifyTime() {
            return lastModifyTime;
        }

        public void setLastModifyTime(long lastModifyTime) {
            this.lastModifyTime = lastModifyTime;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoLocalPath() {
            return videoLocalPath;
        }

        public void setVideoLocalPath(String videoLocalPath) {
            this.videoLocalPath = videoLocalPath;
        }

        public String getVideoPicUrl() {
            return videoPicUrl;
        }

        public void setVideoPicUrl(String videoPicUrl) {
            this.videoPicUrl = videoPicUrl;
        }

        public String getVideoPicLocalPath() {
            return videoPicLocalPath;
        }

        public void setVideoPicLocalPath(String videoPicLocalPath) {
            this.videoPicLocalPath = videoPicLocalPath;
        }

        public String getDownloadInfo() {
            return downloadInfo;
        }

        public void setDownloadInfo(String downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        public String getBelongTo() {
            return belongTo;
        }

        public void setBelongTo(String belongTo) {
            this.belongTo = belongTo;
        }

        public int getVideoPicWidth() {
            return videoPicWidth;
        }

        public void setVideoPicWidth(int videoPicWidth) {
            this.videoPicWidth = videoPicWidth;
        }

        public int getVideoPicHeight() {
            return videoPicHeight;
        }

        public void setVideoPicHeight(int videoPicHeight) {
            this.videoPicHeight = videoPicHeight;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }
    }

    /**
     * The body holds what identifies the file remotely: description, URL, size, format and picture
     * size. Local path, progress, timeline, status and resource type go in the addition.
     */
    public static class FileBody extends MessageBody<FileBody> {
        private String desc;
        private String url;
        private String format;
        private String localPath;
        /**
         * A long, unlike the int sizes of the other kinds, so files over the int range keep their
         * size through formatBody and toBody.
         */
        private long size;
        /**
         * Kept in the addition JSON, so it is stored with the message but not sent in the body.
         */
        private int progress;
        private long timeLine;
        /**
         * Starts at 0, matching what toBody gives when the addition lacks "status".
         */
        private int status = 0;
        private int resourceType;//文件用途类型
        private int videoPicWidth;
        private int videoPicHeight;


        /**
         * A fixed label regardless of the file's name or format.
         */
        @Override
        public String getPushInfo() {
            return "[文件]";
        }

        /**
         * Shares the "w"/"h" key names with the other kinds, but here they hold the picture width
         * and height fields of this class.
         */
        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            try {
                object.put("desc", desc);
                object.put("url", url);
                object.put("size", size);
                object.put("format", format);
                object.put("w", videoPicWidth);
                object.put("h", videoPicHeight);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatBody exception");
            }
            return object.toString();
        }

        /**
         * None of these keys appear in formatBody, so the two strings can be read back
         * independently without one value overwriting another.
         */
        @Override
        public String formatAddition() {
            JSONObject object = new JSONObject();
            try {
                object.put("localPath", localPath);
                object.put("progress", progress);
                object.put("timeLine", timeLine);
                object.put("status", status);
                object.put("resourceType", resourceType);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatAddition exception");
            }
            return object.toString();
        }

        /**
         * Builds a new FileBody. An empty body skips both parses, so a local-only addition is not
         * read in that case.
         */
        @Override
        public FileBody toBody(String body, String addition) {
            FileBody result = new FileBody();
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject data = new JSONObject(body);
                    result.desc = data.optString("desc");
                    result.url = data.optString("url");
                    // Read with optLong to match the long field; a missing key gives 0.
                    result.size = data.optLong("size");
                    result.format = data.optString("format");
                    result.videoPicWidth = data.optInt("w");
                    result.videoPicHeight = data.optInt("h");

                    if (!TextUtils.isEmpty(addition)) {
                        JSONObject dataAddition = new JSONObject(addition);
                        result.localPath = dataAddition.optString("localPath");
                        // Progress, status and resourceType default to 0 when missing, which
                        // matches the initial values of a new FileBody.
                        result.progress = dataAddition.optInt("progress");
                        result.timeLine = dataAddition.optLong("timeLine");
                        result.status = dataAddition.optInt("status");
                        result.resourceType = dataAddition.optInt("resourceType");
                    }
                }
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json toBody exception");
            }
            return result;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getTimeLine() {
            return timeLine;
        }

        public void setTimeLine(long timeLine) {
            this.timeLine = timeLine;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public int getVideoPicWidth() {
            return videoPicWidth;
        }

        public void setVideoPicWidth(int videoPicWidth) {
            this.videoPicWidth = videoPicWidth;
        }

        public int getVideoPicHeight() {
            return videoPicHeight;
        }

        public void setVideoPicHeight(int videoPicHeight) {
            this.videoPicHeight = videoPicHeight;
        }
    }

    /**
     * Coordinates, title, description and URL go in the body. The two map image URLs go in the
     * addition.
     */
    public static class LocationBody extends MessageBody<LocationBody> {
        String thumbImageUrl;
        String bigImageUrl;
        /**
         * Doubles with no initial value, so a new LocationBody starts at 0.0 for both, while
         * toBody gives NaN when the key is missing.
         */
        double lat;
        double lon;
        String title;
        String desc;
        String url;

        public String getThumbImageUrl() {
            return thumbImageUrl;
        }

        public void setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * A fixed label, so coordinates and title never appear in the push text.
         */
        @Override
        public String getPushInfo() {
            return "[位置]";
        }

        /**
         * Keys are written in order, and one JSONException ends the try block, so later keys are
         * not written. JSONObject.put rejects NaN and infinite doubles, so lat and lon must be
         * finite: if lat is NaN, title and desc are written but lat, lon and url are not.
         */
        @Override
        public String formatBody() {
            JSONObject data = new JSONObject();
            try {
                data.put("title", title);
                data.put("desc", desc);
                data.put("lat", lat);
                data.put("lon", lon);
                data.put("url", url);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatBody exception");
            }
            return data.toString();
        }

        /**
         * Writes only the two image URLs. A null URL is left out and reads back as "".
         */
        @Override
        public String formatAddition() {
            JSONObject data = new JSONObject();
            try {
                data.put("thumbImageUrl", thumbImageUrl);
                data.put("bigImageUrl", bigImageUrl);
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json formatAddition exception");
            }
            return data.toString();
        }

        /**
         * Returns a new LocationBody. The addition is read only when the body is non-empty, so
         * with an empty body both image URLs stay null.
         */
        @Override
        public LocationBody toBody(String body, String addition) {
            LocationBody result = new LocationBody();
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject data = new JSONObject(body);
                    // optDouble gives NaN for a missing or non-numeric key. A body without "lat"
                    // yields NaN, which formatBody cannot then write.
                    result.lat = data.optDouble("lat");
                    result.lon = data.optDouble("lon");
                    result.desc = data.optString("desc");
                    result.title = data.optString("title");
                    result.url = data.optString("url");

                    // A malformed addition leaves the coordinates and texts already read from the
                    // body in place, because the catch covers both parses.
                    if (!TextUtils.isEmpty(addition)) {
                        JSONObject dataAddition = new JSONObject(addition);
                        result.thumbImageUrl = dataAddition.optString("thumbImageUrl");
                        result.bigImageUrl = dataAddition.optString("bigImageUrl");
                    }
                }
            } catch (JSONException e) {
                IMLog.log_e(TAG, e, "json toBody exception");
            }
            return result;
        }
    }

    /**
     * Has no fields, so nothing about a share survives conversion. Only the type and its push
     * label carry meaning.
     */
    public static class UrlBody extends MessageBody<UrlBody> {

        /**
         * A fixed label, the only data this type gives.
         */
        @Override
        public String getPushInfo() {
            return "[分享]";
        }

        /**
         * Always returns the text of an empty JSON object, "{}", since nothing is put into it.
         */
        @Override
        public String formatBody() {
            JSONObject data = new JSONObject();
            return data.toString();
        }

        /**
         * Ignores both arguments and never parses, so any input, including null or malformed text,
         * gives an empty UrlBody without logging.
         */
        @Override
        public UrlBody toBody(String body, String addition) {
            UrlBody result = new UrlBody();
            return result;
        }
    }
}
