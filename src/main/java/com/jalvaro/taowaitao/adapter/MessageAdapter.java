/*
 * Binds rows of a load-more message list, where each non-footer ViewItem carries a MessageBean. A
 * row shows a read marker, the replier's head, nickname, message text, a relative time and the
 * article title. Tapping the head opens that user's centre. Tapping the title builds a one-element
 * article list and opens article detail. Tapping the content sends a mark-read request and opens
 * the comment screen. Tapping delete sends a delete request, and a data value of 1 refreshes
 * MessageActivity.instance.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.CommentActivity;
import com.jalvaro.taowaitao.activity.MessageActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.MessageBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:消息适配器类
 */
public class MessageAdapter extends LoadMoreAdapter{
    /**
     * Used for Picasso, for building intents and, cast to Activity, for transitions, so it must be
     * an Activity context.
     */
    private Context context;
    /**
     * Reused by every title tap: setMessageDetail clears and refills it, so it only ever holds the
     * last tapped message's article.
     */
    private ArrayList<ArticleDetailBean> message_articleDetailBeans = new ArrayList<>();

    /**
     * The footer layout id goes to LoadMoreAdapter for the loading-state row at the end of the
     * list.
     */
    public MessageAdapter(Context ctx,List<ViewItem> mDatas, int footerViewLayoutId) {
        super(mDatas, footerViewLayoutId);
        this.context = ctx;
    }

    /**
     * This constructor leaves context unset. Every bind and click reads context, so rows are bound
     * through the other constructor.
     */
    public MessageAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    @Override
    public int getNormalLayoutId(int type) {
        // Every normal row uses the same layout whatever its type.
        return R.layout.item_message;
    }

    @Override
    public void resizeRootView(View view) {
        // Called with the root of each new row and resizes its container view.
        View main_container = view.findViewById(R.id.container);
        LayoutUtils.doResize(context,(ViewGroup)main_container);//根据设备分辨率调整布局
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The superclass bind runs first. The code below only fills normal rows.
        super.onBindViewHolder(holder, position);

        //跳过底部加载状态视图
        if (mDatas.get(position).viewType != 2015063009) {

            // Every non-footer item must hold a MessageBean, otherwise this cast throws
            // ClassCastException.
            final MessageBean messageBean = (MessageBean) mDatas.get(position).model;

            TextView read_tv = (TextView) holder.getView(R.id.un_read_tv);
            // The marker is hidden first so a recycled row does not keep an old label. If both
            // flags are true, the label is "已读" because that check runs last.
            read_tv.setVisibility(View.GONE);
            if (messageBean.isFirstUnRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("未读");
            }
            if (messageBean.isFirstRead) {
                read_tv.setVisibility(View.VISIBLE);
                read_tv.setText("已读");
            }

            // The default head is set before any load, so a row with no head URL never shows a
            // recycled row's picture.
            holder.setImageResource(R.id.message_user_icon, R.mipmap.home_default_user_icon);
            if (messageBean.getReply_head_img() != null && !messageBean.getReply_head_img().isEmpty()) {
                CircleImageView user_icon = (CircleImageView) holder.getView(R.id.message_user_icon);
                Picasso.with(context).load(messageBean.getReply_head_img())
                        .resize(66, 66)
                        .into(user_icon);
            }
            holder.setOnClickListener(R.id.message_user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent user_center_intent = new Intent(context,
                            UserCenterActivity.class);
                    // The replier's uid is what the user centre receives, under the key
                    // INTENT_USER_ID_KEY.
                    user_center_intent.putExtra("INTENT_USER_ID_KEY", messageBean.getReply_uid());
                    context.startActivity(user_center_intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });

            holder.setText(R.id.message_user_nick_tv,messageBean.getNick_name());
            holder.setText(R.id.message_ref_tv,messageBean.getDetail());

            // With a null or empty ts, message_time_tv is not written at all.
            if (messageBean.getTs() != null && !messageBean.getTs().isEmpty()){
                //当前系统时间
                String nowdate = DateUtil.getDateTimeStamp(new Date());
                Date now = DateUtil.getDateByString(nowdate);
                //服务器端时间处理
                Date update = DateUtil
                        .getDateByString(DateUtil.TimeStamp2Date(messageBean
                                .getTs()));
                // When twoDateDistance returns null, the time text is left unchanged.
                String timeAgo = DateUtil.twoDateDistance(update, now);
                if (timeAgo != null) {
                    holder.setText(R.id.message_time_tv,
                            timeAgo);
                }
            }

            holder.setText(R.id.message_article_tv,messageBean.getArticle_title());

            holder.setOnClickListener(R.id.message_article_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must run before the intent is built, because the list it fills goes into the
                    // INTENT_LIST_KEY extra.
                    setMessageDetail(messageBean);
                    Intent intent = new Intent(context,
                            ArticleDetailActivity.class);
                    // Position 0 is the only index, since setMessageDetail leaves exactly one
                    // article in the list.
                    intent.putExtra("Article_Detail_List_Position", 0);
                    intent.putExtra("INTENT_CATEGORY_KEY",
                            "INTENT_MESSAGE_ARTICLE");
                    intent.putExtra("ID_CATEGORY", true);
                    intent.putExtra("INTENT_LIST_KEY",
                            message_articleDetailBeans);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });

            holder.setOnClickListener(R.id.message_content, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mark-read request is only queued here. The comment screen opens at once
                    // without waiting for the response.
                    setMessageRead(messageBean.getMid());
                    Intent intent = new Intent(context,
                            CommentActivity.class);
                    intent.putExtra("Article_Id_Key", messageBean.getArticle_id());
                    intent.putExtra("Article_Url_Key", messageBean.getArticle_url());
                    intent.putExtra("Article_Title_Key", messageBean.getArticle_title());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });

