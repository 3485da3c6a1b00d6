/*
 * Single-screen guide whose button opens LoginActivity and finishes this screen with a slide
 * transition; the layout is passed to LayoutUtils.doResize, and MobclickAgent is told of each
 * resume and pause.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.LayoutUtils;

/**
 * @Description 引导页：一页，按钮进入登录页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
    private Button start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        start_btn = (Button) findViewById(R.id.start_btn);
        start_btn.setOnClickListener(this);
        // Runs after setContentView so findViewById can find the container.
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    @Override
    public void onClick(View v) {
        if (v == start_btn) {
            Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Called after startActivity and finish so the custom animation applies to this
            // switch.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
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
