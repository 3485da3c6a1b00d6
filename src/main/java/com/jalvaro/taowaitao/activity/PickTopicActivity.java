/*
 * Implements the last step of publishing a recommended article. The title, image URL, content,
 * link and recommendation text arrive as intent extras. The user picks interest groups from a
 * four-column grid and may add topics chosen in SearchTopicActivity. The picks build the groups
 * and tags JSON arrays, which sendToServlet posts from a worker thread, with results handed back
 * to the UI thread through handler. On success it refreshes the home page and closes both this
 * screen and RecommendMyArticleActivity through their static instance fields.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.GroupPickAdapter;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.TopicBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.HomePageFragment;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.HttpUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes the back, add-topic and done clicks through one onClick by comparing the clicked view
 * with the stored view fields.
 */
public class PickTopicActivity extends Activity implements View.OnClickListener {

    private ACache aCache;
    private RelativeLayout loader;
    private RelativeLayout back_btn;
    private RelativeLayout add_topic_layout;
    private RecyclerView mRecyclerView;
    private TextView done_publish;
    private TextView topic_detail;
    private TextView topic_selected;

    private GroupPickAdapter groupPickAdapter;

    /**
     * onCreate overwrites these defaults with getStringExtra, which yields null for an absent
     * extra; only imgurl is checked for null or empty before it is sent.
     */
    private String title = "";
    private String imgurl = "";
    private String content = "";
    private String url = "";
    private String recommend = "";

    /**
     * Both arrays are rebuilt from scratch: groups on each done tap, tags on each topic result.
     * sendToServlet sends them as JSON text in the POST parameters.
     */
    private JSONArray groups = new JSONArray();
    private JSONArray tags = new JSONArray();

    /**
     * Holds the topics last returned from SearchTopicActivity. It is passed back under RESULT_LIST
     * when that screen opens again, so earlier picks carry over.
     */
    private List<TopicBean> addTopic = new ArrayList<>();

    /**
     * Created during construction on the main thread, so the worker thread in sendToServlet posts
     * its UI updates to the main looper through it.
     */
    private Handler handler = new Handler();