            holder.setOnClickListener(R.id.message_delete_iv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens on the server. The row goes away only through the refresh
                    // that a successful response triggers.
                    deleteMessage(messageBean.getMid());
                }
            });

        }
    }

    /**
     * 设置消息已读
     */
    private void setMessageRead(String mid) {
        // With a null request body, Volley's JsonObjectRequest sends a GET to the URL built from
        // mid.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                UrlConstant.setMessageRead(mid), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is turned into a string and parsed again. Reading "data"
                        // throws JSONException if the key is missing or not an int, and that
                        // exception is caught. The value read is not used.
                        if (!response.toString().isEmpty()){
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                object.getInt("data");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, with no message to the user.
                LogUtils.e(error.getMessage());
            }
        });

        // Queued on the application-wide Volley queue, which delivers the listeners on the main
        // thread.
        MyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 删除消息
     */
    private void deleteMessage(String mid) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                UrlConstant.deleteMessage(mid), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()){
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                int success = object.getInt("data");
                                // Only a data value of 1 counts as success. Any other value ends
                                // the handler without a refresh or a toast.
                                if (success == 1){
                                    //刷新消息界面信息
                                    MessageActivity.instance.onRefresh();
                                    ToastUtils.showShort(context,
                                            "删除成功");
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

        MyApplication.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * 消息文章处理
     */
    private void setMessageDetail(MessageBean messageBean) {
        // Clearing first keeps the list at exactly one article, matching position 0 in the intent.
        message_articleDetailBeans.clear();
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setId(messageBean.getArticle_id());
        articleDetailBean.setTitle(messageBean.getArticle_title());

        // The message's article URL becomes the share URL.
        articleDetailBean.setShare_url(messageBean.getArticle_url());

        // The message carries no author, vote or favourite data, so these fields get empty
        // strings.
        articleDetailBean.setUser_avatar("");
        articleDetailBean.setUser_nick("");
        articleDetailBean.setVote_num("");
        articleDetailBean.setIs_vote("");
        articleDetailBean.setIs_fav("");
        // The comment id is set to the article id.
        articleDetailBean.setComment_id(messageBean.getArticle_id());

        message_articleDetailBeans.add(articleDetailBean);
    }

}
