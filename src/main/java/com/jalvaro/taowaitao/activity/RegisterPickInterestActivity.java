/*
 * A registration step where the user picks interests from a four-column grid loaded from the
 * server, then submits the chosen ids and moves to the next step. onCreate loads the stored user,
 * sets up the grid and starts the list request. The adapter exists only after a response parses,
 * so the next button does nothing until then. onClick joins the selected ids into the group field,
 * and sendInterestData trims and sends it. A reply whose data is 1 opens
 * RegisterSetMessageActivity and closes this screen.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.InterestPickAdapter;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPickInterestActivity extends Activity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private Button next_step_btn;
    private UserBean userBean;
    private InterestPickAdapter interestPickAdapter;
    /**
     * Shared between onClick, which rebuilds it on every click, and sendInterestData, which trims
     * and sends it.
     */
    private String group = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pick_interest);
        userBean = UserBean.getUser(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.interest_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        next_step_btn = (Button) findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(this);
        loadData();
        LayoutUtils.doResize(this,(ViewGroup) findViewById(R.id.container));
    }

    /**
     * 加载界面数据
     */
    private void loadData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllInterestList(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An empty response body leaves the grid without an adapter.
                if (!response.toString().isEmpty()) {
                    List<InterestBean> interestBeans = JsonUtils.getInterestList(response.toString());
                    if (interestBeans != null) {
                        // The assignment inside the call also stores the adapter for onClick; if
                        // parsing yields null, the button stays inert.
                        mRecyclerView.setAdapter(interestPickAdapter = new InterestPickAdapter(RegisterPickInterestActivity.this, interestBeans));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Load failures are only logged; the user sees an empty grid.
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        if (v == next_step_btn) {
            if (interestPickAdapter != null) {
                group = "";
                List<InterestBean> list = interestPickAdapter.getSelectList();
                // At least two selections are required; with zero or one, a toast asks for at
                // least two and nothing is sent.
                if (list.size() > 1) {
                    for (InterestBean bean : list) {
                        // Each id gets a trailing comma, so for selected ids 3 and 7 group becomes
                        // "3,7,".
                        group += bean.getId() + ",";
                    }
                    sendInterestData();
                } else {
                    ToastUtils.showShort(this,"不能少于两项");
                }
            }

        }
    }

    /**
     * 发送选择结果
     */
    private void sendInterestData() {
        if (!group.isEmpty()) {
            // Removes the final comma, turning "3,7," into "3,7".
            group = group.substring(0, group.length() - 1);
        }
        // With no uid stored, no request is made and the user gets no feedback.
        if (userBean.getUid() != null && !userBean.getUid().isEmpty()) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.setUserInterestList(userBean.getUid(), group), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!response.toString().isEmpty()) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // Only a data value of exactly 1 counts as success; a missing or
                            // non-integer field throws and is caught below, and no toast is shown.
                            if (object.getInt("data") == 1) {
                                Intent intent = new Intent(RegisterPickInterestActivity.this, RegisterSetMessageActivity.class);
                                startActivity(intent);
                                // Finishing here means the back key from the next step does not
                                // return to the picker.
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            } else {
                                ToastUtils.showShort(RegisterPickInterestActivity.this,"未知错误");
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
    public void onResume() {
        super.onResume();
        // The resume and pause reports to the analytics SDK are paired so it can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
