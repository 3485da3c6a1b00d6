/*
 * Edits the user's intro. It prefills the text field from the stored UserBean and, when save is
 * pressed, sends the new text through MethodConstant.setUserMessage. Its callback stores the text
 * locally and closes the screen.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 作用:修改简介
 */
public class SetInfoActivity extends Activity implements View.OnClickListener {

    private UserBean userBean;
    private RelativeLayout back_btn;
    private EditText info_et;
    private Button save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_info);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        // Read once here; sendInfo's callback changes and saves this same instance.
        userBean = UserBean.getUser(this);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        info_et = (EditText) findViewById(R.id.info_et);
        save_btn = (Button) findViewById(R.id.save_btn);
        // A null intro leaves the field empty; otherwise the cursor is placed after the last
        // character so typing appends.
        if (userBean.getIntro() != null) {
            info_et.setText(userBean.getIntro());
            info_et.setSelection(info_et.getText().length());
        }
    }

    private void initEvent() {
        back_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        if (v == save_btn) {
            // There is no emptiness check, so clearing the field sends an empty string.
            sendInfo(info_et.getText().toString());
        }
    }

    /**
     * 保存简介
     */
    private void sendInfo(final String intro) {
        // intro is final because the callback uses it. The stored UserBean changes only inside
        // that callback, so leaving with back keeps the old intro.
        Map<String, String> params = new HashMap<>();
        params.put("intro", intro);
        MethodConstant.setUserMessage(this, userBean, params, new Runnable() {
            @Override
            public void run() {
                userBean.setIntro(intro);
                UserBean.updateUser(SetInfoActivity.this, userBean);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN is consumed and closes the screen with the same animation as the
        // back button.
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
        // Umeng session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
