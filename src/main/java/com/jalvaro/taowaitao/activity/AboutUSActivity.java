/*
 * Shows the about page with the app's version label, and closes it with a slide animation when the
 * on-screen back button or the hardware back key is pressed.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.LayoutUtils;

/**
 * Title:AboutUSActivity
 * <p/>
 * Description: 关于我们
 */
public class AboutUSActivity extends Activity implements View.OnClickListener {

    private RelativeLayout back_btn;
    private TextView version_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // initView must run before initEvent, because initEvent uses the views that initView
        // binds.
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        version_tv = (TextView) findViewById(R.id.about_version);
    }

    private void initEvent() {
        back_btn.setOnClickListener(this);
        // The label is 版本 followed directly by MyApplication.versionName, with no space between
        // them.
        version_tv.setText("版本" + MyApplication.versionName);
    }

    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            finish();
            // This is called after finish so the slide pair replaces the default exit animation.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the start of the page session to the analytics SDK; onPause reports its end.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            // Returning true consumes the key-down event, so the default back handling does not
            // also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
