/*
 * Binds FollowTopicBean rows into item_follow_topic, showing image, tag name and article count,
 * opening TagArticleActivity on a row tap and toggling follow state from the row's button. The
 * button routes by bean type. Group ids go to setFollowGroup or setUnFollowGroup, which send a
 * Volley GET JsonObjectRequest to a URL built from uid and id. Topic ids go to setFollowTopic or
 * setUnFollowTopic, which post to one URL with act set to add or del. Each success path (data
 * equal to 1) repaints the button, flips the bean's follow flag and calls
 * MethodConstant.loadFollowList. The group paths also keep the interest count stored by MyUtils,
 * which gates unfollowing a group.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.FollowTopicBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题/分组适配器
 */
public class FollowTopicAdapter extends LoadMoreAdapter {
    private Context context;
    /**
     * Signed-in user read once in the three-argument constructor; its uid builds the group URLs
     * and its uid and password go into the topic posts.
     */
    private UserBean userBean;

    /**
     * Only hands the data to the base class; context and userBean stay null.
     */
    public FollowTopicAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    public FollowTopicAdapter(Context ctx, List<ViewItem> mDatas, int layoutId) {
        super(mDatas, layoutId);
        this.context = ctx;
        this.userBean = UserBean.getUser(context);
    }

    @Override
    public int getNormalLayoutId(int viewType) {
        return R.layout.item_follow_topic;
    }

