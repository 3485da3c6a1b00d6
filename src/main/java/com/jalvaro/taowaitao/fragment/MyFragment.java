/*
 * Builds the profile tab. Its header shows the avatar, nick name and intro from the stored user
 * plus follow and fan counts, above a two-page ViewPager of list fragments whose scrolling moves
 * the header through a shared ParallaxTabHolder. onCreateView binds views and clicks, builds the
 * pager, shows the stored user, then queues requests for the server profile and both counts; the
 * profile reply is written back into the stored UserBean and redrawn. updateData reads the stored
 * user again, repeats the requests, reattaches the list pages and resets the header offset.
 */
package com.jalvaro.taowaitao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand.SampleListFragment;
import com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand.ParallaxTabHolder;
import com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand.ScrollTabHolderFragment;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.AboutUSActivity;
import com.jalvaro.taowaitao.activity.EditPersonalMessageActivity;
import com.jalvaro.taowaitao.activity.FollowMeActivity;
import com.jalvaro.taowaitao.activity.MyFollowActivity;
import com.jalvaro.taowaitao.adapter.SearchAdapter;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fb.ConversationListActivity;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "我的"标签页：个人资料头部、关注/粉丝数、我的推荐和我的收藏（SampleListFragment，视差头部），
 * 以及编辑资料、关于、反馈入口
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private View root_View;
    private Context context;
    private UserBean userBean;

    private RelativeLayout feedback_layout, about_layout, follow_layout, fans_layout, recommend_tab, collect_tab;
    private CircleImageView user_icon;
    private TextView user_nick, user_intro, follow_num, fans_num, recommend_tv, collect_tv;
    private Button edit_btn;
    /**
     * Moved by ParallaxTabHolder as the lists scroll; updateData sets its translation back to 0.
     */
    private View header;
    private ViewPager viewPager;
    /**
     * Filled once in initViewPager with two pages at index 0 and 1. The adapter, the holder and
     * updateData all work from this list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public MyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_my, container, false);
        View main_container = root_View.findViewById(R.id.container);
        // initView must run first: it sets context and userBean, which every later step uses.
        initView();
        initEvent();
        initViewPager();
        setUserView();
        // The stored user is shown at once and replaced when the server profile arrives.
        loadUserMessage();
        loadFollowCount();
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return root_View;
    }

    private void initView() {
        context = getActivity();
        // The profile reply later writes into this same object before saving it.
        userBean = UserBean.getUser(context);

        feedback_layout = (RelativeLayout) root_View.findViewById(R.id.my_feedback_layout);
        about_layout = (RelativeLayout) root_View.findViewById(R.id.my_about_layout);
        follow_layout = (RelativeLayout) root_View.findViewById(R.id.my_follow_layout);
        fans_layout = (RelativeLayout) root_View.findViewById(R.id.my_fans_layout);
        recommend_tab = (RelativeLayout) root_View.findViewById(R.id.my_recommend_tab);
        collect_tab = (RelativeLayout) root_View.findViewById(R.id.my_collect_tab);
        user_icon = (CircleImageView) root_View.findViewById(R.id.my_user_icon);
        user_nick = (TextView) root_View.findViewById(R.id.my_user_nick);
        user_intro = (TextView) root_View.findViewById(R.id.my_user_intro);
        follow_num = (TextView) root_View.findViewById(R.id.my_follow_num);
        fans_num = (TextView) root_View.findViewById(R.id.my_fans_num);
        recommend_tv = (TextView) root_View.findViewById(R.id.my_recommend_tv);
        collect_tv = (TextView) root_View.findViewById(R.id.my_collect_tv);
        edit_btn = (Button) root_View.findViewById(R.id.my_edit_btn);
        header = root_View.findViewById(R.id.my_header);
        viewPager = (ViewPager) root_View.findViewById(R.id.my_viewpager);
    }

    private void initEvent() {
        feedback_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
        follow_layout.setOnClickListener(this);
        fans_layout.setOnClickListener(this);
        recommend_tab.setOnClickListener(this);
        collect_tab.setOnClickListener(this);
        edit_btn.setOnClickListener(this);
    }

    /**
     * 第0页我的推荐，第1页我的收藏；两页的列表滚动和翻页都交给ParallaxTabHolder移动头部
     */
    private void initViewPager() {
        // fragments is still empty when it is passed here; the loop below fills it.
        ParallaxTabHolder holder = new ParallaxTabHolder(header, viewPager, fragments, recommend_tv, collect_tv);
        for (int i = 0; i < 2; i++) {
            // Each page gets the same uid and the same holder. The cast needs the page to be a
            // ScrollTabHolderFragment.
            Fragment fragment = SampleListFragment.newInstance(context, i, userBean.getUid());
            ((ScrollTabHolderFragment) fragment).setScrollTabHolder(holder);
            fragments.add(fragment);
        }
        // Uses the child fragment manager, so the pages belong to this fragment and are the ones
        // updateData detaches and reattaches.
        viewPager.setAdapter(new SearchAdapter(getChildFragmentManager(), fragments));
        // The same holder also listens for page changes, so both page swipes and list scrolls
        // reach it.
        viewPager.addOnPageChangeListener(holder);
    }

    /**
     * 重新读取个人资料、关注数和两个列表（MainActivity切回本页和onRestart时调用）
     */
    public void updateData() {
        // Read again so any user saved since creation is shown; the requests below then use its
        // uid.
        userBean = UserBean.getUser(context);
        setUserView();
        loadUserMessage();
        loadFollowCount();
        // 重新attach后SampleListFragment会重建视图并重新加载第一页；onRestart时还在onStart之前，状态已保存
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Skips pages not yet added to the child manager, since those have no view to rebuild.
            if (fragment.isAdded()) {
                transaction.detach(fragment).attach(fragment);
            }
        }
        // With state already saved, a plain commit would throw IllegalStateException; this variant
        // commits anyway.
        transaction.commitAllowingStateLoss();
        // Puts the header back at its unscrolled position to match the rebuilt lists.
        header.setTranslationY(0);
    }

    private void setUserView() {
        // Loads only when a non-empty URL is set; otherwise the icon keeps what it already shows.
        if (userBean.getUrl() != null && !userBean.getUrl().isEmpty()) {
            // Both sides use the same scaled 140, giving a square target that centerCrop fills.
            int width = LayoutUtils.tranSize(context, 140);
            int height = LayoutUtils.tranSize(context, 140);
            Picasso.with(context)
                    .load(userBean.getUrl())
                    .resize(width, height).centerCrop()
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(user_icon);
        }
        user_nick.setText(userBean.getNick_name());
        user_intro.setText(userBean.getIntro());
    }

    /**
     * 从服务器更新个人资料并保存
     */
    private void loadUserMessage() {
        JsonObjectRequest jr = new JsonObjectRequest(UrlConstant.getUserMessage(userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            UserMessageBean message = JsonUtils.getUserMessageBean(response.toString());
                            // When getUserMessageBean gives null, nothing is stored or redrawn.
                            if (message != null) {
                                // The large header image becomes the stored avatar URL. These four
                                // fields overwrite the stored user, and the rest, such as uid and
                                // password, stay as they were.
                                userBean.setUrl(message.getHeader_img_max());
                                userBean.setSex(message.getSex());
                                userBean.setNick_name(message.getNick_name());
                                userBean.setIntro(message.getIntro());
                                // Saved before the redraw, so the screen and the stored user agree
                                // and later getUser calls see these values.
                                UserBean.updateUser(context, userBean);
                                setUserView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jr);
    }

    private void loadFollowCount() {
        loadCount(UrlConstant.getMyFollowCount(userBean.getUid()), follow_num, "关注 ");
        loadCount(UrlConstant.getFollowMeCount(userBean.getUid()), fans_num, "粉丝 ");
    }

    /**
     * Puts name in front of the raw data value with no parsing, so any text in data is shown as it
     * is.
     */
    private void loadCount(String url, final TextView num_tv, final String name) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        // Example: the reply {"data":"12"} with name "关注 " shows "关注 12".
                        num_tv.setText(name + new JSONObject(response.toString()).getString("data"));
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
        Intent intent = null;
        if (v == edit_btn) {
            intent = new Intent(context, EditPersonalMessageActivity.class);
        }
        if (v == follow_layout) {
            intent = new Intent(context, MyFollowActivity.class);
            // Passes the stored uid under each target activity's own key constant.
            intent.putExtra(MyFollowActivity.INTENT_UID_KEY, userBean.getUid());
        }
        if (v == fans_layout) {
            intent = new Intent(context, FollowMeActivity.class);
            intent.putExtra(FollowMeActivity.INTENT_UID_KEY, userBean.getUid());
        }
        if (v == about_layout) {
            intent = new Intent(context, AboutUSActivity.class);
        }
        if (v == feedback_layout) {
            intent = new Intent(context, ConversationListActivity.class);
        }
        // The two tab rows only switch pages and leave intent null, so no activity starts for
        // them.
        if (v == recommend_tab) {
            viewPager.setCurrentItem(0);
        }
        if (v == collect_tab) {
            viewPager.setCurrentItem(1);
        }
        if (intent != null) {
            // context comes from getActivity, so the cast holds; the push animations are applied
            // to this start.
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }
}
