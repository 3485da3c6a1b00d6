/*
 * Renders a comment list with a load-more footer, filling each comment row with avatar, nickname,
 * relative time and text. A comment that replies to another is shown as "@nick  text" when the
 * replied-to comment is found in the map passed to setMap, with the "@nick" part greyed. Avatar
 * taps open UserCenterActivity for the author. Row taps go to the listener set through
 * setMyItemClickListener, with the nickname and the comment id.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.CommentBean;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends LoadMoreAdapter
{
    private Context context;

    /**
     * Optional; a row tap does nothing while it is null.
     */
    private setMyItemClickListener myItemClickListener;

    public CommentAdapter(Context ctx, List<ViewItem> mDatas, int layoutId)
    {
        super(mDatas, layoutId);
        context = ctx;
    }

    public CommentAdapter(List<ViewItem> mDatas)
    {
        super(mDatas);
    }

    public void setMyItemClickListener(setMyItemClickListener myItemClickListener)
    {
        this.myItemClickListener = myItemClickListener;
    }

    @Override
    public int getNormalLayoutId(int viewType)
    {
        return R.layout.item_act_comment;
    }

    @Override
    public void resizeRootView(View rootView)
    {
        View main_container = rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position)
    {
        // The base class binds first; everything below runs only for comment rows, whose model is
        // a CommentBean.
        super.onBindViewHolder(holder, position);
        // 2015063009 is the view type of the load-more footer
        if (mDatas.get(position).viewType != 2015063009)
        {
            final CommentBean commentBean = (CommentBean) mDatas.get(position).model;

            // The default icon is set before any load, so a recycled row never keeps the previous
            // author's picture when this comment has no image URL.
            holder.setImageResource(R.id.comment_user_icon, R.mipmap.home_default_user_icon);

            if (!(commentBean.getHead_img() == null || commentBean.getHead_img().isEmpty()))
            {
                CircleImageView user_icon = (CircleImageView) holder.getView(R.id.comment_user_icon);
                // Picasso scales the download to 66 by 66 pixels before it goes into the circular
                // view.
                Picasso.with(context).load(commentBean.getHead_img()).resize(66, 66).into(user_icon);
            }

            holder.setOnClickListener(R.id.comment_user_icon, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the author's profile; the numeric uid goes in as a String extra, and
                    // the context must be an Activity for the cast that sets the animation.
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY", "" + commentBean.getUid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });

            holder.setOnClickListener(R.id.container, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The comment's own id is passed in the refId slot, together with its
                    // nickname.
                    if (myItemClickListener != null)
                        myItemClickListener.OnItemClick(commentBean.getNick_name() ,commentBean.getId());
                }
            });

            holder.setText(R.id.comment_user_nick, commentBean.getNick_name());
            // A ts of 0 skips the time line; otherwise DateUtil turns both now and the comment
            // time into strings and parses them back to Date before twoDateDistance produces the
            // text.
            if (commentBean.getTs() != 0)
            {
                String today = DateUtil.getDateTimeStamp(new Date());
                Date date = DateUtil.getDateByString(today);
                Date date1 = DateUtil.getDateByString(DateUtil.
                        TimeStamp2Date(commentBean.getTs() + ""));
                String timeAgo = DateUtil.twoDateDistance(date1, date);

                // A null result leaves the time view as it is.
                if(timeAgo != null)
                {
                    holder.setText(R.id.comment_user_time, timeAgo);
                }
            }
            TextView commentTextView = (TextView) holder.getView(R.id.comment_user_comment);

            // A reply prefix needs a nonzero ref_id and a map entry for that id; without either,
            // the plain detail is shown.
            if(commentBean.getRef_id() != 0 && CommentMap != null)
            {
                CommentBean bean = CommentMap.get(commentBean.getRef_id());
                if(bean != null)
                {
                    String commentStr = "@" + bean.getNick_name() + "  " + commentBean.getDetail();
                    commentTextView.setText(commentStr);

                    Spannable span = new SpannableString(commentTextView.getText());
                    // The span covers the "@" plus the nickname; for example, nick "Amy" gives
                    // range 0 to 4 over "@Amy", leaving the two spaces and the reply text in the
                    // default colour.
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999"))
                            , 0, bean.getNick_name().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentTextView.setText(span);
                }else
                {
                    holder.setText(R.id.comment_user_comment, commentBean.getDetail());
                }
            }else
            {
                holder.setText(R.id.comment_user_comment, commentBean.getDetail());
            }

        }
    }

    /**
     * setMap swaps in the caller's map object, so later changes to it show on the next bind;
     * passing null turns off reply prefixes because of the null check above.
     */
    private Map<Integer,CommentBean> CommentMap = new HashMap<>();
    public void setMap(Map<Integer,CommentBean> commentBeanMap)
    {
        CommentMap = commentBeanMap;
    }

    public interface setMyItemClickListener
    {
        /**
         * Receives the nickname and id of a tapped comment row.
         */
        public void OnItemClick(String nicName, int refId);
    }
}
