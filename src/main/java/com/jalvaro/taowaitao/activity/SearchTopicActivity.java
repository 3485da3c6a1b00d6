/*
 * Lets the user choose up to three topics and return them to PickTopicActivity. Topics can come
 * from hot tags, from paged search results, or from the typed text added as a new topic. The
 * chosen topics live in addTopic, which arrives as an intent extra and is drawn by tagAdapter;
 * addTopicNames mirrors their names for duplicate checks. Hot tags come from the cache when
 * present, otherwise from the network. Each non-blank edit runs a fresh search from page 0, and
 * load-more appends later pages after a delay. onCreate reads the extra, then initEvent replaces a
 * null list, and only then does loadAlreadyTag bind the adapter to that list.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.CommonAdapter;
import com.jalvaro.taowaitao.adapter.ViewHolder;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.beans.TopicBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.widgets.XListView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.garrorio.tagview.Tag;

import org.json.JSONObject;

public class SearchTopicActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    private EditText search_et;
    private TextView search_tv;
    private RelativeLayout hot_topic_layout;
    private TagFlowLayout hot_topic_tagview;
    private RelativeLayout already_add_topic_layout;
    private TagFlowLayout already_add_topic_tagview;
    private RelativeLayout search_list_layout;
    private XListView mListView;
    private RelativeLayout add_new_topic_layout;

    /**
     * Replaced in onCreate by the intent extra, which can be null until initEvent substitutes an
     * empty list.
     */
    private List<TopicBean> addTopic = new ArrayList<TopicBean>();
    /**
     * Names of the selected topics, kept in step with addTopic by every add and remove path; used
     * to reject a name that is already selected.
     */
    private List<String> addTopicNames = new ArrayList<String>();

    /**
     * Hot tags in display order; a tapped tag's position indexes straight into this list, because
     * the tag adapter is built from it.
     */
    private List<SimpleHotTagBean> simpleHotTagBeans;
    /**
     * Current result rows: the first page replaces it, and load-more pages are appended to it in
     * place.
     */
    private List<TopicBean> searchBeans;

    private ACache aCache;

    /**
     * Last non-blank trimmed search text; onLoadMore reuses it to fetch later pages of the same
     * query.
     */
    private String search_key;
    /**
     * Zero-based result page: reset to 0 by each new search and incremented once per load-more
     * request.
     */
    private int page = 0;

    /**
     * Created with the activity on the main thread, so the delayed append in onLoadMore runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Result code sent back with the selection when the search button is tapped.
     */
    public static int RESULT_CODE = 2;
    private TagAdapter tagAdapter;
    private CommonAdapter<TopicBean> topicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_topic);
        aCache = ACache.get(this);
        // Unchecked cast of the selection passed in; null when the extra is absent, which
        // initEvent handles.
        addTopic = (List<TopicBean>) getIntent().getSerializableExtra(PickTopicActivity.RESULT_LIST);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
        // Hot tags are parsed from the cached string when one exists; otherwise they are requested
        // from the server.
        if (aCache.getAsString("HOT_TAG_CACHE") == null) {
            loadHotTopic();
        } else {
            loadLocalData();
        }
        loadAlreadyTag();
    }

    private void initView() {
        hot_topic_layout = (RelativeLayout) findViewById(R.id.hot_topic_layout);
        hot_topic_tagview = (TagFlowLayout) findViewById(R.id.hot_topic_tagView);
        already_add_topic_layout = (RelativeLayout) findViewById(R.id.already_add_topic_layout);
        already_add_topic_tagview = (TagFlowLayout) findViewById(R.id.already_add_topic_tagView);
        search_list_layout = (RelativeLayout) findViewById(R.id.search_list_layout);
        add_new_topic_layout = (RelativeLayout) findViewById(R.id.add_new_topic_layout);
        mListView = (XListView) findViewById(R.id.search_listView);
        search_et = (EditText) findViewById(R.id.search_et);
        search_tv = (TextView) findViewById(R.id.search_tv);
    }

    private void initEvent() {
        search_tv.setOnClickListener(this);
        add_new_topic_layout.setOnClickListener(this);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-blank edit searches at once, with no throttling, and swaps the hot-tag
                // section for the result list.
                if (s.toString().trim().length() > 0) {
                    hot_topic_layout.setVisibility(View.GONE);
                    search_list_layout.setVisibility(View.VISIBLE);
                    search_key = s.toString().trim();
                    loadSearchResult(search_key);
                }
                // Clearing the field hides results, but hot tags come back only when no topic is
                // selected yet.
                if (s.toString().trim().length() == 0) {
                    search_list_layout.setVisibility(View.GONE);
                    if (addTopic.size() == 0) {
                        hot_topic_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        hot_topic_tagview.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A new topic is built from the hot tag at the tapped position, with type 1,
                // appended to addTopic and its name recorded.
                Tag addTag = new Tag(simpleHotTagBeans.get(position).getTagname());
                addTag.tagTextColor = Color.parseColor("#000000");
                addTag.background = getResources().getDrawable(R.drawable.blank_bg);
                addTag.tagTextPixelSize = LayoutUtils.tranSize(SearchTopicActivity.this, 24);
                addTag.isDeletable = true;
                TopicBean bean = new TopicBean();
                bean.setId(simpleHotTagBeans.get(position).getId());
                bean.setTagname(simpleHotTagBeans.get(position).getTagname());
                bean.setType(1);
                addTopic.add(bean);
                // tagAdapter was built over this same addTopic list, so notifying it redraws the
                // selected-tag view with the new entry.
                tagAdapter.notifyDataChanged();
                addTopicNames.add(simpleHotTagBeans.get(position).getTagname());
                hot_topic_layout.setVisibility(View.GONE);
                already_add_topic_layout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // Topics passed in from the caller show the selected section in place of the hot tags.
        if (addTopic != null && addTopic.size() != 0) {
            hot_topic_layout.setVisibility(View.GONE);
            already_add_topic_layout.setVisibility(View.VISIBLE);
        }
        // An empty list replaces a missing extra so the size checks, adds and adapter binding
        // later on never see null.
        if (addTopic == null) {
            addTopic = new ArrayList<TopicBean>();
        }
        // The name list is filled from the incoming selection so duplicate checks cover topics
        // chosen earlier.
        for (TopicBean bean : addTopic) {
            addTopicNames.add(bean.getTagname());
        }
        // Both pull gestures start disabled; a successful search turns load-more on.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
    }

    private void loadHotTopic() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getSimpleHotTag(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response whose text is empty is ignored and leaves the hot-tag section as laid
                // out.
                if (!response.toString().isEmpty()) {
                    simpleHotTagBeans = JsonUtils.getSimpleHotTagList(response.toString());
                    // A null parse result hides the hot-tag section entirely.
                    if (simpleHotTagBeans != null) {
                        showHotTagView();
                    } else {
                        hot_topic_layout.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the hot-tag section keeps its layout visibility.
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void loadLocalData() {
        simpleHotTagBeans = JsonUtils.getSimpleHotTagList(aCache.getAsString("HOT_TAG_CACHE"));
        if (simpleHotTagBeans != null) {
            showHotTagView();
        } else {
            hot_topic_layout.setVisibility(View.GONE);
        }
    }

    private void showHotTagView() {
        hot_topic_tagview.setAdapter(new TagAdapter<SimpleHotTagBean>(simpleHotTagBeans) {
            @Override
            public View getView(FlowLayout parent, int i, SimpleHotTagBean simpleHotTagBean) {
                // Inflated with attachToRoot false, so the flow layout adds the returned view
                // itself.
                final View tag_layout = LayoutInflater.from(SearchTopicActivity.this).inflate(R.layout.item_tag_view, hot_topic_tagview, false);
                View main_container = tag_layout.findViewById(R.id.container);
                TextView tv = (TextView) tag_layout.findViewById(R.id.tv_tag_item_contain);
                // Hot tags are shown with a leading "#", while selected tags show the bare name.
                tv.setText("#" + simpleHotTagBean.getTagname());
                LayoutUtils.doResize(SearchTopicActivity.this, (ViewGroup) main_container);
                return tag_layout;
            }
        });
    }

    private void loadAlreadyTag() {
        // The adapter is stored in tagAdapter so that every add path can call notifyDataChanged on
        // the shared addTopic list.
        already_add_topic_tagview.setAdapter(tagAdapter = new TagAdapter<TopicBean>(addTopic) {
            @Override
            public View getView(FlowLayout parent, final int i, final TopicBean topicBean) {
                final View tag_layout = LayoutInflater.from(SearchTopicActivity.this).inflate(R.layout.item_select_tag_view, already_add_topic_tagview, false);
                View main_container = tag_layout.findViewById(R.id.container);
                TextView tv = (TextView) tag_layout.findViewById(R.id.tv_tag_item_contain);
                tv.setText(topicBean.getTagname());
                // Tapping a selected tag removes it
                main_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this view was built;
                        // notifyDataChanged then rebuilds the views, so later taps use fresh
                        // positions. For example, with [A, B, C] selected, tapping B removes index
                        // 1, leaving [A, C], and "B" is dropped from the names.
                        addTopic.remove(i);
                        notifyDataChanged();
                        addTopicNames.remove(topicBean.getTagname());
                        // When the last topic goes, the selected section hides, and hot tags
                        // reappear only if the search box is blank, matching the text watcher's
                        // rule.
                        if (addTopic.size() == 0) {
                            already_add_topic_layout.setVisibility(View.GONE);
                            if (search_et.getText().toString().trim().length() == 0) {
                                hot_topic_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });


                LayoutUtils.doResize(SearchTopicActivity.this, (ViewGroup) main_container);
                return tag_layout;
            }
        });
    }

    private void loadSearchResult(String key) {
        // Each new query restarts paging, so load-more continues from page 1.
        page = 0;
        JsonObjectRequest jsonObjectRequest = null;
        try {
            // The key is URL-encoded as UTF-8 and the page is passed as text; for example, "a b"
            // becomes "a+b" with page "0".
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchTopic(URLEncoder.encode(key, "UTF-8"), "" + page), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.toString().isEmpty()) {
                        searchBeans = JsonUtils.getSearchList(response.toString());
                        if (searchBeans != null) {
                            mListView.setVisibility(View.VISIBLE);
                            mListView.setPullLoadEnable(true);
                            // A new adapter replaces any earlier result list, and topicAdapter
                            // keeps it so that load-more can notify it after appending.
                            mListView.setAdapter(topicAdapter = new CommonAdapter<TopicBean>(SearchTopicActivity.this, searchBeans, R.layout.item_search) {
                                @Override
                                public void convert(ViewHolder helper, final TopicBean item) {
                                    helper.setText(R.id.search_result_tv, item.getTagname());
                                    helper.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The selection is capped at three; at the cap a toast
                                            // is shown and nothing is added.
                                            if (addTopic.size() >= 3) {
                                                ToastUtils.showShort(SearchTopicActivity.this, "最多只能选择3个");
                                            } else {
                                                // A name already selected is skipped silently;
                                                // otherwise the result bean itself, with its server
                                                // fields, is added.
                                                if (!addTopicNames.contains(item.getTagname())) {
                                                    Tag addTag = new Tag(item.getTagname());
                                                    addTag.tagTextColor = Color.parseColor("#000000");
                                                    addTag.background = getResources().getDrawable(R.drawable.blank_bg);
                                                    addTag.tagTextPixelSize = LayoutUtils.tranSize(SearchTopicActivity.this, 24);
                                                    addTag.isDeletable = true;
                                                    addTopic.add(item);
                                                    tagAdapter.notifyDataChanged();
                                                    addTopicNames.add(item.getTagname());
                                                    hot_topic_layout.setVisibility(View.GONE);
                                                    already_add_topic_layout.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // A null parse hides only the list; the surrounding result area stays
                            // visible.
                            mListView.setVisibility(View.GONE);
                            mListView.setAdapter(null);
                        }
                    } else {
                        // An empty response body hides the whole result area and turns load-more
                        // off.
                        mListView.setPullLoadEnable(false);
                        search_list_layout.setVisibility(View.GONE);
                        mListView.setAdapter(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed search clears the result area the same way as an empty response.
                    LogUtils.e(error.getMessage());
                    mListView.setPullLoadEnable(false);
                    search_list_layout.setVisibility(View.GONE);
                    mListView.setAdapter(null);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this handler is not reached in
            // practice and the request below is built.
            e.printStackTrace();
        }
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        // The search button confirms the choice: the selection goes back under
        // PickTopicActivity.RESULT_LIST with RESULT_CODE, and the screen closes.
        if (v == search_tv) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PickTopicActivity.RESULT_LIST, (Serializable) addTopic);
            intent.setClass(SearchTopicActivity.this, PickTopicActivity.class);
            intent.putExtras(bundle);
            setResult(RESULT_CODE, intent);
            finish();
            overridePendingTransition(R.anim.stand, R.anim.down_reduce);
        }
        // Adds the typed text as a new topic with an empty id and type 1, under the same
        // three-item cap and name check as search results.
        if (v == add_new_topic_layout) {
            if (addTopic.size() >= 3) {
                ToastUtils.showShort(SearchTopicActivity.this, "最多只能选择3个");
            } else {
                if (!addTopicNames.contains(search_et.getText().toString().trim())) {
                    TopicBean bean = new TopicBean();
                    bean.setId("");
                    bean.setTagname(search_et.getText().toString().trim());
                    bean.setType(1);
                    addTopic.add(bean);
                    addTopicNames.add(search_et.getText().toString().trim());
                    tagAdapter.notifyDataChanged();
                    already_add_topic_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes without setResult, so the caller gets the platform's default canceled result
        // and no selection.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.stand, R.anim.down_reduce);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty because pull-to-refresh is disabled in initEvent.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page advances before the request and is not rolled back on failure. For example,
        // after a search at page 0, the first load-more asks for page 1 and the next for page 2.
        page++;
        JsonObjectRequest jsonObjectRequest = null;
        try {
            jsonObjectRequest = new JsonObjectRequest(UrlConstant.searchTopic(URLEncoder.encode(search_key, "UTF-8"), "" + page), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.toString().isEmpty()) {
                        final List<TopicBean> beans = JsonUtils.getSearchList(response.toString());
                        if (beans != null) {
                            // New rows are appended to searchBeans, the list topicAdapter shows,
                            // after a 2500 ms delay; the loading footer is then stopped.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    searchBeans.addAll(beans);
                                    topicAdapter.notifyDataSetChanged();
                                    onLoad();
                                }

                            }, 2500);
                        } else {
                            // A null or empty page is treated as the end: the footer stops and
                            // load-more is turned off.
                            ToastUtils.showShort(SearchTopicActivity.this, "没有更多了");
                            mListView.stopLoadMore();
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        ToastUtils.showShort(SearchTopicActivity.this, "没有更多了");
                        mListView.stopLoadMore();
                        mListView.setPullLoadEnable(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(error.getMessage());
                    // A network error stops the footer but leaves load-more on, so the user can
                    // pull again.
                    ToastUtils.showShort(SearchTopicActivity.this, "连接错误");
                    mListView.stopLoadMore();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Stops both XListView indicators after appended rows are shown.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics library can track the time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
