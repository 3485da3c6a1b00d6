/*
 * Shows a search screen with one text field and two result pages, articles at page 0 and topics at
 * page 1, held in a ViewPager. Typing in the field or pressing the keyboard's search action sends
 * the trimmed text to both fragments. Each fragment then hides its hot-tag view, shows a loader
 * and loads results. Tapping a tab header switches the page, and each page change recolors the two
 * header labels and logs an analytics event. initView must run before initEvent, because initEvent
 * attaches listeners to the looked-up views and hands the two fragments to the adapter.
 */
package com.jalvaro.taowaitao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.SearchAdapter;
import com.jalvaro.taowaitao.fragment.SearchArticleFragment;
import com.jalvaro.taowaitao.fragment.SearchTopicFragment;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends FragmentActivity implements View.OnClickListener {

    private EditText search_et;
    private TextView cancel_tv;
    private RelativeLayout article_layout, topic_layout;
    private TextView article_tv, topic_tv;
    private ViewPager viewPager;
    /**
     * Order sets the page index: the article fragment is added first (page 0) and the topic
     * fragment second (page 1), which onClick and onPageSelected rely on.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private SearchAdapter searchAdapter;
    private SearchArticleFragment searchArticleFragment;
    private SearchTopicFragment searchTopicFragment;

    /**
     * Time of the last search, in milliseconds. Keystroke searches only fire once more than 500 ms
     * have passed since this value.
     */
    private long searchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        article_layout = (RelativeLayout) findViewById(R.id.article_layout);
        topic_layout = (RelativeLayout) findViewById(R.id.topic_layout);
        article_tv = (TextView) findViewById(R.id.article_tv);
        topic_tv = (TextView) findViewById(R.id.topic_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        search_et = (EditText) findViewById(R.id.search_et);
        viewPager = (ViewPager) findViewById(R.id.search_viewpager);
        // Fresh instances are the default; the loop below swaps in restored ones when the fragment
        // manager already holds them.
        searchArticleFragment = new SearchArticleFragment();
        searchTopicFragment = new SearchTopicFragment();
        // 重建时ViewPager沿用系统恢复的页面，字段也要指向它们
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchArticleFragment) {
                searchArticleFragment = (SearchArticleFragment) fragment;
            } else if (fragment instanceof SearchTopicFragment) {
                searchTopicFragment = (SearchTopicFragment) fragment;
            }
        }
    }

    private void initEvent() {
        article_layout.setOnClickListener(this);
        topic_layout.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        // Starting the clock here also suppresses searches in the first 500 ms after the screen
        // opens. For example, with the screen set up at t=0, an edit at t=300 is skipped, while
        // one at t=700 searches and sets searchTime to 700.
        searchTime = System.currentTimeMillis();
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Throttle live searches to at most one every 500 ms
                if (s.toString().trim().length() > 0) {
                    // An edit inside the window is dropped, not queued, so its text is only
                    // searched if another edit comes after the window or the search key is
                    // pressed.
                    if (System.currentTimeMillis() - searchTime > 500) {
                        searchTime = System.currentTimeMillis();
                        searchArticleFragment.hideHotTagView(true);
                        searchTopicFragment.hideHotTagView(true);
                        searchArticleFragment.showLoader();
                        searchArticleFragment.loadData(s.toString().trim());
                        searchTopicFragment.showLoader();
                        searchTopicFragment.loadData(s.toString().trim());
                    }
                }
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The keyboard is hidden even when the field is blank; only non-blank text
                        // starts a search.
                        InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if (search_et.getText().toString().trim().length() > 0) {
                            // Resetting the clock makes a keystroke that comes right after an
                            // explicit search wait the usual 500 ms.
                            searchTime = System.currentTimeMillis();
                            searchArticleFragment.hideHotTagView(true);
                            searchTopicFragment.hideHotTagView(true);
                            searchArticleFragment.showLoader();
                            searchArticleFragment.loadData(search_et.getText().toString().trim());
                            searchTopicFragment.showLoader();
                            searchTopicFragment.loadData(search_et.getText().toString().trim());
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
        fragments.add(searchArticleFragment);
        fragments.add(searchTopicFragment);
        // The adapter gets the same fragment references that the text listeners call, so results
        // load into the pages being shown.
        searchAdapter = new SearchAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(searchAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 highlights the article label and 1 the topic label; there is no other
                // page.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(SearchActivity.this, "ClickArticleTabSearchResult");
                        article_tv.setTextColor(getResources().getColor(R.color.follow_btn));
                        topic_tv.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 1:
                        MobclickAgent.onEvent(SearchActivity.this, "ClickTopicTabSearchRestult");
                        article_tv.setTextColor(getResources().getColor(R.color.black));
                        topic_tv.setTextColor(getResources().getColor(R.color.follow_btn));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Separate checks are fine here, since a view can match at most one of these fields.
        if (v == article_layout) {
            viewPager.setCurrentItem(0);
        }
        if (v == topic_layout) {
            viewPager.setCurrentItem(1);
        }
        if (v == cancel_tv) {
            // The exit animation is applied right after finish, so the screen leaves the same way
            // here and on the back key.
            finish();
            overridePendingTransition(R.anim.stand, R.anim.down_reduce);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled on ACTION_DOWN and consumed by returning true, so the default
        // back handling never runs and the custom exit animation is used instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.stand, R.anim.down_reduce);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
