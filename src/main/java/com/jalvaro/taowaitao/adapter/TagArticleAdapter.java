/*
 * Binds a list for one group or topic page, with a header row and article rows. The header shows a
 * cover image, title, intro, a colored article count, an optional hot/new choice and a follow
 * button. Each article row shows an image, the author, a title and up to three group names, and
 * opens the article detail or the author's user center on click. The caller sets type, id, title,
 * typeStr, isSelected, hasHeader and the detail list before binding. Follow state comes from
 * cached id lists when the header binds, and changes only when a Volley follow or unfollow request
 * answers data == 1.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.activity.UserCenterActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.TagArticleBean;
import com.jalvaro.taowaitao.beans.TagHeaderBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on LoadMoreAdapter, which owns mDatas and the view holders; this class adds the layout
 * choice, the resizing and the binding of both row kinds.
 */
public class TagArticleAdapter extends LoadMoreAdapter {

    /**
     * Signed-in user whose uid goes into every follow request; the topic requests also send its
     * password.
     */
    private UserBean userBean;

    private Context context;
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();
    /**
     * One flag for the whole adapter, not per row. Cache lookups during header binding and
     * successful server replies set it, and the follow button click reads it to choose between
     * follow and unfollow.
     */
    private boolean isFollow = false;

    /**
     * Reloaded from MyUtils.getMyItems on each article bind that has groups, and read by
     * getTagName, so it must be filled before any tag name is looked up.
     */
    private List<Item> items;

    /**
     * Compared with TagArticleActivity.GROUP_TYPE and TOPIC_TYPE. A value matching neither leaves
     * the follow button with no cache check and a click that sends nothing.
     */
    private int type = 1;

    /**
     * When true, the header shows the row for choosing between the two article orders.
     */
    private boolean isSelected = false;

    private String title;

    /**
     * Group or topic id used both for the cached-id lookups and in the follow requests.
     */
    private String id = "";

    /**
     * The value "hot" highlights the first choice when the header binds. Any other value,
     * including the default empty string, highlights the second.
     */
    private String typeStr = "";

    /**
     * Tells whether adapter position 0 is the header, which shifts the index passed to the detail
     * screen.
     */
    private boolean hasHeader = true;

    public TagArticleAdapter(Context ctx, List<ViewItem> mDatas, int layoutId) {
        super(mDatas,layoutId);
        context = ctx;
        userBean = UserBean.getUser(context);
    }

    public TagArticleAdapter(Context ctx, List<ViewItem> mDatas, int layoutId,int type, String id, boolean isSelected) {
        super(mDatas,layoutId);
        context = ctx;
        userBean = UserBean.getUser(context);
        this.type = type;
        this.id = id;
        this.isSelected = isSelected;
    }

