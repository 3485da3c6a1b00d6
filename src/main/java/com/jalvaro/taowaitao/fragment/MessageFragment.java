/*
 * Shows four rows for comments, likes, new follows and notifications, each with an unread badge,
 * and opens the matching activity when a row is tapped. onCreateView inflates the layout, binds
 * the views and the stored user, wires the clicks, then sends four independent GET requests. Their
 * replies fill or hide the badges as they arrive. updateData can be called again later to refresh
 * all four badges, and it reuses the user read when the view was created.
 */
package com.jalvaro.taowaitao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MessageActivity;
import com.jalvaro.taowaitao.activity.NewFollowActivity;
import com.jalvaro.taowaitao.activity.NewLikeActivity;
import com.jalvaro.taowaitao.activity.NotificationActivity;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息标签页：评论、收到的喜欢、新的关注、通知四行，各显示未读数并进入对应页面
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    private View root_View;
    private Context context;
    private UserBean userBean;
    private RelativeLayout comment_layout, like_layout, follow_layout, notification_layout;
    private TextView comment_num, like_num, follow_num, notification_num;

    public MessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_message, container, false);
        View main_container = root_View.findViewById(R.id.container);
        // The order matters: initView sets context and userBean, which initEvent, updateData and
        // doResize all use.
        initView();
        initEvent();
        updateData();
        // This runs while the four requests are still pending; badge text set later by the replies
        // does not wait on it.
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return root_View;
    }

    private void initView() {
        context = getActivity();
        // Read once here. updateData does not read it again, so badge requests keep using this
        // user's uid.
        userBean = UserBean.getUser(context);
        comment_layout = (RelativeLayout) root_View.findViewById(R.id.message_comment_layout);
        like_layout = (RelativeLayout) root_View.findViewById(R.id.message_like_layout);
        follow_layout = (RelativeLayout) root_View.findViewById(R.id.message_follow_layout);
        notification_layout = (RelativeLayout) root_View.findViewById(R.id.message_notification_layout);
        comment_num = (TextView) root_View.findViewById(R.id.message_comment_num);
        like_num = (TextView) root_View.findViewById(R.id.message_like_num);
        follow_num = (TextView) root_View.findViewById(R.id.message_follow_num);
        notification_num = (TextView) root_View.findViewById(R.id.message_notification_num);
    }

    private void initEvent() {
        comment_layout.setOnClickListener(this);
        like_layout.setOnClickListener(this);
        follow_layout.setOnClickListener(this);
        notification_layout.setOnClickListener(this);
    }

    /**
     * 重新加载四个未读数（MainActivity切回本页和onRestart时调用）
     */
    public void updateData() {
        // The four requests are independent and may finish in any order; each reply writes only
        // its own TextView.
        loadUnReadNum(UrlConstant.getUnReadMessageNum(userBean.getUid()), comment_num);
        loadUnReadNum(UrlConstant.getUnReadLikeNum(userBean.getUid()), like_num);
        loadUnReadNum(UrlConstant.getUnReadFollowNum(userBean.getUid()), follow_num);
        loadUnReadNum(UrlConstant.getUnReadNotificationNum(userBean.getUid()), notification_num);
    }

    /**
     * 未读数大于0时显示数字，否则隐藏
     */
    private void loadUnReadNum(String url, final TextView num_tv) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        // Expects a reply such as {"data":{"unread_num":"3"}}; any missing level
                        // throws JSONException, which is only printed.
                        JSONObject json = new JSONObject(response.toString()).getJSONObject("data");
                        // unread_num must be an integer string. parseInt throws
                        // NumberFormatException for anything else, and only JSONException is
                        // caught here.
                        int cnt = Integer.parseInt(json.getString("unread_num"));
                        // Example: "3" shows the badge with 3; "0" or a negative count hides it.
                        if (cnt > 0) {
                            // Joining with "" turns the int into text, so setText takes the
                            // CharSequence overload instead of reading cnt as a resource id.
                            num_tv.setText("" + cnt);
                            num_tv.setVisibility(View.VISIBLE);
                        } else {
                            // GONE rather than INVISIBLE, so the row is laid out as if the badge
                            // were absent.
                            num_tv.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view that is not one of the four rows, and then nothing starts.
        Intent intent = null;
        if (v == comment_layout) {
            intent = new Intent(context, MessageActivity.class);
        }
        if (v == like_layout) {
            intent = new Intent(context, NewLikeActivity.class);
        }
        if (v == follow_layout) {
            intent = new Intent(context, NewFollowActivity.class);
        }
        if (v == notification_layout) {
            intent = new Intent(context, NotificationActivity.class);
        }
        if (intent != null) {
            // The cast works because context comes from getActivity in initView; the push
            // animations are applied to this start.
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }
}
