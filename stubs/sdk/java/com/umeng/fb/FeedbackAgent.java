// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): conversations and the user's contact
// details, kept on the device in SharedPreferences (see Conversation). There is no feedback server.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FeedbackAgent {

    private static final String KEY_IDS = "conversation_ids";
    private static final String KEY_DEFAULT = "default_conversation";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_INFO_SENT = "user_info_sent";

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The conversation the app talks in; made and remembered on first use. */
    public synchronized Conversation getDefaultConversation() {
        String id = prefs().getString(KEY_DEFAULT, null);
        if (id == null) {
            id = newConversationId();
            prefs().edit().putString(KEY_DEFAULT, id).commit();
        }
        return Conversation.load(context, id);
    }

    /** Ids of all conversations, oldest first. */
    public synchronized List<String> getAllConversationIds() {
        List<String> ids = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_IDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /** Null until setUserInfo has been called. */
    public UserInfo getUserInfo() {
        String stored = prefs().getString(KEY_USER_INFO, null);
        if (stored == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        try {
            JSONObject json = new JSONObject(stored);
            if (json.has("contact")) {
                JSONObject contactJson = json.getJSONObject("contact");
                Map<String, String> contact = new HashMap<String, String>();
                Iterator<String> keys = contactJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    contact.put(key, contactJson.getString(key));
                }
                info.setContact(contact);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject json = new JSONObject();
        try {
            if (info.getContact() != null) {
                json.put("contact", new JSONObject(info.getContact()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs().edit().putString(KEY_USER_INFO, json.toString()).commit();
    }

    /** "Uploads" the stored contact details: records them as sent. False when none are stored. */
    public boolean updateUserInfo() {
        // The Umeng agent sends the details to its server and reports whether that worked, a
        // network call that belongs off the main thread; this one only copies the stored JSON to
        // another preference key and returns at once.
        String stored = prefs().getString(KEY_USER_INFO, null);
        if (stored == null) {
            return false;
        }
        prefs().edit().putString(KEY_USER_INFO_SENT, stored).commit();
        return true;
    }

    private String newConversationId() {
        String id = "C" + UUID.randomUUID().toString();
        List<String> ids = getAllConversationIds();
        ids.add(id);
        prefs().edit().putString(KEY_IDS, new JSONArray(ids).toString()).commit();
        return id;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(Conversation.PREFS, Context.MODE_PRIVATE);
    }
}
