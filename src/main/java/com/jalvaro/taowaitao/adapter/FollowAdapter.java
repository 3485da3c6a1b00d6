/*
 * Binds FollowBean rows of a LoadMoreAdapter list into the item_follow layout and lets the user
 * follow or unfollow each listed user. onBindViewHolder fills the avatar and nick name. It fills
 * the info line with either the recommendation text or the intro, paints the follow button from
 * the bean's isfollow flag, and hides that button on the signed-in user's own row. A button tap
 * posts to the cancel-follow or set-follow URL through NormalPostRequest on the application
 * request queue. Only a reply with errcode 0 and data 1 repaints the button and flips the bean's
 * flag, so bean and button agree on later binds.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.FollowBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends LoadMoreAdapter {
    private Context context;
    /**
     * Signed-in user, read once in the four-argument constructor; its uid and password go into
     * every follow request, and its uid decides whether the follow button is hidden.
     */
    private UserBean userBean;
    /**
     * Chooses the text for follow_user_info: rec_text when true, intro when false.
     */
    private boolean isRecommend = false;

    private List<String> isfollowID = new ArrayList<String>();

    /**
     * Stores the context used for Picasso, resources and starting activities, and reads the
     * current user once, so a different user signing in later is not seen by this adapter.
     */
    public FollowAdapter(Context ctx,List<ViewItem> mDatas, int layoutId, boolean isRecommendFlag) {
        super(mDatas, layoutId);
        this.context = ctx;
        this.userBean = UserBean.getUser(context);
        this.isRecommend = isRecommendFlag;
    }

    /**
     * Only hands the data to the base class; context and userBean stay null and isRecommend stays
     * false.
     */
    public FollowAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    public  void  setFollowIDList(List<String> list)
    {
        // Keeps the caller's list reference instead of copying it, so later changes the caller
        // makes to that list are visible here.
        isfollowID = list;
    }
    @Override
    public int getNormalLayoutId(int viewType) {
        return R.layout.item_follow;
    }

    @Override
    public void resizeRootView(View rootView) {
        View main_container = rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // The base class binds first; only rows whose viewType is not 2015063009 are then treated
        // as FollowBean rows, because the cast below would fail on any other model.
        super.onBindViewHolder(holder, position);

        if(mDatas.get(position).viewType != 2015063009) {

            final FollowBean followBean = (FollowBean) mDatas.get(position).model;

            // Holders are recycled, so the default icon is set before any load; without it a row
            // with no avatar would keep the previous row's picture. A non-empty URL is then loaded
            // by Picasso at 88x88 over the default.
            holder.setImageResource(R.id.follow_user_icon, R.mipmap.home_default_user_icon);
            if (followBean.getAvatar_file() != null && !followBean.getAvatar_file().isEmpty()) {
                final CircleImageView user_icon = holder.getView(R.id.follow_user_icon);
                Picasso.with(context).load(followBean.getAvatar_file()).resize(88, 88).into(user_icon);
            }

            // Opens UserCenterActivity with the row's uid under INTENT_USER_ID_KEY; the transition
            // call casts context to Activity, so the adapter must be built with an Activity.
            holder.setOnClickListener(R.id.follow_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY", followBean.getUid());
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            holder.setText(R.id.follow_user_nick, followBean.getNick_name());

            if (isRecommend) {
                holder.setText(R.id.follow_user_info, followBean.getRec_text());
            } else {
                holder.setText(R.id.follow_user_info, followBean.getIntro());
            }

            // Both colour lists are captured as finals so the request callbacks below can repaint
            // the button after the reply arrives.
            final ColorStateList followColor = context.getResources().getColorStateList(R.color.black);
            final ColorStateList already_followColor = context.getResources().getColorStateList(R.color.my_text_color);
            final Button follow_btn = holder.getView(R.id.follow_user_btn);
            // Button look is rebuilt from the bean on every bind, so a recycled button always
            // shows this row's follow state.
            if(followBean.isfollow()) {
                follow_btn.setText("已关注");
                follow_btn.setTextColor(already_followColor);
                follow_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
            }else {
                follow_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                follow_btn.setTextColor(followColor);
                follow_btn.setText("+关注");
            }
            // Hides the button only when the row's uid equals the signed-in uid; a null uid shows
            // it. Both branches set visibility because a recycled view may carry the other state.
            if(followBean.getUid() != null && followBean.getUid().equals(userBean.getUid())){
                follow_btn.setVisibility(View.GONE);
            } else {
                follow_btn.setVisibility(View.VISIBLE);
            }
            holder.setOnClickListener(R.id.follow_user_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read at tap time, not bind time, so after a successful request
                    // the next tap sends the opposite request.
                    if(followBean.isfollow()) {
                        //设置不关注用户
                        Map<String, String> params = new HashMap<String, String>();
                        // Both branches send the same three fields (uid, fuid, password); only the
                        // URL and the repaint differ.
                        params.put("uid", userBean.getUid());
                        params.put("fuid", followBean.getUid());
                        params.put("password", userBean.getPassword());

                        final Request<JSONObject> request = new NormalPostRequest(
                                UrlConstant.cancelfollowUser(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The reply is reparsed from its string; getInt throws
                                        // JSONException when errcode or data is missing, which is
                                        // printed and leaves the button unchanged. Example:
                                        // {"errcode":0,"data":1} switches to the +follow look,
                                        // while {"errcode":0,"data":0} changes nothing.
                                        if (!response.toString().isEmpty()) {
                                            try {
                                                JSONObject object = new JSONObject(response.toString());
                                                int errcode = object.getInt("errcode");
                                                int data = object.getInt("data");
                                                if(errcode == 0 && data == 1){
                                                    follow_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                                                    follow_btn.setTextColor(followColor);
                                                    follow_btn.setText("+关注");
                                                    followBean.setIsfollow(false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed request is only logged; the button and bean keep their
                                // state and no retry is made.
                                LogUtils.e(error.getMessage());
                            }
                        }, params);
                        MyApplication.getInstance().addToRequestQueue(request);
                    }else{
                        //设置加关注
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("uid", userBean.getUid());
                        params.put("fuid", followBean.getUid());
                        params.put("password", userBean.getPassword());

                        // Mirrors the unfollow branch against setfollowUser(); on errcode 0 and
                        // data 1 it shows the followed label and colour and sets the bean's flag
                        // to true.
                        final Request<JSONObject> request = new NormalPostRequest(
                                UrlConstant.setfollowUser(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        if (!response.toString().isEmpty()) {
                                            try {
                                                JSONObject object = new JSONObject(response.toString());
                                                int errcode = object.getInt("errcode");
                                                int data = object.getInt("data");
                                                if(errcode == 0 && data == 1){
                                                    follow_btn.setText("已关注");
                                                    follow_btn.setTextColor(already_followColor);
                                                    follow_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                                                    followBean.setIsfollow(true);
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
            });
        }
}
}