    /**
     * Sets neither context nor userBean, and both are read by the binding and follow code below.
     */
    public TagArticleAdapter(List<ViewItem> mDatas) {
        super(mDatas);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeStr(String typeStr){
        this.typeStr = typeStr;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Receives 0 when the first (selected) choice is tapped and 1 when the second (new) choice is
     * tapped.
     */
    public interface onChooseListener {
        void onchoose(int choose);
    }

    private onChooseListener onChooseListener;

    public void setOnChooseListener(onChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * View type that header rows carry; getNormalLayoutId and onBindViewHolder both compare
     * against it.
     */
    public static final int VIEW_TYPE_HEADER_LAYOUT = 2016010918;

    @Override
    public int getNormalLayoutId(int viewType) {
        // The header type gets the header layout; every other type given here gets the article
        // item layout.
        return viewType==VIEW_TYPE_HEADER_LAYOUT? R.layout.tag_article_header_layout:R.layout.item_tag_article;
    }

    @Override
    public void resizeRootView(View rootView) {
        // Both layouts need a view with id container, because it is cast to ViewGroup and scaled
        // by LayoutUtils.doResize.
        View main_container = (View)rootView.findViewById(R.id.container);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        // The base binding runs first, then one of the three branches below fills the row by its
        // view type.
        super.onBindViewHolder(holder,position);
        // Rows of view type 2015063009 get nothing beyond the base binding.
        if(mDatas.get(position).viewType==2015063009);
        else if(mDatas.get(position).viewType==VIEW_TYPE_HEADER_LAYOUT){
            // The header model is read from index 0, where the header row sits.
            final TagHeaderBean tagHeaderBean = (TagHeaderBean)mDatas.get(0).model;
            if(tagHeaderBean!=null) {
                ImageView main_img = holder.getView(R.id.found_group_main_iv);
                // Cover order: the header's own image if it is non-empty, else the image of the
                // first article at index 1, else no image is loaded. Both are cropped to 750 by
                // 300.
                if (tagHeaderBean.getMain_img() != null && !tagHeaderBean.getMain_img().isEmpty())
                    Picasso.with(context).load(tagHeaderBean.getMain_img()).resize(750, 300).centerCrop().into(main_img);
                else {
                    if(mDatas.size()>1){
                        final TagArticleBean tagArticleBean = (TagArticleBean)mDatas.get(1).model;
                        if(!tagArticleBean.getMain_img().isEmpty())
                            Picasso.with(context).load(tagArticleBean.getMain_img()).resize(750, 300).centerCrop().into(main_img);
                    }
                }
                // The title comes from setTitle, not from the header bean.
                holder.setText(R.id.found_group_title,title);
                TextView article_num = holder.getView(R.id.found_group_article_num);
                TextView topic_info_tv = holder.getView(R.id.topic_info_tv);
                if(TextUtils.isEmpty(tagHeaderBean.getIntro()))
                    topic_info_tv.setVisibility(View.GONE);
                else
                    topic_info_tv.setText(tagHeaderBean.getIntro());
                // For example, a relate_num of "12" shows "12" followed by the literal suffix, and
                // only the first two characters, the length of "12", get the #FFBF01 color.
                if(!TextUtils.isEmpty(tagHeaderBean.getRelate_num())){
                    Spannable span = new SpannableString(tagHeaderBean.getRelate_num() + "篇文章");
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBF01")), 0, tagHeaderBean.getRelate_num().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    article_num.setText(span);
                }
                // The button is reset to the unfollowed look on every bind, so the cache checks
                // below only need to change it when the id is followed.
                final Button follow_btn = holder.getView(R.id.follow_btn);
                follow_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                follow_btn.setText(context.getResources().getString(R.string.follow));
                follow_btn.setTextColor(context.getResources().getColor(R.color.black));
                if (isSelected) {
                    holder.getView(R.id.selected_choose_layout).setVisibility(View.VISIBLE);
                    final TextView selected_tv = holder.getView(R.id.selected_tv);
                    final TextView new_tv = holder.getView(R.id.new_tv);
                    // The starting highlight comes from typeStr. After that, taps recolor both
                    // labels directly without changing typeStr.
                    if(typeStr.equals("hot")){
                        selected_tv.setTextColor( context.getResources().getColor(R.color.follow_btn));
                        new_tv.setTextColor( context.getResources().getColor(R.color.choose_default_tv));
                    } else {
                        selected_tv.setTextColor( context.getResources().getColor(R.color.choose_default_tv));
                        new_tv.setTextColor( context.getResources().getColor(R.color.follow_btn));
                    }
                    selected_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no listener set, a tap neither reports the choice nor changes
                            // the colors.
                            if (onChooseListener != null) {
                                onChooseListener.onchoose(0);
                                selected_tv.setTextColor( context.getResources().getColor(R.color.follow_btn));
                                new_tv.setTextColor( context.getResources().getColor(R.color.choose_default_tv));
                            }
                        }
                    });

                    new_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onChooseListener != null) {
                                onChooseListener.onchoose(1);
                                selected_tv.setTextColor( context.getResources().getColor(R.color.choose_default_tv));
                                new_tv.setTextColor( context.getResources().getColor(R.color.follow_btn));
                            }
                        }
                    });
                }

                // The followed state is read from the cached id list that matches the page kind.
                if (type == TagArticleActivity.GROUP_TYPE)
                    loadIsFollowGroup(follow_btn, id);
                if (type == TagArticleActivity.TOPIC_TYPE)
                    loadIsFollowTopic(follow_btn, id);

                // isFollow is read when the button is clicked, so a reply that arrived after
                // binding is already reflected.
                follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == TagArticleActivity.GROUP_TYPE) {
                            if (isFollow) {
                                // The local interest count must be above two to unfollow a group.
                                // For example, a count of 3 sends the request, and a success
                                // leaves 2. A count of 2 only shows the toast.
                                int size = MyUtils.getMyInterestSize(context);
                                if (size > 2) {
                                    // The local flag and interest count change when the server
                                    // answers data == 1, together with the button's look.
                                    setUnFollowGroup(follow_btn, id);
                                } else
                                    ToastUtils.showShort(context, "不能关注少于两项");
                            } else {
                                // An analytics event is logged before each follow request. Group
                                // and topic follows log the same event name.
                                MobclickAgent.onEvent(context,"ClickSubscribeTopicDetail");
                                setFollowGroup(follow_btn, id);
                            }
                        }
                        if (type == TagArticleActivity.TOPIC_TYPE) {
                            if (isFollow) {
                                setUnFollowTopic(follow_btn, id);
                            } else {
                                MobclickAgent.onEvent(context,"ClickSubscribeTopicDetail");
                                setFollowTopic(follow_btn, id);
                            }
                        }
                    }
                });
            }
        }else {

            // Any row that is neither the header nor the skipped type must hold a TagArticleBean.
            final TagArticleBean bean = (TagArticleBean) mDatas.get(position).model;

            ImageView main_img = holder.getView(R.id.tag_main_iv);

            // The image is shown only for a non-empty URL, cropped to a square of
            // LayoutUtils.tranSize(context, 200) on each side. Otherwise the view is hidden.
            if (!bean.getMain_img().isEmpty()) {
                main_img.setVisibility(View.VISIBLE);
                int width = LayoutUtils.tranSize(context, 200);
                int height = LayoutUtils.tranSize(context, 200);
                Picasso.with(context).load(bean.getMain_img()).resize(width, height).centerCrop().into(main_img);
            }else main_img.setVisibility(View.GONE);

            // The default icon is set first, so a recycled row whose article has no avatar does
            // not keep the previous avatar.
            holder.setImageResource(R.id.user_icon,R.mipmap.home_default_user_icon);
            if (bean.getUser_avatar()!=null&&!bean.getUser_avatar().isEmpty()) {
                CircleImageView user_icon = holder.getView(R.id.user_icon);
                Picasso.with(context).load(bean.getUser_avatar()).resize(44, 44).into(user_icon);
            }

            holder.setText(R.id.user_nick,bean.getUser_nick());

            holder.setText(R.id.tag_title,bean.getTitle());

            // Emptied first, so a recycled row never keeps the tags of the article bound before it.
            holder.setText(R.id.tag_1,"");
            holder.setText(R.id.tag_2,"");
            holder.setText(R.id.tag_3,"");
            // Only lists of one to three ids fill the tag views. A list of four or more matches no
            // case, so all three tags stay empty.
            List<String> groups = bean.getGroup_list();
            if(groups==null||groups.size()==0);
            else {
                // The followed-interest items are reloaded on each bind before getTagName resolves
                // any id against them.
                items = MyUtils.getMyItems(context);
                switch (groups.size()) {
                    case 1:
                        holder.setText(R.id.tag_1,getTagName(groups.get(0)));
                        break;
                    case 2:
                        holder.setText(R.id.tag_1,getTagName(groups.get(0)));
                        holder.setText(R.id.tag_2,getTagName(groups.get(1)));
                        break;
                    case 3:
                        holder.setText(R.id.tag_1,getTagName(groups.get(0)));
                        holder.setText(R.id.tag_2,getTagName(groups.get(1)));
                        holder.setText(R.id.tag_3,getTagName(groups.get(2)));
                        break;
                }
            }

            holder.setOnClickListener(R.id.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context,"ClickArticleTopicDetail");
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    // The header row takes index 0 of the adapter list but is not in
                    // articleDetailBeans, so the index is shifted back by one. For example, the
                    // article at adapter position 3 opens index 2 of the detail list. If hasHeader
                    // is wrong for the current data, the wrong article opens, or the index is out
                    // of range.
                    if(hasHeader)
                        intent.putExtra("Article_Detail_List_Position", position - 1);
                    else
                        intent.putExtra("Article_Detail_List_Position", position );
                    intent.putExtra("INTENT_CATEGORY_KEY","INTENT_OTHER_ARTICLE");
                    // The whole detail list is passed along with the index, so
                    // setArticleDetailBeans must have given a list that lines up with the article
                    // rows. The default is an empty list.
                    intent.putExtra("INTENT_LIST_KEY",articleDetailBeans);

                    // The context is cast to Activity for the slide transition, so the adapter
                    // must be built with an Activity.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });

            // Tapping the avatar opens the user center for the article's author id.
            holder.setOnClickListener(R.id.user_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("INTENT_USER_ID_KEY",bean.getUserid());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_left_out);
                }
            });
        }
    }

    /**
     * Keeps the given list itself; later changes to it are seen by the click handler.
     */
    public void setArticleDetailBeans(ArrayList<ArticleDetailBean> list){
        articleDetailBeans = list;
    }

    /**
     * Linear scan of items that returns the group name of the first entry whose id matches. It
     * returns null when no entry matches.
     */
    private String getTagName(String id){
        for(int i=0;i<items.size();i++){
            InterestBean bean = items.get(i).getInterestBean();
            if(bean.getId().equals(id))
                return bean.getGroup();
        }
        return null;
    }

    /**
     * 是否已关注此分组
     */
    private void loadIsFollowGroup(final Button group_btn, String gid) {
        try {
            // Reads the cached JSON array of followed group ids and checks it for gid. A miss, an
            // empty array or a missing cache leaves the default look and does not clear isFollow.
            JSONArray group_list = ACache.get(context).getAsJSONArray("FOLLOW_GROUPS_ID_CACHE");
            if (group_list != null && group_list.length() > 0) {
                ArrayList<String> ids = new ArrayList<String>();
                for (int i = 0; i < group_list.length(); i++) {
                    ids.add(group_list.getString(i));
                }
                if (ids.contains(gid)) {
                    group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                    group_btn.setText("已关注");
                    group_btn.setTextColor(context.getResources().getColor(R.color.my_text_color));
                    isFollow = true;
                }
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the button keeps the unfollowed look set during
            // binding.
            e.printStackTrace();
        }
    }


    /**
     * 关注这个分组
     */
    private void setFollowGroup(final Button group_btn, String gid) {
        // With a null body Volley sends this as a GET, so uid and group id travel in the URL built
        // by UrlConstant.setFollowGroup.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.setFollowGroup(userBean.getUid(), gid),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is re-read from its string. A missing or non-numeric data
                        // field throws JSONException, which is caught, and nothing changes.
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                int data = json.getInt("data");
                                // Only data == 1 changes the button, isFollow and the interest count
                                // (raised without an upper check; the same local counter the
                                // unfollow branch reads), and reloads the cached followed ids.
                                if (data==1) {
                                    group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                                    group_btn.setText("已关注");
                                    group_btn.setTextColor(context.getResources().getColor(R.color.my_text_color));
                                    isFollow = true;
                                    MyUtils.setMyInterestSize(context, MyUtils.getMyInterestSize(context) + 1);
                                    MethodConstant.loadFollowList(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged. The flag and the interest count stay as they were.
                        LogUtils.e(error.getMessage());
                    }
                });
        // The request joins the application's shared queue, and its reply arrives later on
        // Volley's delivery thread.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * 取消关注分组
     */
    private void setUnFollowGroup(final Button group_btn, String gid) {
        // Same shape as setFollowGroup with the unfollow URL. On data == 1 it restores the
        // unfollowed look, clears isFollow and lowers the interest count by one.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.setUnFollowGroup(userBean.getUid(), gid),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                int data = json.getInt("data");
                                if (data==1) {
                                    group_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                                    group_btn.setText(context.getResources().getString(R.string.follow));
                                    group_btn.setTextColor(context.getResources().getColor(R.color.black));
                                    isFollow = false;
                                    // This decrement pairs with the increment in setFollowGroup.
                                    // The above-two check in the click handler runs before this
                                    // request is sent.
                                    MyUtils.setMyInterestSize(context, MyUtils.getMyInterestSize(context) - 1);
                                    MethodConstant.loadFollowList(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.e(error.getMessage());
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Same check as loadIsFollowGroup, made against the cached topic id list instead of the group
     * list.
     */
    private void loadIsFollowTopic(final Button group_btn, String id) {
        try {
            JSONArray tag_list = ACache.get(context).getAsJSONArray("FOLLOW_TOPIC_ID_CACHE");
            if (tag_list != null && tag_list.length() > 0) {
                ArrayList<String> ids = new ArrayList<String>();
                for (int i = 0; i < tag_list.length(); i++) {
                    ids.add(tag_list.getString(i));
                }
                if (ids.contains(id)) {
                    group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                    group_btn.setText("已关注");
                    group_btn.setTextColor(context.getResources().getColor(R.color.my_text_color));
                    isFollow = true;
                }
            }
        } catch (JSONException e) {
            // On a JSON error the button keeps the unfollowed look.
            e.printStackTrace();
        }
    }

    /**
     * Sends a form POST through NormalPostRequest with act "add". Unfollowing uses the same URL
     * and differs only by act "del".
     */
    private void setFollowTopic(final Button group_btn, final String id) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean.getUid());
        params.put("tagid", id);
        params.put("act", "add");
        params.put("password", userBean.getPassword());
        params.put("pid", "android" + MyApplication.release);
        params.put("appVersion", MyApplication.versionName);

        Request<JSONObject> request = new NormalPostRequest(UrlConstant.setFollowTopic(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        // Logs the topic id and the raw reply before parsing.
                        LogUtils.i(id);
                        LogUtils.i(response.toString());
                        JSONObject json = new JSONObject(response.toString());
                        int data = json.getInt("data");
                        // Unlike the group path, a topic follow does not change the local interest
                        // count.
                        if (data==1) {
                            group_btn.setBackgroundResource(R.drawable.btn_already_follow_selector);
                            group_btn.setText("已关注");
                            group_btn.setTextColor(context.getResources().getColor(R.color.my_text_color));
                            isFollow = true;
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
        }, params) ;

        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Removes the topic follow with act "del" on the same endpoint that setFollowTopic uses.
     */
    private void setUnFollowTopic(final Button group_btn, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean.getUid());
        params.put("act", "del");
        params.put("tagid", id);
        params.put("password", userBean.getPassword());
        params.put("pid", "android" + MyApplication.release);
        params.put("appVersion", MyApplication.versionName);

        Request<JSONObject> request = new NormalPostRequest(UrlConstant.setFollowTopic(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        LogUtils.i(response.toString());
                        JSONObject json = new JSONObject(response.toString());
                        int data = json.getInt("data");
                        // Only data == 1 restores the unfollowed look and clears isFollow. Any
                        // other value or a failed request leaves both as they were.
                        if (data==1) {
                            group_btn.setBackgroundResource(R.drawable.btn_follow_selector);
                            group_btn.setText(context.getResources().getString(R.string.follow));
                            group_btn.setTextColor(context.getResources().getColor(R.color.black));
                            isFollow = false;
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
        }, params) ;

        MyApplication.getInstance().addToRequestQueue(request);
    }
}