    /**
     * Request code and extra keys shared with the activities that start this one and with
     * SearchTopicActivity.
     */
    public  static int REQUEST_CODE = 1;
    public static String RESULT_LIST = "RESULT_LIST";
    public static String PUBLISH_TITLE = "PUBLISH_TITLE";
    public static String PUBLISH_IMG_URL = "PUBLISH_IMG_URL";
    public static String PUBLISH_CONTENT = "PUBLISH_CONTENT";
    public static String PUBLISH_URL = "PUBLISH_URL";
    public static String PUBLISH_RECOMMEND = "PUBLISH_RECOMMEND";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_topic);
        aCache = ACache.get(this);
        title = getIntent().getStringExtra(PUBLISH_TITLE);
        imgurl = getIntent().getStringExtra(PUBLISH_IMG_URL);
        content = getIntent().getStringExtra(PUBLISH_CONTENT);
        url = getIntent().getStringExtra(PUBLISH_URL);
        recommend = getIntent().getStringExtra(PUBLISH_RECOMMEND);
        initView();
        initEvent();

        // A null cached string triggers a network load, which also fills the cache. Otherwise the
        // cached JSON is parsed with no request at all.
        if (aCache.getAsString("GROUPS_CACHE") == null) {
            loadData();
        } else {
            loadLocalData();
        }
        // Runs after setContentView so the container view exists when it is resized.
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        loader = (RelativeLayout) findViewById(R.id.loader);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        add_topic_layout = (RelativeLayout) findViewById(R.id.add_topic_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_list);
        done_publish = (TextView) findViewById(R.id.done_publish_text);
        topic_detail = (TextView) findViewById(R.id.topic_detail);
        topic_selected = (TextView) findViewById(R.id.topic_selected);
    }

    private void initEvent() {
        back_btn.setOnClickListener(this);
        add_topic_layout.setOnClickListener(this);
        done_publish.setOnClickListener(this);
        // Lays out the group list in a grid with four cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    private void loadData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllInterestList(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // With an empty body, or a list that fails to parse, no adapter is set.
                // groupPickAdapter then stays null, and a done tap does nothing.
                if (!response.toString().isEmpty()) {
                    List <InterestBean> interestBeans = JsonUtils.getInterestList(response.toString());
                    if (interestBeans != null) {
                        // Assigns the field inside the setAdapter call, because onClick later
                        // reads the selection from this same adapter.
                        mRecyclerView.setAdapter(groupPickAdapter = new GroupPickAdapter(PickTopicActivity.this, interestBeans));
                        groupPickAdapter.setOnSelectListener(new GroupPickAdapter.onSelectListener() {
                            @Override
                            public void onSelect(int num) {
                                // Greys the done text when the adapter reports zero and highlights
                                // it for any positive count. A negative value leaves the colour as
                                // it is.
                                if (num == 0) {
                                    done_publish.setTextColor(getResources().getColor(R.color.default_text_color));
                                } else if (num > 0) {
                                    done_publish.setTextColor(getResources().getColor(R.color.follow_btn));
                                }
                            }
                        });
                        // cache the group list for one day
                        aCache.put("GROUPS_CACHE", response.toString(), 86400);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The grid stays empty and no retry is made.
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void loadLocalData() {
        // Parses the cached response with the same parser and listener wiring as loadData. A null
        // result leaves the grid without an adapter and does not remove the cache entry.
        List <InterestBean> interestBeans = JsonUtils.getInterestList(aCache.getAsString("GROUPS_CACHE"));
        if (interestBeans != null) {
            mRecyclerView.setAdapter(groupPickAdapter = new GroupPickAdapter(PickTopicActivity.this, interestBeans));
            groupPickAdapter.setOnSelectListener(new GroupPickAdapter.onSelectListener() {
                @Override
                public void onSelect(int num) {
                    if (num == 0) {
                        done_publish.setTextColor(getResources().getColor(R.color.default_text_color));
                    } else if (num > 0) {
                        done_publish.setTextColor(getResources().getColor(R.color.follow_btn));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but a given view matches at most one of them.
        if (v == back_btn) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        if (v == add_topic_layout) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast relies on the list's runtime type being serializable. That holds for the
            // initial ArrayList and for whatever SearchTopicActivity returned.
            bundle.putSerializable(RESULT_LIST, (Serializable) addTopic);
            intent.setClass(this, SearchTopicActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.down_plus, R.anim.stand);
        }

        if (v == done_publish) {
            // The network check comes first, so with no connection the selection is not even
            // inspected.
            if (!Network.isConnected(this)) {
                ToastUtils.showShort(this, "请检查网络");
            } else {
                if (groupPickAdapter != null) {
                    List<InterestBean> list = groupPickAdapter.getSelectList();
                    // Demands at least one selected group; with none, a toast is shown and nothing
                    // is sent.
                    if (list.size() > 0){
                        loader.setVisibility(View.VISIBLE);
                        // Reset on each tap so that repeated taps do not add duplicate entries.
                        // For example, selected ids 3 and 7 give
                        // [{"id":"3","type":0},{"id":"7","type":0}], since the id is turned into a
                        // string by + "".
                        groups = new JSONArray();
                        for (InterestBean bean : list) {
                            try {
                                JSONObject group = new JSONObject();
                                group.put("id", bean.getId() + "");
                                // Groups are tagged with type 0, while topic entries built in
                                // onActivityResult use type 1.
                                group.put("type", 0);
                                groups.put(group);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The loader shown above stays visible until one of the result branches in
                        // sendToServlet hides it.
                        sendToServlet();
                    } else {
                        ToastUtils.showShort(this, "选择不能少于一个");
                    }
                }
            }
        }
    }

    private void sendToServlet() {
        // HttpUtil.doPost returns the response string directly, so the request runs on a new
        // thread and not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // Reads the uid of the stored user at send time, on the worker thread.
                params.put("uid", UserBean.getUser(PickTopicActivity.this).getUid());
                params.put("groups", groups.toString());
                params.put("tags", tags.toString());
                params.put("recommend", recommend);
                params.put("title", title);
                params.put("content", content);
                params.put("url", url);
                // main_img is sent only when an image URL is present and non-empty; every other
                // key is always sent.
                if (imgurl != null && !imgurl.isEmpty()) {
                    params.put("main_img", imgurl);
                }

                String result = HttpUtil.doPost(UrlConstant.publishMyArticle(), params);

                // A null or empty reply, unparsable JSON and any data value other than 1 all lead
                // to the same failure toast and hide the loader.
                if (result != null && !result.isEmpty()) {
                    try {
                        LogUtils.i(result);
                        JSONObject item = new JSONObject(result);
                        // getInt throws JSONException when "data" is missing or not numeric, and
                        // the catch below handles that.
                        int status = item.getInt("data");
                        if (status == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MobclickAgent.onEvent(PickTopicActivity.this, "ClickSubmitArticleRecommendationMainPage");
                                    ToastUtils.showShort(PickTopicActivity.this, "发布成功");
                                    loader.setVisibility(View.GONE);
                                    // These static instances are used without null checks, so they
                                    // must exist when a publish succeeds.
                                    HomePageFragment.instance.showLoader();
                                    HomePageFragment.instance.onRefresh();
                                    RecommendMyArticleActivity.instance.finish();
                                    finish();
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                                }
                            });

                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort(PickTopicActivity.this, "提交失败");
                                    loader.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        LogUtils.i(e.toString());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(PickTopicActivity.this, "提交失败");
                                loader.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(PickTopicActivity.this, "提交失败");
                            loader.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with SearchTopicActivity.RESULT_CODE are handled. Any other result code
        // keeps the previous topics and tags.
        if(REQUEST_CODE == requestCode && resultCode == SearchTopicActivity.RESULT_CODE) {
            addTopic = (List<TopicBean>) data.getSerializableExtra(RESULT_LIST);
            // Cleared before the check below, so an empty returned list also drops tags sent
            // earlier and shows the topic hint again.
            tags = new JSONArray();
            if (addTopic != null && addTopic.size() != 0) {
                String tagLabel = "";
                for (TopicBean bean : addTopic) {
                    topic_detail.setVisibility(View.GONE);
                    topic_selected.setVisibility(View.VISIBLE);
                    // Joins the names with five spaces, trailing one included. For example, topics
                    // "A" and "B" give "A     B     ".
                    tagLabel = tagLabel + bean.getTagname() + "     ";
                    try {
                        JSONObject tag = new JSONObject();
                        // As with groups, the id is sent as a string, and the tag name goes along
                        // with it.
                        tag.put("id", bean.getId() + "");
                        tag.put("tagname", bean.getTagname());
                        tag.put("type", 1);
                        tags.put(tag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                topic_selected.setText(tagLabel);
            } else {
                topic_detail.setVisibility(View.VISIBLE);
                topic_selected.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key closes the screen on ACTION_DOWN with the same exit animation as the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and MobclickAgent.onPause in onPause are called as a pair so
        // the analytics library can track how long the page is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
