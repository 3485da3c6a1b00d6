/*
 * Collects a nickname and sex as the last registration step and sends them through
 * MethodConstant.setUserMessage for the user loaded at startup. In the callback it copies the same
 * values into the stored UserBean, opens MainActivity and finishes.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册最后一步：设置昵称和性别，然后进入 MainActivity
 */
public class RegisterSetMessageActivity extends Activity implements View.OnClickListener {
    private EditText nick_name_et;
    private RadioGroup sex_group;
    private Button finish_btn;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_set_message);
        // Loaded once here; the callback later changes and saves this same instance.
        userBean = UserBean.getUser(this);
        nick_name_et = (EditText) findViewById(R.id.nick_name_et);
        sex_group = (RadioGroup) findViewById(R.id.sex_group);
        finish_btn = (Button) findViewById(R.id.finish_btn);
        finish_btn.setOnClickListener(this);
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    @Override
    public void onClick(View v) {
        if (v == finish_btn) {
            // Only the nickname is checked; the sex group always yields a value.
            if (TextUtils.isEmpty(nick_name_et.getText().toString())) {
                ToastUtils.showShort(this, "昵称不能为空");
            } else {
                sendMessageData();
            }
        }
    }

    /**
     * 发送昵称和性别
     */
    private void sendMessageData() {
        // 性别："1" 男，"2" 女
        final String sex = sex_group.getCheckedRadioButtonId() == R.id.sex_female_rb ? "2" : "1";
        // Any checked id other than the female button, including -1 when nothing is checked, sends
        // "1"; picking female sends "2". The nickname is sent as typed, without trimming.
        final String nick_name = nick_name_et.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("nick_name", nick_name);
        params.put("sex", sex);
        MethodConstant.setUserMessage(this, userBean, params, new Runnable() {
            @Override
            public void run() {
                // The local fields change only inside this callback, after setUserMessage invokes
                // it, never before the request is made.
                userBean.setNick_name(nick_name);
                userBean.setSex(sex);
                UserBean.updateUser(RegisterSetMessageActivity.this, userBean);
                Intent intent = new Intent(RegisterSetMessageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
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
