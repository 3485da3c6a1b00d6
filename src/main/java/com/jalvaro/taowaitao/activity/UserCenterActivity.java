/*
 * Profile page of another user, keyed by the uid passed under INTENT_USER_ID_KEY. onCreate binds
 * views and click handlers, then builds a two-page ViewPager of SampleListFragment lists that
 * share one ParallaxTabHolder with the header. It then queues independent Volley requests for the
 * profile, the follow and fan counts, and, unless the uid is the signed-in user's, the follow
 * state. Responses arrive later and each updates only its own views. isFollow is shared by the
 * follow-state response, the button's click and a successful follow or unfollow, and setFollowView
 * changes it together with the button's look.
 */
package com.jalvaro.taowaitao.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand.SampleListFragment;
import com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand.ParallaxTabHolder;
import com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand.ScrollTabHolderFragment;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.SearchAdapter;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;
import com.jalvaro.taowaitao.constant.APiConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他用户的主页：头部资料、关注/取消关注、关注数和粉丝数、TA的推荐和TA的收藏（SampleListFragment，视差头部）
 */
public class UserCenterActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key for the uid of the profile to show. onCreate reads it once into uid, which
     * every request on this page uses.
     */
    public static final String INTENT_USER_ID_KEY = "INTENT_USER_ID_KEY";

    /**
     * The signed-in user, read in onCreate. Its uid and password are used by the follow-state and
     * follow/unfollow requests.
     */
    private UserBean userBean;
    /**
     * 被查看用户的uid
     */
    private String uid;
    /**
     * Starts false, so until the follow-state response arrives, a tap on the button sends a follow
     * request.
     */
    private boolean isFollow = false;
    /**
     * Text colors for the two button states, loaded once in initView and applied by setFollowView.
     */
    private ColorStateList followColor, already_followColor;

    private RelativeLayout back_btn, follow_layout, fans_layout, recommend_tab, collect_tab;
    private CircleImageView user_icon;
    private TextView user_nick, user_intro, follow_num, fans_num, recommend_tv, collect_tv;
    private Button followBtn;
    private View header;
    private ViewPager viewPager;
    /**
     * Page order equals add order, and the same list is handed to the holder and to the pager
     * adapter.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        userBean = UserBean.getUser(this);
        uid = getIntent().getStringExtra(INTENT_USER_ID_KEY);
        LogUtils.i(uid);

        // initView must run first, because initEvent, initViewPager and the loads all touch the
        // bound views. The loads only enqueue requests, so their views fill in later.
        initView();
        initEvent();
        initViewPager();
        loadUserMessage();
        loadFollowCount();
        // 自己的主页不显示关注按钮
        if (userBean.getUid().equals(uid)) {
            followBtn.setVisibility(View.GONE);
        } else {
            loadIsFollow();
        }

        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        followColor = getResources().getColorStateList(R.color.black);
        already_followColor = getResources().getColorStateList(R.color.my_text_color);

        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        follow_layout = (RelativeLayout) findViewById(R.id.user_center_follow_layout);
        fans_layout = (RelativeLayout) findViewById(R.id.user_center_fans_layout);
        recommend_tab = (RelativeLayout) findViewById(R.id.user_center_recommend_tab);
        collect_tab = (RelativeLayout) findViewById(R.id.user_center_collect_tab);
        user_icon = (CircleImageView) findViewById(R.id.user_center_user_icon);
        user_nick = (TextView) findViewById(R.id.user_center_user_nick);
        user_intro = (TextView) findViewById(R.id.user_center_user_intro);
        follow_num = (TextView) findViewById(R.id.user_center_follow_num);
        fans_num = (TextView) findViewById(R.id.user_center_fans_num);
        recommend_tv = (TextView) findViewById(R.id.user_center_recommend_tv);
        collect_tv = (TextView) findViewById(R.id.user_center_collect_tv);
        followBtn = (Button) findViewById(R.id.user_center_follow_btn);
        header = findViewById(R.id.user_center_header);
        viewPager = (ViewPager) findViewById(R.id.user_center_viewpager);
    }

    private void initEvent() {
        back_btn.setOnClickListener(this);
        follow_layout.setOnClickListener(this);
        fans_layout.setOnClickListener(this);
        recommend_tab.setOnClickListener(this);
        collect_tab.setOnClickListener(this);
        followBtn.setOnClickListener(this);
    }

    /**
     * 第0页TA的推荐，第1页TA的收藏；两页的列表滚动和翻页都交给ParallaxTabHolder移动头部
     */
    private void initViewPager() {
        // The holder gets the header, pager, fragment list and both tab labels before the
        // fragments are added. Each fragment is then given this same holder, and the holder is
        // also registered as page listener, so both list scrolling and page swipes reach it.
        ParallaxTabHolder holder = new ParallaxTabHolder(header, viewPager, fragments, recommend_tv, collect_tv);
        for (int i = 0; i < 2; i++) {
            // i is passed to newInstance as the page index, together with the viewed uid.
            Fragment fragment = SampleListFragment.newInstance(this, i, uid);
            ((ScrollTabHolderFragment) fragment).setScrollTabHolder(holder);
            fragments.add(fragment);
        }
        // SearchAdapter serves fragments from this list by index, so pages appear in the order
        // they were added above.
        viewPager.setAdapter(new SearchAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(holder);
    }

    private void loadUserMessage() {
        // A GET with no body. Its response is parsed into a UserMessageBean that fills the avatar,
        // nickname and intro. Errors are only logged, so the layout defaults stay in place.
        JsonObjectRequest jr = new JsonObjectRequest(UrlConstant.getUserMessage(uid), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            UserMessageBean message = JsonUtils.getUserMessageBean(response.toString());
                            if (message != null) {
                                // A null or empty large header image skips loading, and the avatar
                                // keeps whatever the layout shows.
                                if (message.getHeader_img_max() != null && !message.getHeader_img_max().isEmpty()) {
                                    // The 140 design size is scaled for this screen by
                                    // LayoutUtils.tranSize and used for both sides. centerCrop
                                    // then fills that square without distortion.
                                    int width = LayoutUtils.tranSize(UserCenterActivity.this, 140);
                                    int height = LayoutUtils.tranSize(UserCenterActivity.this, 140);
                                    Picasso.with(UserCenterActivity.this)
                                            .load(message.getHeader_img_max())
                                            .resize(width, height).centerCrop()
                                            .into(user_icon);
                                }
                                user_nick.setText(message.getNick_name());
                                user_intro.setText(message.getIntro());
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
        // Both counters go through loadCount with a label prefix. For example, a data value of 12
        // from the fan-count URL is shown as "粉丝 12".
        loadCount(UrlConstant.getMyFollowCount(uid), follow_num, "关注 ");
        loadCount(UrlConstant.getFollowMeCount(uid), fans_num, "粉丝 ");
    }

    /**
     * The label view and prefix are final so the callback can use them. A response without a data
     * field throws JSONException, which is only printed, so the previous text remains.
     */
    private void loadCount(String url, final TextView num_tv, final String name) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        // getString turns a numeric data value into text, so 12 and "12" both
                        // display as 12.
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

    /**
     * 当前用户是否关注了该用户
     */
    private void loadIsFollow() {
        // Asks whether the signed-in user follows the viewed uid. Only a data value of exactly 1
        // counts as following; any other integer sets the button to the follow state.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.isFollowUser(userBean.getUid(), uid), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        setFollowView(object.getInt("data") == 1);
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

    /**
     * 关注（setfollowUser）或取消关注（cancelfollowUser），成功后切换按钮并刷新粉丝数
     */
    private void followUser(String url, final boolean follow) {
        // The server gets the signed-in uid, the viewed uid as fuid, and the signed-in user's
        // password. The url chosen in onClick decides whether this follows or unfollows.
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean.getUid());
        params.put("fuid", uid);
        params.put("password", userBean.getPassword());
        Request<JSONObject> request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                int errcode = object.getInt("errcode");
                                int data = object.getInt("data");
                                // The button flips only when errcode is 0 and data is nonzero. Any
                                // other reply leaves isFollow and the button unchanged, so the
                                // next tap repeats the same action.
                                if (errcode == 0 && data != 0) {
                                    setFollowView(follow);
                                    // Reloads both the follow count and the fan count, not only
                                    // fans.
                                    loadFollowCount();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.e(volleyError.getMessage());
            }
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Changes the flag and the button's text, color and background in one step. onClick reads the
     * flag to choose between follow and unfollow.
     */
    private void setFollowView(boolean follow) {
        isFollow = follow;
        if (follow) {
            followBtn.setText("已关注");
            followBtn.setTextColor(already_followColor);
            followBtn.setBackgroundResource(R.drawable.btn_already_follow_selector);
        } else {
            followBtn.setText("+关注");
            followBtn.setTextColor(followColor);
            followBtn.setBackgroundResource(R.drawable.btn_follow_selector);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            UserCenterActivity.this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        if (v == followBtn) {
            // The analytics event is sent only for follow taps, before the request and whatever
            // its result.
            if (!isFollow) {
                MobclickAgent.onEvent(this, APiConstant.ClickFollowOtherUserCenter);
                followUser(UrlConstant.setfollowUser(), true);
            } else {
                followUser(UrlConstant.cancelfollowUser(), false);
            }
        }
        if (v == follow_layout) {
            // Both list screens are opened for the viewed uid, not for the signed-in user.
            Intent intent = new Intent(this, MyFollowActivity.class);
            intent.putExtra(MyFollowActivity.INTENT_UID_KEY, uid);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        if (v == fans_layout) {
            Intent intent = new Intent(this, FollowMeActivity.class);
            intent.putExtra(FollowMeActivity.INTENT_UID_KEY, uid);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        if (v == recommend_tab) {
            // Tapping a tab selects the page directly; 0 and 1 match the add order in
            // initViewPager.
            viewPager.setCurrentItem(0);
        }
        if (v == collect_tab) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
