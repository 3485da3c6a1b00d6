/*
 * Shows one article's comments in a paged list with pull-to-refresh and load-more, and posts new
 * comments or replies to a comment. The article id, url and title come from intent extras, and an
 * optional nick and comment id pre-select a reply target. loadData, onRefresh and loadMore share
 * the start/end window, so each request fetches the slice selected by the current window. Each
 * successful parse also stores its beans in CommentMap, and the whole map is handed to the
 * adapter. sendComment posts the text with the stored user's credentials, and on success it clears
 * the reply target, reloads the first page and sets a result for the calling screen.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.CommentAdapter;
import com.jalvaro.taowaitao.beans.CommentBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.ArticleDetailFragment;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//评论界面
public class CommentActivity extends Activity implements View.OnClickListener, LoadMoreAdapter.ILoadMoreCallback, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Result-intent key; sendComment stores the string "true" under it together with
     * ArticleDetailFragment.COMMENT_RESULT once a post succeeds.
     */
    public static final String RESPONSE = "Response";
    public static final String INTENT_ARTICLE_ID_KEY = "Article_Id_Key";
    public static final String INTENT_ARTICLE_URL_KEY = "Article_Url_Key";
    public static final String INTENT_ARTICLE_TITLE_KEY = "Article_Title_Key";
    /**
     * Optional reply-target extras: the nick only changes the input hint, while the id becomes
     * commentID, where 0 means a top-level comment.
     */
    public static final String INTENT_COMMENT_NICK = "INTENT_COMMENT_NICK";
    public static final String INTENT_COMMENT_ID = "INTENT_COMMENT_ID";
    //返回键
    private RelativeLayout back_btn;
    //发送按钮
    private Button send_btn;
    //输入框
    private EditText editText;
    //列表
    private ExtendedRecyclerView mRecycler;
    //列表适配器
    private CommentAdapter mAdapter;
    //适配器列表
    private ArrayList<ViewItem> list = new ArrayList<ViewItem>();
    //评论列表
    private ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
    //评论id与评论的映射
    private Map<Integer, CommentBean> CommentMap = new HashMap<Integer, CommentBean>();
    //当前文章id
    private String Article_id = "";
    //当前文章连接
    private String Article_url = "";
    //当前文章标题
    private String Article_title = "";
    //用户信息
    private UserBean userBean;
    //当前回复的评论id
    private int commentID = 0;
    //起始条数
    private int start = 0;
    //结束条数
    private int end = 10;

    /**
     * The steps run in a fixed order: initView must create editText and mAdapter before initEvent
     * attaches listeners and before the reply hint is set. initRecyclerView attaches the adapter
     * before loadData fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        //获取文章id
        Article_id = getIntent().getStringExtra(INTENT_ARTICLE_ID_KEY);
        Article_url = getIntent().getStringExtra(INTENT_ARTICLE_URL_KEY);
        Article_title = getIntent().getStringExtra(INTENT_ARTICLE_TITLE_KEY);
        //获取用户信息
        userBean = UserBean.getUser(this);
        //初始化view
        initView();
        //初始化事件
        initEvent();
        //回复时候获取回复的评论id和name
        commentID = getIntent().getIntExtra(INTENT_COMMENT_ID, 0);
        String nick = getIntent().getStringExtra(INTENT_COMMENT_NICK);
        // A missing or empty nick leaves the layout's default hint, even if a comment id was
        // supplied.
        if (nick != null && !nick.isEmpty()) {
            editText.setHint("@" + nick);
        }
        //初始化列表
        initRecyclerView();
        //加载数据
        loadData();
        //调整布局
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    //初始化view
    private void initView() {
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        send_btn = (Button) findViewById(R.id.send_comment_btn);
        editText = (EditText) findViewById(R.id.comment_edit);
        mRecycler = (ExtendedRecyclerView) findViewById(R.id.comment_recycler_view);

        // The adapter receives the same list object the activity holds, plus the progress layout
        // that is later registered through setProgressAdapter.
        mAdapter = new CommentAdapter(this, list, R.layout.view_more_progress);
    }

    //初始化事件
    private void initEvent() {
        back_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        // Tapping a comment only records its id and shows "@nick"; the reply is attached when send
        // is pressed, through ref_comment_id.
        mAdapter.setMyItemClickListener(new CommentAdapter.setMyItemClickListener() {
            //回复评论事件
            @Override
            public void OnItemClick(String nick, int ID) {
                commentID = ID;
                editText.setHint("@" + nick);
            }
        });
    }

    //初始化列表
    private void initRecyclerView() {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The one adapter instance is registered as the progress adapter and as the data adapter,
        // and it also receives the load-more callback below.
        mRecycler.setProgressAdapter(mAdapter);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setLoadMoreCallback(this);
        // attach the SwipeRefreshLayout callback
        mRecycler.setRefreshListener(this);
        // set color resources to show while loading
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);

    }

    //加载数据
    private void loadData() {
        //网络请求
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllComment(Article_id, "" + start, "" + end), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The first page is appended only when the server did not answer with its
                // no-comment message; failed parsing falls through to the count, which then reads
                // as 0.
                if (!response.toString().isEmpty()) {
                    if (!isCommentNull(response.toString())) {
                        //条数不超过end
                        int num = getCommentNum(response.toString());
                        // comments_count is treated as the article's total, so it is capped to the
                        // page end: a total of 25 with end 10 builds 10 beans, and a total of 4
                        // builds 4.
                        if (num > end) {
                            num = end;
                        }
                        //获取返回评论的id
                        ArrayList<Integer> mIDs = JsonUtils.getCommentID(response.toString());
                        //获取评论列表
                        commentBeans = getCommentBeans(num, response.toString(), mIDs);
                        //把元素存入列表
                        ArrayList<ViewItem> comments = new ArrayList<ViewItem>();
                        // View type 0 marks an ordinary comment row for the adapter.
                        for (int i = 0; i < commentBeans.size(); ++i) {
                            comments.add(new ViewItem(0, commentBeans.get(i)));
                        }
                        //赋值放入列表
                        mAdapter.addAll(comments);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first load is only logged; the list stays empty until a refresh.
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //判断评论是否为空
    private boolean isCommentNull(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing "err" field throws, so the method returns false and the caller goes on to
            // read the count.
            return obj.getString("err").equals("暂无评论");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    //获取评论条数
    private int getCommentNum(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject comment = obj.getJSONObject("rsm");
            // The count is read from rsm.comments_count; any parse failure yields 0, which
            // produces an empty page instead of an exception.
            return comment.getInt("comments_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //根据获取的评论条数拉取评论列表
    private ArrayList<CommentBean> getCommentBeans(int num, String response, ArrayList<Integer> mIDs) {
        ArrayList<CommentBean> list = new ArrayList<CommentBean>();
        // Precondition: mIDs must hold at least num entries in page order, since index i pairs the
        // i-th id with its bean.
        for (int i = 0; i < num; ++i) {
            CommentBean bean = JsonUtils.getCommentBean(response, "" + mIDs.get(i));
            // The map is never cleared, so it grows across pages and refreshes; a repeated id
            // overwrites its earlier bean.
            CommentMap.put(mIDs.get(i), bean);
            list.add(bean);
        }
        mAdapter.setMap(CommentMap);
        return list;
    }

    //刷新
    @Override
    public void onRefresh() {
        // Refresh resets the window to the first ten rows, so a later loadMore resumes from 10.
        start = 0;
        end = 10;
        //网络请求
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllComment(Article_id, "" + start, "" + end), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    if (!isCommentNull(response.toString())) {
                        //条数不超过end
                        int num = getCommentNum(response.toString());
                        if (num > end) {
                            num = end;
                        }
                        //获取返回评论的id
                        ArrayList<Integer> mIDs = JsonUtils.getCommentID(response.toString());
                        //获取评论列表
                        commentBeans = getCommentBeans(num, response.toString(), mIDs);
                        //把元素存入列表
                        ArrayList<ViewItem> comments = new ArrayList<ViewItem>();
                        for (int i = 0; i < commentBeans.size(); ++i) {
                            comments.add(new ViewItem(0, commentBeans.get(i)));
                        }
                        //赋值放入列表
                        mAdapter.setLoadingCompleted(false);
                        mAdapter.replaceAll(comments);
                    } else {
                        //没有评论
                        mRecycler.getSwipeToRefresh().setRefreshing(false);
                    }
                } else {
                    //返回为空
                    mRecycler.getSwipeToRefresh().setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
                mRecycler.getSwipeToRefresh().setRefreshing(false);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //加载更多
    @Override
    public void loadMore(int requestCode) {
        // The window advances before the request and is not rolled back on failure: the second
        // page asks for 10..20, and a failed request means the next try asks for 20..30.
        start += 10;
        end += 10;
        //网络请求
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllComment(Article_id, "" + start, "" + end), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    if (!isCommentNull(response.toString())) {
                        //计算本页条数
                        int num = getCommentNum(response.toString());
                        // This page's size is derived from the total: with 25 comments, page two
                        // (start 10, end 20) gets 10, and page three (start 20, end 30) gets 25 -
                        // 20 = 5. When the total is at or below start, num is 0 or negative and no
                        // beans are built.
                        if (num > end) {
                            num = 10;
                        } else {
                            num = num - start;
                        }
                        //获取返回评论的id
                        ArrayList<Integer> mIDs = JsonUtils.getCommentID(response.toString());
                        //获取评论列表
                        commentBeans = getCommentBeans(num, response.toString(), mIDs);
                        //把元素存入列表
                        final ArrayList<ViewItem> comments = new ArrayList<ViewItem>();
                        for (int i = 0; i < commentBeans.size(); ++i) {
                            comments.add(new ViewItem(0, commentBeans.get(i)));
                        }
                        // Volley delivers responses on the main thread, so this Handler posts to
                        // the UI thread; the new rows are appended after 500 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                //赋值放入列表
                                mAdapter.addAll(comments);
                            }
                        }, 500);
                    } else {
                        //没有评论
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // Whenever no page can be built (no comments, empty body or
                                // network error), null is handed to the adapter after the same 500
                                // ms delay.
                                mAdapter.addAll(null);
                            }
                        }, 500);
                    }
                } else {
                    //返回为空
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mAdapter.addAll(null);
                        }
                    }, 500);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mAdapter.addAll(null);
                    }
                }, 500);
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            this.finish();
            overridePendingTransition(R.anim.push_left_in/*顾名思义，第一个参数为新Activity进入动画，第二个参数为旧Activity退出动画*/, R.anim.push_right_out);
        }
        if (v == send_btn) {
            // Whitespace-only input is rejected, but the text sent is the untrimmed original.
            if (!editText.getText().toString().trim().isEmpty()) {
                try {
                    //发送评论
                    sendComment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShort(this, "不能发送空评论");
            }
        }
    }

    //发送评论
    private void sendComment() {
        // Form fields for the post, including the stored uid and password; _post_type is always
        // "appAjax".
        Map<String, String> params = new HashMap<String, String>();
        params.put("article_id", Article_id);
        params.put("uid", userBean.getUid());
        params.put("detail", editText.getText().toString());
        params.put("article_url", Article_url);
        params.put("article_title", Article_title);
        params.put("password", userBean.getPassword());
        params.put("_post_type", "appAjax");
        // ref_comment_id is sent only for a reply; commentID 0 means a top-level comment.
        if (commentID != 0) {
            params.put("ref_comment_id", "" + commentID);
        }
        //网络请求
        Request<JSONObject> request = new NormalPostRequest(UrlConstant.sendMycomment(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // "err" is read before "errno" is checked, so a response without "err"
                        // raises JSONException and skips both the success and failure handling.
                        String err_str = jsonObject.getString("err");
                        // Only errno "1" counts as success; any other value shows the server's err
                        // text as a toast.
                        if (jsonObject.getString("errno").equals("1")) {
                            ToastUtils.showShort(CommentActivity.this, "发送成功");
                            //发送成功清空评论内容，并清除回复对象
                            editText.setText("");
                            // Resetting the id and hint makes the next send a top-level comment
                            // unless another comment is tapped.
                            commentID = 0;
                            editText.setHint("说点什么吧");
                            //刷新
                            onRefresh();
                            //回到APP界面存入返回值
                            Intent intent = new Intent();
                            intent.putExtra(RESPONSE, "true");
                            // The result is recorded now but only reaches the calling screen when
                            // this activity finishes.
                            CommentActivity.this.setResult(ArticleDetailFragment.COMMENT_RESULT, intent);
                        } else {
                            ToastUtils.showShort(CommentActivity.this, err_str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed post is only logged; the typed text stays in the box.
                LogUtils.e(error.getMessage());
            }
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //友盟记录onResume,时长日活
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);        //友盟记录onPause,时长日活
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same exit animation as the on-screen back button, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CommentActivity.this.finish();
            overridePendingTransition(R.anim.push_left_in/*顾名思义，第一个参数为新Activity进入动画，第二个参数为旧Activity退出动画*/, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
