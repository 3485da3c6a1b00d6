/*
 * Shows a swipeable pager of articles from the list passed in the intent, opening at the position
 * the caller gives, with a bottom bar to like, collect, share or forward the article or go to the
 * next one. onCreate reads the extras, then initView builds the adapter and icons before initEvent
 * wires the listeners. set_pos is the selected page; onPageSelected keeps it current, and every
 * button acts on it. Like and collect change the icon at once, send a Volley GET request and
 * update the article bean only when the server replies with data 1; like changes are also
 * broadcast.
 */
package com.jalvaro.taowaitao.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.ArticleDetailAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.ArticleDetailFragment;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.SPUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import zhy.com.highlight.HighLight;

//文章详情页（内容可滑动）
public class ArticleDetailActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Intent extra with the page to open; onCreate raises a negative value to 0.
     */
    public static final String INTENT_KEY = "Article_Detail_List_Position";
    /**
     * Intent extra holding the serializable ArrayList of ArticleDetailBean shown in the pager.
     */
    public static final String INTENT_LIST_KEY = "INTENT_LIST_KEY";
    public static final String INTENT_OTHER_ARTICLE = "INTENT_OTHER_ARTICLE";
    public static final String INTENT_MESSAGE_ARTICLE = "INTENT_MESSAGE_ARTICLE";
    /**
     * Intent extra naming the list's category; initView renames INTENT_MESSAGE_ARTICLE to
     * MESSAGE_CATEGORY, which the share action checks.
     */
    public static final String INTENT_CATEGORY_KEY = "INTENT_CATEGORY_KEY";
    public static final String ID_CATEGORY = "ID_CATEGORY";
    /**
     * Page reported by onPageScrolled; only the end-of-list check reads it, while the buttons use
     * set_pos.
     */
    private int mPosition = 0;// 当前页数
    /**
     * Selected page index read by every bottom-bar action, by share and by changeLike; the intent
     * and onPageSelected set it.
     */
    private int set_pos;// 设置的页数
    private ViewPager viewPager;
    private RelativeLayout back_btn;
    private RelativeLayout next_layout;
    private RelativeLayout share_btn;
    private RelativeLayout bottom_like_layout;
    private RelativeLayout bottom_collect_layout;
    private RelativeLayout bottom_forward_layout;
    private Handler handler = new Handler();
    private ArrayList<ArticleDetailBean> articleDetailBeans;
    /**
     * Starts at -1, so the first onPageScrolled during a drag with an offset of 0 sees -1 < 0 and
     * sets isRight to true.
     */
    private int lastValue = -1;// viewpaPager最后的偏移量(左右滑动)
    private boolean isRight = false;
    /**
     * True from the start of a drag until the pager settles; SCROLL_STATE_IDLE leaves it
     * unchanged.
     */
    private boolean isScrolling = false;
    private ArticleDetailAdapter articleDetailAdapter;
    private ImageView bottom_like_iv, bottom_collect_iv;
    /**
     * Points at the live activity from onCreate until onDestroy sets it back to null, so other
     * code can reach it through this public static field.
     */
    public static ArticleDetailActivity instantce = null;
    private UserBean userBean;
    /**
     * Read from the stored IS_SHOW_DETAIL_FORWARD value in onCreate, and set to false once the tip
     * has been shown.
     */
    private boolean isShowForward = false;
    /**
     * onCreate replaces this value with the INTENT_CATEGORY_KEY extra before initView reads it.
     */
    private String category = "COMMON_CATEGORY";
    /**
     * Read from the ID_CATEGORY extra, false when the extra is absent, and passed unchanged to the
     * adapter.
     */
    private boolean isCommentID = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        instantce = this;
        userBean = UserBean.getUser(this);
        set_pos = getIntent().getIntExtra(INTENT_KEY, 0);
        category = getIntent().getStringExtra(INTENT_CATEGORY_KEY);
        isCommentID = getIntent().getBooleanExtra(ID_CATEGORY, false);
        isShowForward = (boolean) SPUtils.get(this, "IS_SHOW_DETAIL_FORWARD", true);
        // Clamps a negative page to the first one, so an extra of -3 opens page 0. There is no
        // upper bound check, so the list must hold index set_pos.
        if (set_pos < 0) {
            set_pos = 0;
        }
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
        // showForwardTipMask stores false under the same key, so later onCreate calls read false
        // and skip the tip.
        if (isShowForward) {
            showForwardTipMask();
        }
    }

    /**
     * Binds the views, takes the article list from the intent, sets a new adapter on the pager and
     * sets the like and collect icons for the starting page. onNewIntent calls it again to load a
     * different list.
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.article_viewpager);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        share_btn = (RelativeLayout) findViewById(R.id.share_btn);
        next_layout = (RelativeLayout) findViewById(R.id.detail_bottom_next_layout);
        bottom_like_layout = (RelativeLayout) findViewById(R.id.detail_bottom_like_layout);
        bottom_collect_layout = (RelativeLayout) findViewById(R.id.detail_bottom_collect_layout);
        bottom_forward_layout = (RelativeLayout) findViewById(R.id.detail_bottom_forward_layout);
        bottom_like_iv = (ImageView) findViewById(R.id.detail_bottom_like_iv);
        bottom_collect_iv = (ImageView) findViewById(R.id.detail_bottom_collect_iv);

        // The list is read from the intent for every category; the message category is renamed below.
        if (!category.equals(INTENT_MESSAGE_ARTICLE)) {
            articleDetailBeans = (ArrayList<ArticleDetailBean>) getIntent().getSerializableExtra(INTENT_LIST_KEY);
        }
        if (category.equals(INTENT_MESSAGE_ARTICLE)) {
            articleDetailBeans = (ArrayList<ArticleDetailBean>) getIntent().getSerializableExtra(INTENT_LIST_KEY);
            category = "MESSAGE_CATEGORY";
        }

        // The adapter gets the list, the possibly renamed category and isCommentID; when
        // onNewIntent runs this again, a new adapter replaces the earlier one.
        articleDetailAdapter = new ArticleDetailAdapter(getSupportFragmentManager(), this, articleDetailBeans, category, isCommentID);
        viewPager.setAdapter(articleDetailAdapter);
        // On the first run, initEvent has not yet attached onPageSelected, so the icons for the
        // starting page are set below by hand.
        viewPager.setCurrentItem(set_pos);
        // The bean flags are compared with the string "1"; any other value, such as "0", shows the
        // plain icon.
        if (articleDetailBeans.get(set_pos).getIs_vote().equals("1")) {
            bottom_like_iv.setBackgroundResource(R.mipmap.like_hl);
        } else {
            bottom_like_iv.setBackgroundResource(R.mipmap.detail_bottom_like);
        }
        if (articleDetailBeans.get(set_pos).getIs_fav().equals("1")) {
            bottom_collect_iv.setBackgroundResource(R.mipmap.detail_bottom_collect_hl);
        } else {
            bottom_collect_iv.setBackgroundResource(R.mipmap.detail_bottom_collect);
        }
    }

    /**
     * Uses this activity as the click listener for all six buttons. Adds a page listener that
     * keeps set_pos and the icons in step and shows a toast at the end of the list.
     */
    private void initEvent() {
        back_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        next_layout.setOnClickListener(this);
        bottom_like_layout.setOnClickListener(this);
        bottom_collect_layout.setOnClickListener(this);
        bottom_forward_layout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // position is the page at the left edge of the current scroll, so during a swipe
                // it can differ from set_pos.
                mPosition = position;
                if (isScrolling) {
                    // Compares this offset with the previous one: 80 then 120 pixels sets isRight
                    // to true, 120 then 80 sets it to false, and an equal pair also sets false.
                    // Outside a drag, only lastValue is updated.
                    if (lastValue > positionOffsetPixels) {
                        // 递减
                        isRight = false;
                    } else if (lastValue < positionOffsetPixels) {
                        // 递增
                        isRight = true;
                    } else if (lastValue == positionOffsetPixels) {
                        isRight = false;
                    }
                }
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps set_pos in step with the pager whether a swipe, next_layout or initView
                // moved it, and refreshes both icons from the newly selected bean.
                set_pos = position;
                if (articleDetailBeans.get(position).getIs_vote().equals("1")) {
                    bottom_like_iv.setBackgroundResource(R.mipmap.like_hl);
                } else {
                    bottom_like_iv.setBackgroundResource(R.mipmap.detail_bottom_like);
                }
                if (articleDetailBeans.get(position).getIs_fav().equals("1")) {
                    bottom_collect_iv.setBackgroundResource(R.mipmap.detail_bottom_collect_hl);
                } else {
                    bottom_collect_iv.setBackgroundResource(R.mipmap.detail_bottom_collect);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // The end-of-list toast fires when a drag starts on the last page, using the
                // isRight value left by the earlier onPageScrolled calls.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                    // With 5 articles, for example, the toast can only fire when mPosition is 4.
                    if (mPosition == articleDetailBeans.size() - 1)
                        if (isRight) {
                            // 最后一个page已经完全显示出来了,并且是向右滑动的
                            ToastUtils.showShort(ArticleDetailActivity.this, "翻到底了~");
                        }
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isScrolling = false;
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent() calls below see the new extras. After these three fields,
        // initView reads the new list and moves the pager to the new position.
        setIntent(intent);
        set_pos = getIntent().getIntExtra(INTENT_KEY, 0);
        category = getIntent().getStringExtra(INTENT_CATEGORY_KEY);
        isCommentID = getIntent().getBooleanExtra(ID_CATEGORY, false);
        // initEvent is not called again, because initView finds the same views and those views
        // keep the listeners attached in onCreate.
        initView();
    }

    @Override
    public void onClick(View v) {

        if (v == back_btn) {
            // When MyUtils.isExsitMianActivity returns false, MainActivity is started before
            // finishing, so closing this page leads to MainActivity.
            boolean isMain = MyUtils.isExsitMianActivity(ArticleDetailActivity.this, MainActivity.class);
            if (isMain) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                Intent intent = new Intent(ArticleDetailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        }

        if (v == share_btn) {
            // For messages, the list field is replaced by MyApplication.getMessagearticleBeans()
            // and stays replaced, so set_pos indexes into that list here and in later actions.
            if (category.equals("MESSAGE_CATEGORY")) {
                articleDetailBeans = MyApplication.getMessagearticleBeans();
            }
            Intent intent = new Intent(this, ShareActivity.class);
            // The share screen receives the title, id, recommend text, main image and share URL of
            // the selected article as extras.
            intent.putExtra(ShareActivity.INTENT_TITLE_KEY, articleDetailBeans.get(set_pos).getTitle());
            intent.putExtra(ShareActivity.INTENT_ID_KEY, articleDetailBeans.get(set_pos).getId());
            intent.putExtra(ShareActivity.INTENT_RECOMMEND_KEY, articleDetailBeans.get(set_pos).getRecommend());
            intent.putExtra(ShareActivity.INTENT_IMG_KEY, articleDetailBeans.get(set_pos).getMain_img());
            intent.putExtra(ShareActivity.INTENT_SHARE_URL_KEY, articleDetailBeans.get(set_pos).getShare_url());
            startActivity(intent);
            overridePendingTransition(R.anim.zooin, R.anim.zooin);
        }

        if (v == next_layout) {
            // Stops at the last page: with 5 articles and set_pos 4, nothing happens. Otherwise
            // the pager moves, and onPageSelected updates set_pos and the icons.
            if (set_pos < articleDetailBeans.size() - 1) {
                viewPager.setCurrentItem(set_pos + 1);
            }
        }
        if (v == bottom_like_layout) {
            // Toggles by the bean's current flag; setLike and cancelLike also set the icon
            // themselves before sending their requests.
            if (articleDetailBeans.get(set_pos).getIs_vote().equals("1")) {
                cancelLike();
                bottom_like_iv.setBackgroundResource(R.mipmap.detail_bottom_like);
            } else {
                setLike();
                bottom_like_iv.setBackgroundResource(R.mipmap.like_hl);
            }
        }
        if (v == bottom_collect_layout) {
            if (articleDetailBeans.get(set_pos).getIs_fav().equals("1")) {
                cancelCollect();
            } else {
                ArticleDetailFragment fragment = (ArticleDetailFragment) articleDetailAdapter.getFragment(set_pos);
                // 自己的文章无法收藏
                if (!userBean.getUid().equals(fragment.bean.getUserid())) {
                    setCollect();
                }
            }
        }
        if (v == bottom_forward_layout) {
            // Logs the analytics event, then opens the forward screen with the article id and
            // title from the fragment's bean. The id comes from getArticle_id, while like, collect
            // and share use getId of the list entry.
            MobclickAgent.onEvent(ArticleDetailActivity.this,"ClickForwardArticleDetail");
            ArticleDetailFragment fragment = (ArticleDetailFragment) articleDetailAdapter.getFragment(set_pos);
            Intent intent = new Intent(ArticleDetailActivity.this, ForwardArticleActivity.class);
            intent.putExtra(ForwardArticleActivity.INTENT_KEY_ID, fragment.bean.getArticle_id());
            intent.putExtra(ForwardArticleActivity.INTENT_KEY_TITLE, fragment.bean.getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.down_plus, R.anim.stand);
        }
    }

    /**
     * Highlights the icon at once, then asks the server to record a like for the selected article
     * and user. pos is captured so the reply updates the article the request was sent for, even if
     * set_pos has moved since.
     */
    private void setLike() {
        bottom_like_iv.setBackgroundResource(R.mipmap.like_hl);
        final int pos = set_pos;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleLike(articleDetailBeans.get(set_pos).getId(), userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                // A reply without an integer data field throws JSONException,
                                // which is printed and leaves the bean unchanged with no broadcast
                                // sent. A data value other than 1 also changes nothing.
                                if (jsonObject.getInt("data") == 1) {
                                    articleDetailBeans.get(pos).setIs_vote("1");
                                    MobclickAgent.onEvent(ArticleDetailActivity.this,"ClickUpArticleDetail");
                                    // Receivers get LIKE_FLAG and SET_POSITION: the page the like
                                    // was sent from, even if the user has swiped on since.
                                    Intent mIntent = new Intent("SEND_BROADCAST");
                                    mIntent.putExtra("LIKE_FLAG", true);
                                    mIntent.putExtra("SET_POSITION", pos);
                                    sendBroadcast(mIntent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and the icon keeps the state that was set before the
                // request.
                LogUtils.e(error.getMessage());
            }
        });
        // 将请求添加到队列中
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Works like setLike but clears the like: the icon is reset first, and on data 1 the bean's
     * is_vote becomes "0" and LIKE_FLAG false is broadcast with pos.
     */
    private void cancelLike() {
        bottom_like_iv.setBackgroundResource(R.mipmap.detail_bottom_like);
        final int pos = set_pos;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleLike(articleDetailBeans.get(set_pos).getId(), userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getInt("data") == 1) {
                                    articleDetailBeans.get(pos).setIs_vote("0");
                                    Intent mIntent = new Intent("SEND_BROADCAST");
                                    mIntent.putExtra("LIKE_FLAG", false);
                                    mIntent.putExtra("SET_POSITION", pos);
                                    // Sent as an ordered broadcast with no required permission, so
                                    // receivers get it one at a time by priority, unlike the plain
                                    // broadcast in setLike.
                                    sendOrderedBroadcast(mIntent, null);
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
        // 将请求添加到队列中
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Highlights the collect icon, then requests a collect for the selected article and user. On
     * data 1 it marks the bean at the captured pos as collected and logs an analytics event; no
     * broadcast is sent.
     */
    private void setCollect() {
        bottom_collect_iv.setBackgroundResource(R.mipmap.detail_bottom_collect_hl);
        final int pos = set_pos;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.ArticleCollect(articleDetailBeans.get(set_pos).getId(), userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getInt("data") == 1) {
                                    articleDetailBeans.get(pos).setIs_fav("1");
                                    MobclickAgent.onEvent(ArticleDetailActivity.this,"ClickFavArticleDetail");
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
        // 将请求添加到队列中
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Resets the collect icon and requests the removal; on data 1 only the bean at pos is marked
     * "0", with no event or broadcast.
     */
    private void cancelCollect() {
        bottom_collect_iv.setBackgroundResource(R.mipmap.detail_bottom_collect);
        final int pos = set_pos;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.cancleArticleCollect(articleDetailBeans.get(set_pos).getId(), userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.toString().isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getInt("data") == 1) {
                                    articleDetailBeans.get(pos).setIs_fav("0");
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
        // 将请求添加到队列中
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Applies a like state to the page at set_pos without any request, setting both the icon and
     * the bean's is_vote: "1" for true and "0" for false.
     */
    public void changeLike(boolean liked) {
        if (liked) {
            bottom_like_iv.setBackgroundResource(R.mipmap.like_hl);
            articleDetailBeans.get(set_pos).setIs_vote("1");
        } else {
            bottom_like_iv.setBackgroundResource(R.mipmap.detail_bottom_like);
            articleDetailBeans.get(set_pos).setIs_vote("0");
        }
    }

    // 跟新文章列表
    public void refreshAdapter() {
        // notifyDataSetChanged makes the pager query the adapter again after the bean list has
        // changed.
        articleDetailAdapter.notifyDataSetChanged();
    }

    // 响应后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key the same way as back_btn, and only on ACTION_DOWN. Returning true
        // consumes the key, so the default handling does not finish the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isMain = MyUtils.isExsitMianActivity(ArticleDetailActivity.this, MainActivity.class);
            if (isMain) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                Intent intent = new Intent(ArticleDetailActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of the page session to the analytics SDK; onPause reports its end.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it no longer points at a destroyed activity.
        instantce = null;
    }

    /**
     * Shows an overlay anchored on the container that highlights forward_btn with
     * layout_show_article_forward. maskColor(0) is a fully transparent ARGB color.
     */
    private void showForwardTipMask() {
        HighLight mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.container))
                .intercept(false)
                .setIsSlide(true)
                .maskColor(0)
                .setClickBtn(R.id.detail_forward_btn)
                .addHighLight(
                        R.id.forward_btn,
                        R.layout.layout_show_article_forward,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin,
                                               float bottomMargin, RectF rectF,
                                               HighLight.MarginInfo marginInfo) {
                                // The tip layout is placed with fixed margins of 200 and 830,
                                // converted by LayoutUtils.tranSize, rather than computed from
                                // rectF.
                                marginInfo.leftMargin = LayoutUtils
                                        .tranSize(
                                                ArticleDetailActivity.this,
                                                200);
                                marginInfo.topMargin = LayoutUtils
                                        .tranSize(
                                                ArticleDetailActivity.this,
                                                830);
                            }
                        });
        mHightLight.show();
        // Stores false under the key that onCreate reads, so later creations skip the tip, and
        // clears the field for this instance as well.
        SPUtils.put(ArticleDetailActivity.this, "IS_SHOW_DETAIL_FORWARD", false);
        isShowForward = false;
    }
}
