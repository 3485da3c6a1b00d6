/*
 * Lets the signed-in user pick a sex, stored as the string "1" or "2". The current value is read
 * from UserBean into the sex field, and showSex mirrors that field onto two check-mark images.
 * Tapping a row changes only the field and the marks; nothing is sent until save. Save posts the
 * choice via MethodConstant.setUserMessage, whose callback updates and persists the local bean and
 * then closes the screen.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 作用:修改性别（"1" 男，"2" 女）
 */
public class SetSexActivity extends Activity implements View.OnClickListener {

    private UserBean userBean;
    private RelativeLayout back_btn;
    private RelativeLayout sex_male_layout;
    private RelativeLayout sex_female_layout;
    private ImageView sex_male_iv;
    private ImageView sex_female_iv;
    private Button save_btn;
    /**
     * Starts empty rather than null, so the equals checks in showSex and onClick never throw. It
     * stays empty when the stored user has no sex set.
     */
    private String sex = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        userBean = UserBean.getUser(this);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        sex_male_layout = (RelativeLayout) findViewById(R.id.sex_male_layout);
        sex_female_layout = (RelativeLayout) findViewById(R.id.sex_female_layout);
        sex_male_iv = (ImageView) findViewById(R.id.sex_male_iv);
        sex_female_iv = (ImageView) findViewById(R.id.sex_female_iv);
        save_btn = (Button) findViewById(R.id.save_btn);
        // A stored value other than "1" or "2" is kept as it is. In that case neither mark shows,
        // and save refuses until a row is tapped.
        if (userBean.getSex() != null) {
            sex = userBean.getSex();
        }
        showSex();
    }

    private void initEvent() {
        back_btn.setOnClickListener(this);
        sex_male_layout.setOnClickListener(this);
        sex_female_layout.setOnClickListener(this);
        save_btn.setOnClickListener(this);
    }

    /**
     * 选中项显示勾
     */
    private void showSex() {
        // Each mark is set on its own from the same field, so at most one is visible, and both are
        // hidden for an empty or unknown value. INVISIBLE rather than GONE keeps the rows at their
        // layout size.
        sex_male_iv.setVisibility(sex.equals("1") ? View.VISIBLE : View.INVISIBLE);
        sex_female_iv.setVisibility(sex.equals("2") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        // Tapping a row selects without saving, so the choice is dropped if the user leaves with
        // back.
        if (v == sex_male_layout) {
            sex = "1";
            showSex();
        }

        if (v == sex_female_layout) {
            sex = "2";
            showSex();
        }

        if (v == save_btn) {
            // Only the two known codes are sent. The initial empty value shows the prompt toast
            // instead.
            if (sex.equals("1") || sex.equals("2")) {
                sendSex(sex);
            } else {
                ToastUtils.showShort(this, "请选择性别");
            }
        }
    }

    /**
     * 保存性别
     */
    private void sendSex(final String sex) {
        // The parameter shadows the field and is final so the callback can read it. It holds the
        // value that was checked in onClick at tap time.
        Map<String, String> params = new HashMap<>();
        params.put("sex", sex);
        MethodConstant.setUserMessage(this, userBean, params, new Runnable() {
            @Override
            public void run() {
                // The bean is updated and persisted only inside the callback given to
                // setUserMessage. The screen then closes with the same slide animation as back.
                userBean.setSex(sex);
                UserBean.updateUser(SetSexActivity.this, userBean);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button, and returning true consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
