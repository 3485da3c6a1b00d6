/*
 * Shows one image full screen in a zoomable TouchImageView. Picasso loads it from the URL the
 * launching Intent carries under INTENT_IMAGE_URL. A tap on the image or the back key closes the
 * activity with the zoomout animation.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.TouchImageView.TouchImageView;

/**
 * 全屏查看单张可缩放图片，点击关闭
 */
public class ShowImageActivity extends Activity implements View.OnClickListener {

    /**
     * Callers put the image URL under this key, and onCreate reads it once.
     */
    public static final String INTENT_IMAGE_URL = "INTENT_IMAGE_URL";
    private TouchImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        String url = getIntent().getStringExtra(INTENT_IMAGE_URL);
        imageView = (TouchImageView) findViewById(R.id.image_view);
        imageView.setOnClickListener(this);
        // A null or empty URL skips loading. The view stays blank but can still be tapped to
        // close.
        if (url != null && !url.isEmpty()) {
            Picasso.with(this).load(url).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imageView) {
            finish();
            // The same zoomout animation is given for both the enter and the exit transition.
            overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like a tap on the image and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.zoomout, R.anim.zoomout);
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