    @Override
    public void resizeRootView(View rootView) {
        View main_container = rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Rows whose viewType is 2015063009 are left to the base class; every other row must hold
        // a FollowTopicBean or the cast fails.
        if(mDatas.get(position).viewType != 2015063009) {

            final FollowTopicBean bean  = (FollowTopicBean) mDatas.get(position).model;
            // Reset to the default picture first so a recycled row without an image does not show
            // the previous row's one; a non-empty URL is then loaded at 110x110.
            holder.setImageResource(R.id.follow_main_iv, R.mipmap.default_interest);
            if (bean.getImg() != null && !bean.getImg().isEmpty()) {
                ImageView main_iv = holder.getView(R.id.follow_main_iv);
                Picasso.with(context).load(bean.getImg()).resize(110, 110).into(main_iv);
            }
            holder.setText(R.id.follow_topic_tv, bean.getTagname());
            // The count is concatenated with a fixed suffix, e.g. a ctn of 12 gives "12篇文章".
            holder.setText(R.id.follow_topic_num, bean.getCtn() + "篇文章");

            // The whole container opens the tag's article list, passing title, id and type so
            // TagArticleActivity can tell a group from a topic; the transition call requires
            // context to be an Activity.
            holder.setOnClickListener(R.id.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {//进入专题列表
                    Intent intent = new Intent(context, TagArticleActivity.class);
                    intent.putExtra(TagArticleActivity.TAG_TITLE, bean.getTagname());
                    intent.putExtra(TagArticleActivity.TAG_ID, bean.getId());
                    intent.putExtra(TagArticleActivity.TYPE, bean.getType());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            final Button follow_btn = holder.getView(R.id.follow_btn);
            // Button look comes from the bean on every bind, so recycled buttons show this row's
            // state.
            if (bean.isFollow()) {//已关注
                follow_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                follow_btn.setText(context.getResources().getString(R.string.already_follow));
                follow_btn.setTextColor(context.getResources().getColor(R.color.my_text_color));
            } else {//未关注
                follow_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                follow_btn.setText(context.getResources().getString(R.string.follow));
                follow_btn.setTextColor(context.getResources().getColor(R.color.black));
            }
            // The listener is replaced on every bind, so it always acts on the bean currently
            // bound to this button.
            follow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//关注、取消关注
                    //是兴趣分组的id
                    if (bean.getType() == TagArticleActivity.GROUP_TYPE) {
                        if (bean.isFollow()) {//取消关注
                            int myInterestSize = MyUtils.getMyInterestSize(context);
                            if(myInterestSize > 2) {
                                setUnFollowGroup(follow_btn, bean);
                            }else {
                                ToastUtils.showShort(context, "不能关注少于两项");
                            }
                        } else {//关注
                            setFollowGroup(follow_btn, bean);
                        }
                    }

                    // This check is separate from the group check; a type matching neither
                    // constant makes the tap do nothing.
                    if (bean.getType() == TagArticleActivity.TOPIC_TYPE) {//是专题的id
                        if (bean.isFollow()) {//取消关注
                            setUnFollowTopic(follow_btn, bean);
                        } else {//关注
                            setFollowTopic(follow_btn, bean);
                        }
                    }
                }
            });
        }
    }

    //设置兴趣分组  关注
    private void setFollowGroup(final Button group_btn, final FollowTopicBean bean) {
        // A null request body makes Volley's JsonObjectRequest a GET, so uid and group id travel
        // only in the URL. Success depends on data alone; errcode is not read.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.setFollowGroup(userBean.getUid(), bean.getId()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                int data = object.getInt("data");
                                if (data == 1) {
                                    group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                                    group_btn.setText("已关注");
                                    group_btn.setTextColor(context.getResources().getColor(R.color.my_text_color));
                                    bean.setIsFollow(true);
                                    // Read-modify-write of the stored count keeps the unfollow
                                    // guard in step. Example: 2 becomes 3, which then allows one
                                    // unfollow.
                                    MyUtils.setMyInterestSize(context, MyUtils.getMyInterestSize(context) + 1);
                                    // Reloads the follow list so other screens see the new state.
                                    MethodConstant.loadFollowList(context);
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

    //设置兴趣分组  取消关注
    private void setUnFollowGroup(final Button group_btn, final FollowTopicBean bean) {
        // Same shape as setFollowGroup but against the unfollow URL; only data equal to 1 counts
        // as success.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.setUnFollowGroup(userBean.getUid(), bean.getId()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                int data = object.getInt("data");
                                if (data == 1) {
                                    group_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                                    group_btn.setText("+关注");
                                    group_btn.setTextColor(context.getResources().getColor(R.color.black));
                                    bean.setIsFollow(false);
                                    // Decrements the stored count. Example: 3 becomes 2, after
                                    // which the guard in onBindViewHolder blocks further group
                                    // unfollows.
                                    MyUtils.setMyInterestSize(context, MyUtils.getMyInterestSize(context) - 1);
                                    MethodConstant.loadFollowList(context);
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

    //设置专题 关注
    private void setFollowTopic(final Button group_btn, final FollowTopicBean bean) {
        // The post carries uid, tagid, password, act "add", a pid of "android" plus
        // MyApplication.release, and appVersion.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userBean.getUid());
        params.put("act", "add");
        params.put("tagid", bean.getId());
        params.put("password", userBean.getPassword());
        params.put("pid", "android"+MyApplication.release);
        params.put("appVersion", MyApplication.versionName);

        final Request<JSONObject> request = new NormalPostRequest(
                UrlConstant.setFollowTopic(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                LogUtils.i(response.toString());
                                JSONObject object = new JSONObject(response.toString());
                                // getInt throws JSONException if data is absent; it is printed and
                                // the button and bean stay unchanged.
                                int data = object.getInt("data");
                                if (data == 1) {
                                    group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                                    group_btn.setText("已关注");
                                    bean.setIsFollow(true);
                                    MethodConstant.loadFollowList(context);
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
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    //设置专题 取消关注
    private void setUnFollowTopic(final Button group_btn, final FollowTopicBean bean) {
        // Posts to the same URL as setFollowTopic; the act value "del" is the only field that
        // makes it an unfollow.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userBean.getUid());
        params.put("tagid", bean.getId());
        params.put("act", "del");
        params.put("password", userBean.getPassword());
        params.put("pid", "android"+MyApplication.release);
        params.put("appVersion", MyApplication.versionName);

        final Request<JSONObject> request = new NormalPostRequest(
                UrlConstant.setFollowTopic(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                LogUtils.i(response.toString());
                                JSONObject object = new JSONObject(response.toString());
                                // Only data equal to 1 repaints to the +follow look, clears the
                                // bean's flag and reloads the follow list; anything else leaves
                                // the row as it was.
                                int data = object.getInt("data");
                                if (data == 1) {
                                    group_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                                    group_btn.setText("+关注");
                                    bean.setIsFollow(false);
                                    MethodConstant.loadFollowList(context);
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
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
