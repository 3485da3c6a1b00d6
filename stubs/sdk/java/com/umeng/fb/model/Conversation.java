// Stand-in for Umeng feedback (com.umeng.fb.model.Conversation): one feedback conversation, kept on
// the device in SharedPreferences (one JSON array of replies per conversation). There is no
// feedback server: sync marks the unsent user replies as sent and hands back the stored replies.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Conversation {

    public static final String PREFS = "umeng_fb_stand_in";
    static final String KEY_PREFIX = "conversation_";

    /** One live object per conversation, so every screen sees the same replies. */
    private static final Map<String, Conversation> LOADED = new HashMap<String, Conversation>();

    private final Context context;
    private final String id;
    private final List<Reply> replyList = new ArrayList<Reply>();

    private Conversation(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /** The stored conversation with this id; an empty one if nothing is stored under it. */
    public static synchronized Conversation load(Context context, String id) {
        Conversation conversation = LOADED.get(id);
        if (conversation == null) {
            conversation = new Conversation(context.getApplicationContext(), id);
            String stored = conversation.prefs().getString(KEY_PREFIX + id, null);
            if (stored != null) {
                try {
                    JSONArray array = new JSONArray(stored);
                    for (int i = 0; i < array.length(); i++) {
                        conversation.replyList.add(Reply.fromJson(array.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException("bad stored feedback conversation " + id, e);
                }
            }
            LOADED.put(id, conversation);
        }
        return conversation;
    }

    public String getId() {
        return id;
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void addUserReply(String content) {
        addUserReply(content, "R" + UUID.randomUUID().toString(), Reply.CONTENT_TYPE_TEXT_REPLY, -1);
    }

    public void addUserReply(String content, String replyId, String contentType, float audioDuration) {
        synchronized (this) {
            replyList.add(new Reply(content, replyId, Reply.TYPE_USER_REPLY, System.currentTimeMillis(),
                    contentType, audioDuration, Reply.STATUS_NOT_SENT));
            save();
        }
    }

    /**
     * Marks the unsent user replies as sent and hands them to onSendUserReply, then hands the
     * stored developer replies to onReceiveDevReply, both on the main thread.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<Reply>();
        final List<Reply> devReplies = new ArrayList<Reply>();
        synchronized (this) {
            for (Reply reply : replyList) {
                if (Reply.TYPE_DEV_REPLY.equals(reply.type)) {
                    devReplies.add(reply);
                } else if (Reply.STATUS_NOT_SENT.equals(reply.status)) {
                    reply.status = Reply.STATUS_SENT;
                    sent.add(reply);
                }
            }
            save();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(devReplies);
            }
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replyList) {
                array.put(reply.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(KEY_PREFIX + id, array.toString()).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
