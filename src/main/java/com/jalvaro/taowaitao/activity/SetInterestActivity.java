/*
 * Lets the user change the interest groups they follow, shown in a four-column grid. Loading is
 * chained: the full group list is fetched first, then the user's own groups, whose ids mark
 * matching entries with PICK_STATE before the adapter is attached. On save, the chosen groups are
 * joined into a comma-separated id string and at least two are required. The string is sent with
 * the user's uid, and a data value of 1 stores the count, refreshes the follow cache and closes
 * the screen.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.InterestPickAdapter;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用:修改我的兴趣。列出全部分组，已订阅的默认选中，至少选两项后保存。
 */
public class SetInterestActivity extends Activity implements View.OnClickListener {

    /**
     * State value that marks a group as chosen; all other groups get 0 when the user's list is
     * applied.
     */
    private final int PICK_STATE = 1;

    private UserBean userBean;
    private RelativeLayout back_btn;
    private RecyclerView mRecyclerView;
    private Button save_btn;
    private InterestPickAdapter interestPickAdapter;
    /**
     * Filled by loadData and passed to the adapter; save reads the states from this same list.
     */
    private List<InterestBean> interestBeans;
    /**
     * group and groupSize are rebuilt on each save click and read later by sendInterestData and
     * its callback.
     */
    private String group = "";
    private int groupSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_interest);
        userBean = UserBean.getUser(this);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        mRecyclerView = (RecyclerView) findViewById(R.id.interest_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        save_btn = (Button) findViewById(R.id.save_btn);
        back_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        loadData();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    /**
     * 加载全部分组
     */
    private void loadData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllInterestList(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    List<InterestBean> list = JsonUtils.getInterestList(response.toString());
                    if (list != null) {
                        // The user's groups are requested only after this list is stored, so
                        // loadMyInterest always has interestBeans to iterate.
                        interestBeans = list;
                        loadMyInterest();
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
     * 加载我已订阅的分组，默认选中
     */
    private void loadMyInterest() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getUserInterestList(userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    List<InterestBean> myList = JsonUtils.getInterestList(response.toString());
                    if (myList != null) {
                        // Matching is by id, so group objects from the two responses need not be
                        // the same instances.
                        List<String> ids = new ArrayList<>();
                        for (InterestBean bean : myList) {
                            ids.add(bean.getId());
                        }
                        for (InterestBean bean : interestBeans) {
                            // Example: with all groups 1, 2 and 3 and user groups 2 and 3, group 1
                            // gets 0 and groups 2 and 3 get PICK_STATE.
                            bean.setState(ids.contains(bean.getId()) ? PICK_STATE : 0);
                        }
                    }
                }
                // The adapter is attached even when the user's list is empty or unparseable,
                // leaving the states as parsed. If this request fails, no adapter is set and save
                // does nothing.
                mRecyclerView.setAdapter(interestPickAdapter = new InterestPickAdapter(SetInterestActivity.this, interestBeans));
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
        if (v == back_btn) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        if (v == save_btn) {
            // A non-null adapter means both loads finished, so interestBeans is set.
            if (interestPickAdapter != null) {
                group = "";
                groupSize = 0;
                // 以分组的选中状态为准
                for (InterestBean bean : interestBeans) {
                    if (bean.getState() == PICK_STATE) {
                        // Each id is followed by a comma; sendInterestData strips the last one.
                        group += bean.getId() + ",";
                        groupSize++;
                    }
                }
                // groupSize > 1 means at least two; one or none shows the toast.
                if (groupSize > 1) {
                    sendInterestData();
                } else {
                    ToastUtils.showShort(this, "不能少于两项");
                }
            }
        }
    }

    /**
     * 发送选择结果
     */
    private void sendInterestData() {
        if (!group.isEmpty()) {
            // Example: "4,9," becomes "4,9".
            group = group.substring(0, group.length() - 1);
        }
        // Nothing is sent when uid is null or empty, and the screen stays open with no message.
        if (userBean.getUid() != null && !userBean.getUid().isEmpty()) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.setUserInterestList(userBean.getUid(), group), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.toString().isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // getInt throws if "data" is missing or not numeric; the exception is
                            // caught and printed.
                            if (object.getInt("data") == 1) {
                                // groupSize still holds the count from the save click that started
                                // this request.
                                MyUtils.setMyInterestSize(SetInterestActivity.this, groupSize);
                                // 刷新关注分组缓存，发现页的分组关注状态随之更新
                                MethodConstant.loadFollowList(SetInterestActivity.this);
                                finish();
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                            } else {
                                ToastUtils.showShort(SetInterestActivity.this, "未知错误");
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
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on ACTION_DOWN is consumed and closes the screen without saving.
            finish();
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
