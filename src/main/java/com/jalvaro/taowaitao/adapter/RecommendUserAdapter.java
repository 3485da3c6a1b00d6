/*
 * Shows recommended users in a RecyclerView, each with an avatar, a nickname, recommendation text
 * and a follow button whose look follows the bean's follow flag. Tapping the button posts a follow
 * or unfollow request through Volley with the signed-in user's uid and password and the target's
 * uid. Only a success reply flips the button and the flag, so the UI changes after the server
 * confirms and not before. The signed-in user is read once in the constructor and reused for every
 * request. Tapping an avatar opens the user center for that row's uid.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.RecommendUserBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so the follow flag set in the reply handlers changes the caller's list
     * items too.
     */
    private List<RecommendUserBean> mDatas;
    private UserBean userBean;

    public RecommendUserAdapter(Context context, List<RecommendUserBean> datats) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
        userBean = UserBean.getUser(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * The view fields are filled in onCreateViewHolder, not in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView user_icon;
        TextView user_nick;
        TextView user_info;
        Button user_follow_btn;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_recommend_user, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        /** main container */
        View main_container = view.findViewById(R.id.container);
        viewHolder.user_icon = (ImageView) view.findViewById(R.id.item_recommend_user_icon);
        viewHolder.user_nick = (TextView) view.findViewById(R.id.item_recommend_user_nick);
        viewHolder.user_info = (TextView) view.findViewById(R.id.item_recommend_user_message);
        viewHolder.user_follow_btn = (Button) view.findViewById(R.id.follow_recommend_user_btn);

        // Scales the inflated row's container once per holder, so binding a reused holder does not
        // resize it again.
        LayoutUtils.doResize(context, (ViewGroup) main_container);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        final RecommendUserBean bean = mDatas.get(position);

        viewHolder.user_nick.setText(bean.getNick_name());
        viewHolder.user_info.setText(bean.getRec_text());

        // Without an avatar URL no image is loaded, and the image view keeps whatever it last
        // showed.
        if (bean.getAvatar_file() != null && !bean.getAvatar_file().isEmpty()) {
            Picasso.with(context).load(bean.getAvatar_file()).resize(300, 220).centerInside().into(viewHolder.user_icon);
        }

        viewHolder.user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserCenterActivity.class);
                intent.putExtra("INTENT_USER_ID_KEY", bean.getUid());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // Both color lists are looked up on each bind and captured by the click handlers below,
        // which reuse them on success.
        final ColorStateList followColor = context.getResources().getColorStateList(R.color.black);
        final ColorStateList already_followColor = context.getResources().getColorStateList(R.color.my_text_color);
        // Both states set the text, color and background in full because holders are reused across
        // rows with different flags.
        if (bean.isfollow()) {
            viewHolder.user_follow_btn.setText("已关注");
            viewHolder.user_follow_btn.setTextColor(already_followColor);
            viewHolder.user_follow_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
        } else {
            viewHolder.user_follow_btn.setBackgroundResource(R.drawable.btn_follow_selector);
            viewHolder.user_follow_btn.setTextColor(followColor);
            viewHolder.user_follow_btn.setText("+关注");
        }


        viewHolder.user_follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消关注
                if (bean.isfollow()) {

                    // Both branches send the same three parameters; only the endpoint and the
                    // success update differ.
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", userBean.getUid());
                    params.put("fuid", bean.getUid());
                    params.put("password", userBean.getPassword());

                    Request<JSONObject> request = new NormalPostRequest(UrlConstant.cancelfollowUser(), new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The response is parsed again from its string form. A reply without
                            // errcode or data throws JSONException, which is printed and leaves
                            // the button unchanged.
                            if (!response.toString().isEmpty()) {
                                try {
                                    JSONObject object = new JSONObject(response.toString());
                                    int errcode = object.getInt("errcode");
                                    int data = object.getInt("data");

                                    // The button and the flag change only when errcode is 0 and data is 1.
                                    if (errcode == 0 && data == 1) { // 取消成功
                                        // Applies the same look as the not-followed case in the
                                        // bind code, then clears the flag so a later bind shows
                                        // the same state.
                                        viewHolder.user_follow_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                                        viewHolder.user_follow_btn.setTextColor(followColor);
                                        viewHolder.user_follow_btn.setText("+关注");
                                        bean.setIsfollow(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and server errors are only logged, and the button keeps its
                            // current state.
                            LogUtils.e(error.getMessage());
                        }
                    }, params);

                    // The request is sent asynchronously; the listeners above run later, when
                    // Volley delivers the reply.
                    MyApplication.getInstance().addToRequestQueue(request);

                } else { // 关注
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", userBean.getUid());
                    params.put("fuid", bean.getUid());
                    params.put("password", userBean.getPassword());

                    Request<JSONObject> request = new NormalPostRequest(UrlConstant.setfollowUser(), new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (!response.toString().isEmpty()) {
                                try {
                                    JSONObject object = new JSONObject(response.toString());
                                    int errcode = object.getInt("errcode");
                                    int data = object.getInt("data");

                                    if (errcode == 0 && data == 1) { // 关注成功
                                        viewHolder.user_follow_btn.setText("已关注");
                                        viewHolder.user_follow_btn.setTextColor(already_followColor);
                                        viewHolder.user_follow_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                                        // Setting the flag makes the next tap on this row send an
                                        // unfollow request.
                                        bean.setIsfollow(true);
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
