// Stand-in for Umeng feedback (com.umeng.fb.model.Reply): one message of a feedback conversation.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";
    public static final String CONTENT_TYPE_TEXT_REPLY = "text_reply";
    public static final String CONTENT_TYPE_IMAGE_REPLY = "image_reply";
    public static final String CONTENT_TYPE_AUDIO_REPLY = "audio_reply";
    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public String content;
    /** For an image reply: the name of its file (see com.umeng.fb.util.c). */
    public String reply_id;
    public String content_type;
    public String type;
    public long created_at;
    public float audio_duration;
    public String status;

    Reply(String content, String replyId, String type, long createdAt, String contentType,
            float audioDuration, String status) {
        this.content = content;
        this.reply_id = replyId;
        this.type = type;
        this.created_at = createdAt;
        this.content_type = contentType;
        this.audio_duration = audioDuration;
        this.status = status;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("content", content);
        json.put("reply_id", reply_id);
        json.put("type", type);
        json.put("created_at", created_at);
        json.put("content_type", content_type);
        json.put("audio_duration", (double) audio_duration);
        json.put("status", status);
        return json;
    }

    static Reply fromJson(JSONObject json) throws JSONException {
        return new Reply(json.getString("content"), json.getString("reply_id"), json.getString("type"),
                json.getLong("created_at"), json.getString("content_type"),
                (float) json.getDouble("audio_duration"), json.getString("status"));
    }
}
