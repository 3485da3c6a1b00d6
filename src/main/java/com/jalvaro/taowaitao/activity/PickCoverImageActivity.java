/*
 * Shows a 3-column grid of cover image strings passed in by the caller, with one preselected. When
 * the pick_complete view is tapped, the chosen index is returned under
 * RecommendMyArticleActivity.RESULT_POSITION with result code 2. The back key closes the screen
 * without setting a result.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.CoverPickAdapter;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;

/**
 * 推荐文章封面图片选择
 */
public class PickCoverImageActivity extends Activity implements View.OnClickListener {

    private ArrayList<String> imgs = new ArrayList<String>();
    private RecyclerView mRecyclerView;
    private CoverPickAdapter coverPickAdapter;
    private RelativeLayout pick_complete;
    /**
     * Selected index. It defaults to 2 when the caller passes no position, and is overwritten from
     * the adapter on completion.
     */
    private int select_Pos = 2;
    public static String INTENT_IMAGE_LIST = "INTENT_IMAGE_LIST";
    public static String INTENT_IMAGE_LIST_POSITION = "INTENT_IMAGE_LIST_POSITION";
    /**
     * Result code passed to setResult; the caller must compare against this value, not RESULT_OK.
     */
    public static int RESULT_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_cover_image);
        imgs = getIntent().getStringArrayListExtra(INTENT_IMAGE_LIST);
        select_Pos = getIntent().getIntExtra(INTENT_IMAGE_LIST_POSITION, 2);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        pick_complete = (RelativeLayout) findViewById(R.id.pick_complete);
        mRecyclerView = (RecyclerView) findViewById(R.id.cover_list);
    }

    private void initEvent() {
        pick_complete.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter is created only for a non-null, non-empty list. With no images,
        // coverPickAdapter stays null and the completion tap does nothing.
        if (imgs != null && imgs.size() != 0) {
            coverPickAdapter = new CoverPickAdapter(this, imgs);
            coverPickAdapter.setSelect_Pos(select_Pos);
            mRecyclerView.setAdapter(coverPickAdapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // No setResult call here, so the caller receives RESULT_CANCELED with no data.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (v == pick_complete) {
            if (coverPickAdapter != null) {
                // Reads the index the user last chose in the grid, which may differ from the one
                // passed in.
                select_Pos = coverPickAdapter.getSelect_Pos();
                Intent intent = new Intent();
                intent.putExtra(RecommendMyArticleActivity.RESULT_POSITION, select_Pos);
                setResult(RESULT_CODE, intent);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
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
