/*
 * Turns the reply list of a shared Conversation into chat rows for the feedback list. Rows are
 * read from conversation.getReplyList() at draw time, so FbFragment only calls
 * notifyDataSetChanged after syncing or adding replies. Developer replies use a left-hand layout
 * with a fixed logo and name; all others use a right-hand layout with the stored user's nickname
 * and avatar. Each reply's content type then toggles between the text view and the image block.
 */
package com.jalvaro.taowaitao.fb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.fb.image.a;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.c;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.DateUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.view.TriangleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;

public class FbListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    CallBack callback;
    DisplayMetrics metric;
    private int width;
    SimpleDateFormat dateformat;

    Context context;
    private UserBean user;
    private Conversation conversation;
    private ViewGroup viewGroup;
    private Handler handler;

    public interface CallBack {
    }

    /**
     * The context must be an Activity, because its window manager supplies the display metrics; a
     * null context leaves every field unset, including conversation.
     */
    public FbListAdapter(Context context, Conversation conversation,
                         CallBack callback, Handler handler, ViewGroup viewGroup) {
        if (context != null) {
            this.context = context;
            this.conversation = conversation;
            this.viewGroup = viewGroup;
            inflater = LayoutInflater.from(context);
            this.callback = callback;
            metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metric);
            width = metric.widthPixels;
            user = UserBean.getUser(context);
            this.handler = handler;
        }
    }

    /**
     * An absent reply list counts as zero rows.
     */
    @Override
    public int getCount() {
        return conversation.getReplyList() == null ? 0 : conversation
                .getReplyList().size();
    }

    @Override
    public Object getItem(int position) {
        return conversation.getReplyList() == null ? null : conversation
                .getReplyList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the layout by whether the reply's type contains "dev_reply". Each layout stores its
     * holder under its own tag key, so a recycled row from the other layout has no holder under
     * this key and a fresh row is inflated instead. With no reply list, null is returned.
     */
    @Override
    public View getView(int position, View recycledView, final ViewGroup viewGroup) {
        View convertView = recycledView;
        View view = null;
        HolderView holderView = null;
        if (conversation.getReplyList() != null) {
            final Reply replyOBJ = conversation.getReplyList().get(position);
            if (replyOBJ.type.contains("dev_reply")) {
                if (convertView == null
                        || convertView.getTag(R.id.tag_comment_and_repost_item_left) == null) {
                    holderView = new HolderView();
                    convertView = inflater.inflate(
                            R.layout.comment_repost_list_item_left, null);
                    holderView.container = (RelativeLayout) convertView.findViewById(R.id.container);
                    holderView.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                    holderView.username = (TextView) convertView.findViewById(R.id.username);
                    holderView.content = (TextView) convertView.findViewById(R.id.content);
                    holderView.triangle = (TriangleView) convertView.findViewById(R.id.triangle);
                    holderView.time = (TextView) convertView.findViewById(R.id.time);

                    holderView.img_rl = convertView.findViewById(R.id.img_rl);
                    holderView.img = (ImageView) convertView.findViewById(R.id.img);

                    // Set only when a row is inflated, since every row of this layout gets the
                    // same triangle.
                    holderView.triangle.drawGray(true);
                    LayoutUtils.doResize(context, holderView.container);
                    convertView.setTag(R.id.tag_comment_and_repost_item_left, holderView);
                } else {
                    holderView = (HolderView) convertView.getTag(R.id.tag_comment_and_repost_item_left);
                }
                // Set on every bind because the row may be recycled from another position.
                holderView.avatar.setBackgroundResource(R.mipmap.logo);
                holderView.username.setText("淘外淘");
            } else {
                if (convertView == null
                        || convertView.getTag(R.id.tag_comment_and_repost_item_right) == null) {
                    holderView = new HolderView();
                    convertView = inflater.inflate(
                            R.layout.comment_repost_list_item_right, null);
                    holderView.container = (RelativeLayout) convertView.findViewById(R.id.container);
                    holderView.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
                    holderView.username = (TextView) convertView.findViewById(R.id.username);
                    holderView.content = (TextView) convertView.findViewById(R.id.content);
                    holderView.triangle = (TriangleView) convertView.findViewById(R.id.triangle);
                    holderView.time = (TextView) convertView.findViewById(R.id.time);

                    holderView.img_rl = convertView.findViewById(R.id.img_rl);
                    holderView.img = (ImageView) convertView.findViewById(R.id.img);

                    holderView.triangle.drawGreen(false);
                    LayoutUtils.doResize(context, holderView.container);
                    convertView.setTag(R.id.tag_comment_and_repost_item_right, holderView);
                } else {
                    holderView = (HolderView) convertView.getTag(R.id.tag_comment_and_repost_item_right);
                }
                // The default icon and empty name are reset first so a recycled row keeps nothing
                // from its last bind; with a stored user, the nickname is shown and a non-empty
                // avatar URL is loaded by Picasso at 70 by 70 pixels into the avatar.
                holderView.avatar.setBackgroundResource(R.mipmap.home_default_user_icon);
                holderView.username.setText("");
                if (user != null) {
                    holderView.username.setText(user.getNick_name());
                    if (user.getUrl() != null && !user.getUrl().isEmpty()) {
                        Picasso.with(context).load(user.getUrl())
                                .resize(70, 70).into(holderView.avatar);
                    }
                }
            }
            holderView.time.setText(DateUtils.getFeedbackDate(replyOBJ.created_at));

            // An "audio_reply" shows neither text nor image; an unknown content type leaves the
            // row's previous content and visibility as they were. A null content_type throws.
            if (replyOBJ.content_type.equals("text_reply")) {
                holderView.content.setText(replyOBJ.content);
                holderView.content.setVisibility(View.VISIBLE);
                holderView.img_rl.setVisibility(View.GONE);
            } else if (replyOBJ.content_type.equals("image_reply")) {
                holderView.content.setVisibility(View.GONE);
                holderView.img_rl.setVisibility(View.VISIBLE);
                // The path comes from c.b with the reply id and is passed, with the size from
                // getPhotoSize, to a.a().a for the row's image view.
                String imagePath = c.b(context,
                        replyOBJ.reply_id);
                a.a().a(imagePath, holderView.img,
                        getPhotoSize(context));
            } else if (replyOBJ.content_type.equals("audio_reply")) {
                holderView.content.setVisibility(View.GONE);
                holderView.img_rl.setVisibility(View.GONE);
            }
            view = convertView;
        }

        return view;
    }

    /**
     * Returns the shorter screen side in pixels, e.g. 1080 for a 1080 by 1920 display.
     */
    private int getPhotoSize(Context context) {
        // 获取屏幕宽高，给image动态设置宽高
        int imgWidth = 0;
        int imgHeight = 0;
        DisplayMetrics metric = new DisplayMetrics();
        // 获取屏幕宽高
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        imgWidth = metric.widthPixels;
        imgHeight = metric.heightPixels;
        return imgWidth > imgHeight ? imgHeight : imgWidth;
    }

    /**
     * Replaces the row source; the list shows the new conversation only after
     * notifyDataSetChanged.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Caches a row's views so a recycled row skips the findViewById lookups; img_rl is the block
     * toggled for image replies and img the view the image is loaded into.
     */
    static class HolderView {
        RelativeLayout container;
        CircleImageView avatar;
        TextView username;
        TextView content;
        TriangleView triangle;
        TextView time;

        View img_rl;
        ImageView img;
    }

}
