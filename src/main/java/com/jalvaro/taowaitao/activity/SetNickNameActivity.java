/*
 * Lets the signed-in user edit their nickname. onCreate inflates the layout, prefills the field
 * from the stored UserBean, wires the back and save buttons, then rescales the container. Saving
 * sends the trimmed name through MethodConstant.setUserMessage. Only the callback handed to that
 * call updates the local UserBean, persists it and closes the screen, so the stored user changes
 * only when that callback runs.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 作用:修改昵称
 */
public class SetNickNameActivity extends Activity implements View.OnClickListener {

    private UserBean userBean;
    private RelativeLayout back_btn;
    private EditText nick_name_et;
    private Button save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nick_name);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        userBean = UserBean.getUser(this);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        nick_name_et = (EditText) findViewById(R.id.nick_name_et);
        save_btn = (Button) findViewById(R.id.save_btn);
        // A null nickname leaves the field empty. Otherwise the cursor is moved to the end of the
        // prefilled text, so typing appends to it.
        if (userBean.getNick_name() != null) {
            nick_name_et.setText(userBean.getNick_name());
            nick_name_et.setSelection(nick_name_et.getText().length());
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
            // The text is trimmed before this check and again before sending. Input of only spaces
            // is rejected with a toast, and "  Tom " is saved as "Tom".
            if (TextUtils.isEmpty(nick_name_et.getText().toString().trim())) {
                ToastUtils.showShort(this, "昵称不能为空");
            } else {
                sendNickName(nick_name_et.getText().toString().trim());
            }
        }
    }

    /**
     * 保存昵称
     */
    private void sendNickName(final String nick_name) {
        // The map carries a single nick_name entry. The activity's userBean is passed alongside it
        // for setUserMessage to use.
        Map<String, String> params = new HashMap<>();
        params.put("nick_name", nick_name);
        MethodConstant.setUserMessage(this, userBean, params, new Runnable() {
            @Override
            public void run() {
                // The nickname is written into the in-memory bean and persisted with updateUser
                // before finishing, so screens that later call UserBean.getUser see the new value.
                userBean.setNick_name(nick_name);
                UserBean.updateUser(SetNickNameActivity.this, userBean);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same exit and slide animation as the on-screen back button.
        // Returning true consumes the event, so the default back handling does not also run.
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
        // Each resume report is paired with the onPause report below, so the analytics SDK can
        // time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
