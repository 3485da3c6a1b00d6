/*
 * Shows one recommended topic passed in the launching Intent: an entry transition lands on the
 * main image, the content fades in, and an arrow bounces. onCreate reads the topic and scale
 * extras and starts the transition, keeping its exit handle. It then calls initView, which looks
 * up the views, before initEvent, which wires listeners onto those fields and fills the text.
 * Clicks log an analytics event and open other screens. An upward scroll on the container or a tap
 * on the arrow goes back, which plays the stored exit transition.
 */
package com.jalvaro.taowaitao.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kogitune.activity_transition.ActivityTransition;
import com.kogitune.activity_transition.ExitActivityTransition;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.HomeTopicBean;
import com.jalvaro.taowaitao.fragment.InvitationDialogFragment;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.view.ScrollRelativeLayout;

public class RecommendTopicActivity extends FragmentActivity implements View.OnClickListener {
    public static final String INTENT_TOPIC_BEAN_KEY = "INTENT_TOPIC_BEAN_KEY";
    public static final String INTENT_SCALE_KEY = "INTENT_SCALE_KEY";
    private ExitActivityTransition exitTransition;
    private RelativeLayout home_recommend;
    private ScrollRelativeLayout scrollRelativeLayout;
    private Button invitation_btn;
    private ImageView main_iv;
    private ImageView up_arrow;
    private RelativeLayout content_layout;
    private TextView content_title;
    private TextView topic_title;
    private TextView topic_detail;
    private TextView topic_num;
    private TextView topic_more;
    private HomeTopicBean homeTopicBean;
    private float y1 = 0;
    private float y2 = 0;
    private int scale = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_topic);
        Intent intent = getIntent();
        homeTopicBean = (HomeTopicBean) intent.getSerializableExtra(INTENT_TOPIC_BEAN_KEY);
        // Falls back to a scale of 1 when the launcher did not supply one.
        scale = intent.getIntExtra(INTENT_SCALE_KEY, 1);
        // The 300 ms transition targets main_iv; the returned handle is kept so onBackPressed can
        // play the reverse animation.
        exitTransition = ActivityTransition.with(intent).duration(300).setScale(scale).to(findViewById(R.id.main_iv)).start(savedInstanceState);
        initView();
        initEvent();
        // Runs after the views are wired and adjusts the same container that initView casts to
        // ScrollRelativeLayout.
        LayoutUtils.doResize(this,(ViewGroup) findViewById(R.id.container));
    }

    /**
     * 初始化UI
     */
    private void initView() {
        scrollRelativeLayout = (ScrollRelativeLayout) findViewById(R.id.container);
        invitation_btn = (Button) findViewById(R.id.invitation_btn);
        home_recommend = (RelativeLayout) findViewById(R.id.recommend_layout);
        content_layout = (RelativeLayout) findViewById(R.id.topic_content_layout);
        content_title = (TextView) findViewById(R.id.content_title);
        topic_title = (TextView) findViewById(R.id.topic_title);
        topic_detail = (TextView) findViewById(R.id.topic_detail);
        topic_num = (TextView) findViewById(R.id.topic_num);
        topic_more = (TextView) findViewById(R.id.topic_more);
        up_arrow = (ImageView) findViewById(R.id.up_arrow);
        main_iv = (ImageView) findViewById(R.id.main_iv);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        invitation_btn.setOnClickListener(this);
        home_recommend.setOnClickListener(this);
        topic_title.setOnClickListener(this);
        topic_detail.setOnClickListener(this);
        main_iv.setOnClickListener(this);
        up_arrow.setOnClickListener(this);
        topic_more.setOnClickListener(this);
        // An upward scroll on the container is treated exactly like the back key, so it also runs
        // the exit animation.
        scrollRelativeLayout.setOnUpScrollListener(new ScrollRelativeLayout.onUpScrollListener() {
            @Override
            public void onUp() {
                onBackPressed();
            }
        });
        //动画
        ObjectAnimator.ofFloat(content_layout, "alpha", 0, 1).setDuration(1000).start();
        ObjectAnimator.ofFloat(content_title, "alpha", 0, 1).setDuration(1000).start();
        // Without a topic bean the three text views keep whatever the layout gives them, but the
        // fade-ins and the arrow animation still run.
        if (homeTopicBean != null) {
            topic_title.setText(homeTopicBean.getTagname());
            topic_detail.setText(homeTopicBean.getIntro());
            // The count line is only set when ctn is non-empty; otherwise topic_num keeps its
            // layout text.
            if (!TextUtils.isEmpty(homeTopicBean.getCtn())) {
                Spannable span = new SpannableString(homeTopicBean.getCtn() + "篇文章");
                // Only the digits are coloured: for ctn "12" the text is "12篇文章" and the span
                // covers characters 0 to 2, so just "12" turns yellow.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBF01")), 0, homeTopicBean.getCtn().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                topic_num.setText(span);
            }
        }
        // The arrow moves 80 px up and back, 1000 ms each way, and repeats until the view is gone.
        TranslateAnimation arrowAnimation = new TranslateAnimation(0, 0, 0, -80);
        arrowAnimation.setDuration(1000);
        arrowAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        arrowAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        up_arrow.setAnimation(arrowAnimation);
        arrowAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Independent ifs rather than else-if; since each field holds a different view, one click
        // still matches at most one branch.
        if (v == up_arrow) {
            onBackPressed();
        }
        if (v == topic_more) {
            MobclickAgent.onEvent(this, "ClickBestTopicMainPage");
            Intent intent = new Intent(this, SelectedTopicActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        if (v == invitation_btn) {
            new InvitationDialogFragment().show(getFragmentManager(), "InvitationDialogFragment");
            MobclickAgent.onEvent(this, "ClickInviteMainPage");
        }
        if (v == home_recommend) {
            MobclickAgent.onEvent(this, "ClickRecommendArticleMainPage");
            Intent intent = new Intent(this, RecommendMyArticleActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.down_plus, R.anim.stand);
        }
        // The title, the intro and the image all open the topic's article list, passing its name
        // and id from homeTopicBean and marking it as selected.
        if (v == topic_title || v == topic_detail || v == main_iv) {
            MobclickAgent.onEvent(this, "ClickArticleDailyRecommendationMainPage");
            Intent intent = new Intent(this, TagArticleActivity.class);
            intent.putExtra(TagArticleActivity.TAG_TITLE,homeTopicBean.getTagname());
            intent.putExtra(TagArticleActivity.TAG_ID,homeTopicBean.getId());
            intent.putExtra(TagArticleActivity.IS_SELECTED,true);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A 200 ms fade-out of the content runs together with the exit transition, and both window
        // animations are replaced with alpha_off.
        ObjectAnimator.ofFloat(content_layout, "alpha", 1, 0).setDuration(200).start();
        exitTransition.exit(this);
        overridePendingTransition(R.anim.alpha_off, R.anim.alpha_off);
    }
}
