/*
 * Shows a scrolling list of articles for one tag or group. It fetches them page by page as JSON
 * through the app's Volley queue and feeds them to a TagArticleAdapter as ViewItems, with a header
 * item first. onCreate reads the title, id, type and selected flag from the intent, builds the
 * views, wires the adapter and listeners, then fetches page 0. onRefresh fetches page 0 again and
 * replaces the list, and loadMore fetches the next page and appends it. Each article is also
 * copied into an ArticleDetailBean list that is handed to the adapter alongside the items. A
 * scroll listener fades a solid title bar in over white back and share buttons, using offsets that
 * refresh resets.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.leo.extendedrecyclerview.adapters.LoadMoreAdapter;
import com.leo.extendedrecyclerview.models.ViewItem;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.TagArticleAdapter;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.TagArticleBean;
import com.jalvaro.taowaitao.beans.TagHeaderBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class TagArticleActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreAdapter.ILoadMoreCallback,View.OnClickListener{
	private TagArticleAdapter mAdapter;
	private ExtendedRecyclerView mRecycler;
	private LinearLayoutManager layoutManager;

	private RelativeLayout title_layout,back_btn,share_btn,white_back_btn,white_share_btn;
	private TextView title_text;
	private View title_bg;
	private View tag_line;

	/**
	 * Empty backing list given to the adapter at construction; rows are added later through the
	 * adapter's addAll and replaceAll.
	 */
	private ArrayList<ViewItem> list = new ArrayList<ViewItem>();
	private ArrayList<TagArticleBean> tagArticleBeans = new ArrayList<>();
	/**
	 * Grows in the same order as the article rows, one entry per article, and is cleared only in
	 * onRefresh.
	 */
	private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();

	/**
	 * Intent extra keys read in onCreate and again in onNewIntent.
	 */
	public static String TAG_TITLE = "TAG_TITLE";
	public static String TAG_ID = "TAG_ID";
	public static String TYPE = "TYPE";
	public static String IS_SELECTED = "IS_SELECTED";

	/**
	 * GROUP_TYPE requests go through getGroupArticle without typeStr; TOPIC_TYPE requests go
	 * through getTagArticle with typeStr. Missing TYPE extras default to TOPIC_TYPE.
	 */
	public static int GROUP_TYPE = 0;
	public static int TOPIC_TYPE = 1;

	private int type = TOPIC_TYPE;
	private boolean isSelected = false;
	/**
	 * "hot" when the selected ordering is active, empty otherwise; only topic requests send it.
	 */
	private String typeStr = "";

	private TagHeaderBean tagHeaderBean;

	private String url = "";
	private String title = "";
	private String id = "";
	/**
	 * Zero-based page index: onRefresh sets it to 0 and loadMore increments it before building its
	 * request.
	 */
	private int page = 0;
	/**
	 * Running sum of negated scroll deltas, so scrolling down through the list makes it more
	 * negative.
	 */
	private int totalDy = 0;
	private float alpha = 0;
	/**
	 * Set to 70 units scaled by LayoutUtils.tranSize after loadMore calls addAll(null), and added
	 * to totalDy in the fade. With totalDy at -100, the fade uses -100 when this is 0 and -30 when
	 * this is 70.
	 */
	private int loadmoretotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_article);

		title = getIntent().getStringExtra(TAG_TITLE);
		id = getIntent().getStringExtra(TAG_ID);
		type = getIntent().getIntExtra(TYPE, TOPIC_TYPE);
		isSelected = getIntent().getBooleanExtra(IS_SELECTED, false);

		// fromHtml turns markup and entities into plain text for display and URL encoding. A null
		// or empty title becomes "" because URLEncoder.encode cannot take null.
		if (!TextUtils.isEmpty(title))
			title = Html.fromHtml(title).toString();
		else title = "";

		if (isSelected)
			typeStr = "hot";


		// Order matters: initView creates the adapter and finds the views that initRecyclerView
		// and initEvent use, and loadData needs the adapter ready to receive rows.
		initView();

		initRecyclerView();

		initEvent();

		loadData();

		LayoutUtils.doResize(TagArticleActivity.this,
				(ViewGroup) findViewById(R.id.container));
	}

	private void initView() {
		// The adapter is built around the shared list and receives the type, id and selected flag
		// fixed at this moment; onNewIntent calls this again to get a new adapter.
		mAdapter = new TagArticleAdapter(TagArticleActivity.this, list,
				R.layout.view_more_progress,type,id,isSelected);
		mRecycler = (ExtendedRecyclerView) findViewById(R.id.tag_recyclerview);
		layoutManager = new LinearLayoutManager(TagArticleActivity.this);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		share_btn = (RelativeLayout) findViewById(R.id.share_btn);
		white_back_btn = (RelativeLayout) findViewById(R.id.white_back_btn);
		white_share_btn = (RelativeLayout) findViewById(R.id.white_share_btn);
		title_text = (TextView) findViewById(R.id.title_text);
		title_bg = findViewById(R.id.title_bg);
		tag_line = findViewById(R.id.tag_line);
	}

	private void initRecyclerView() {
		mAdapter.setTitle(title);
		mAdapter.setTypeStr(typeStr);
		mAdapter.setIsSelected(isSelected);
		mRecycler.setLayoutManager(layoutManager);
		mRecycler.setProgressAdapter(mAdapter);
		mRecycler.setAdapter(mAdapter);
		mAdapter.setLoadMoreCallback(this);
		mRecycler.setRefreshListener(this);
		mRecycler.setRefreshingColorResources(
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		// Starts the refresh spinner before the first request is sent.
		showLoader();
	}

	public void showLoader() {
		// Moves the spinner's resting position to 60 units scaled by LayoutUtils.tranSize.
		mRecycler.getSwipeToRefresh().setProgressViewOffset(false, 0,
				LayoutUtils.tranSize(this, 60));
		mRecycler.getSwipeToRefresh().setRefreshing(true);
	}

	private void initEvent(){
		back_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		title_text.setText(title);
		// The solid title bar starts invisible, so at the top of the list only the white buttons
		// show. Clicks are handled only through back_btn and share_btn.
		title_text.setAlpha(0.0f);
		title_bg.setAlpha(0.0f);
		tag_line.setAlpha(0.0f);
		back_btn.setAlpha(0.0f);
		share_btn.setAlpha(0.0f);
		mAdapter.setOnChooseListener(new TagArticleAdapter.onChooseListener() {
			@Override
			public void onchoose(int type) {
				// Choice 0 switches to "hot" and choice 1 clears it, changing typeStr only when it
				// differs. Any choice still reloads page 0 with the spinner shown.
				if (type == 0 && typeStr.isEmpty()){
					typeStr = "hot";
				}else if (type == 1 && !typeStr.isEmpty()){
					typeStr = "";
				}
				showLoader();
				onRefresh();
			}
		});
		mRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Scrolling down gives a positive dy, so totalDy goes down; scrolling back up
				// raises it toward 0.
				totalDy = totalDy - dy;
				// fade the title bar in over the first 250px of scrolling
				if (totalDy+loadmoretotal> -250){
					// Example: totalDy -125 with loadmoretotal 0 gives alpha 0.5, so the solid bar
					// is half shown and the white buttons half hidden. From -250 onward the else
					// branch pins the solid bar at full alpha.
					alpha = Math.abs(totalDy+loadmoretotal)/250.0f;
					title_text.setAlpha(alpha);
					title_bg.setAlpha(alpha);
					tag_line.setAlpha(alpha);
					back_btn.setAlpha(alpha);
					share_btn.setAlpha(alpha);
					white_back_btn.setAlpha(1 - alpha);
					white_share_btn.setAlpha(1 - alpha);
				}else {
					title_text.setAlpha(1.0f);
					title_bg.setAlpha(1.0f);
					tag_line.setAlpha(1.0f);
					back_btn.setAlpha(1.0f);
					share_btn.setAlpha(1.0f);
					white_back_btn.setAlpha(0.0f);
					white_share_btn.setAlpha(0.0f);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Unlike onCreate, typeStr is reset to "" here when not selected, because the field may
		// still hold "hot" from the previous tag.
		title = getIntent().getStringExtra(TAG_TITLE);
		id = getIntent().getStringExtra(TAG_ID);
		type = getIntent().getIntExtra(TYPE, TOPIC_TYPE);
		isSelected = getIntent().getBooleanExtra(IS_SELECTED, false);
		if (!TextUtils.isEmpty(title))
			title = Html.fromHtml(title).toString();
		else title = "";
		if (isSelected)
			typeStr = "hot";
		else typeStr = "";
		// The screen starts over for the new tag as onCreate builds it: a new adapter with the new
		// type and id, and the list replaced from page 0.
		mAdapter.clearAll();
		initView();
		initRecyclerView();
		initEvent();
		// onRefresh rather than loadData, so page, loadmoretotal and both bean lists are reset
		// before page 0 is fetched.
		onRefresh();
	}

	/**
	 * First-load path: appends the header and page-0 articles to the adapter with addAll and
	 * leaves the title bar fade as initEvent set it.
	 */
	private void loadData(){
		JsonObjectRequest jsonObjectRequest = null;
		try {
			if (type == GROUP_TYPE) {
				// The title is sent UTF-8 encoded and the page number as a decimal string.
				url = UrlConstant.getGroupArticle(URLEncoder.encode(title,"UTF-8"), id,page+"");
			}else if (type == TOPIC_TYPE){
				url = UrlConstant.getTagArticle(URLEncoder.encode(title,"UTF-8"),
						id,page+"",typeStr);
			}
			jsonObjectRequest = new JsonObjectRequest(
					url,
					null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// An empty response only stops the spinner; otherwise the same JSON
							// text is parsed once for the article list and once for the header.
							if (!response.toString().isEmpty()) {
								tagArticleBeans = JsonUtils.getTagArticleList(response.toString());
								tagHeaderBean = JsonUtils.getTagArticleHeader(response.toString());
								final ArrayList<ViewItem> data = new ArrayList<>();
								// The header row is added even when the header failed to parse,
								// with a null bean.
								data.add(new ViewItem(TagArticleAdapter.VIEW_TYPE_HEADER_LAYOUT, tagHeaderBean));
								if (tagHeaderBean != null){
									// The server's tag name replaces the intent title; later
									// requests and the share intent use it.
									title = tagHeaderBean.getName();
									title_text.setText(title);
									mAdapter.setTitle(title);
								}
								if (tagArticleBeans != null){
									for (int i=0;i<tagArticleBeans.size();i++){
										data.add(new ViewItem(0,
												tagArticleBeans.get(i)));
										// Keeps articleDetailBeans in step with the article rows
										// just added.
										setTagArticleDetail(tagArticleBeans.get(i));
									}
									mAdapter.setArticleDetailBeans(articleDetailBeans);
									mAdapter.setTypeStr(typeStr);
								}
								mAdapter.addAll(data);
							}else
								mRecycler.getSwipeToRefresh().setRefreshing(false);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e(error.getMessage());
					mRecycler.getSwipeToRefresh().setRefreshing(false);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request is handed to the app-wide queue; its callbacks run on the main thread, which
		// is why they can touch views directly.
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}



	@Override
	public void onRefresh() {
		// Resetting page and loadmoretotal makes the next loadMore ask for page 1 and restores the
		// normal fade threshold.
		page = 0;
		loadmoretotal = 0;
		// Null check needed because a previous response may have assigned null from
		// getTagArticleList.
		if (tagArticleBeans != null)
			tagArticleBeans.clear();
		articleDetailBeans.clear();
		JsonObjectRequest jsonObjectRequest = null;
		try {
			if (type == GROUP_TYPE) {
				url = UrlConstant.getGroupArticle(URLEncoder.encode(title,"UTF-8"), id,page+"");
			}else if (type == TOPIC_TYPE){
				url = UrlConstant.getTagArticle(URLEncoder.encode(title,"UTF-8"), id,page+"",typeStr);
			}
			jsonObjectRequest = new JsonObjectRequest(
					url,
					null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (!response.toString().isEmpty()) {
								tagArticleBeans = JsonUtils.getTagArticleList(response.toString());
								tagHeaderBean = JsonUtils.getTagArticleHeader(response.toString());
								final ArrayList<ViewItem> data = new ArrayList<>();
								data.add(new ViewItem(TagArticleAdapter.VIEW_TYPE_HEADER_LAYOUT, tagHeaderBean));
								if (tagHeaderBean != null){
									title = tagHeaderBean.getName();
									title_text.setText(title);
									mAdapter.setTitle(title);
								}
								if (tagArticleBeans != null){
									for (int i=0;i<tagArticleBeans.size();i++){
										data.add(new ViewItem(0,
												tagArticleBeans.get(i)));
										setTagArticleDetail(tagArticleBeans.get(i));
									}
									// Re-enables loading more after an earlier page ran out,
									// before the rows are replaced.
									mAdapter.setLoadingCompleted(false);
									mAdapter.setTypeStr(typeStr);
									mAdapter.replaceAll(data);
									mAdapter.setArticleDetailBeans(articleDetailBeans);
									// The list is back at the top, so the bar is reset to its
									// starting fade and totalDy starts again from 0.
									title_text.setAlpha(0.0f);
									title_bg.setAlpha(0.0f);
									tag_line.setAlpha(0.0f);
									back_btn.setAlpha(0.0f);
									share_btn.setAlpha(0.0f);
									white_back_btn.setAlpha(1.0f);
									white_share_btn.setAlpha(1.0f);
									totalDy = 0;
								}else
									mRecycler.getSwipeToRefresh().setRefreshing(false);
							}else
								mRecycler.getSwipeToRefresh().setRefreshing(false);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e(error.getMessage());
					mRecycler.getSwipeToRefresh().setRefreshing(false);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	public void loadMore(int position) {
		// The page is advanced before the request and not rolled back on failure, so the next
		// loadMore asks for the following page.
		page++;
		JsonObjectRequest jsonObjectRequest = null;
		try {
			if (type == GROUP_TYPE) {
				url = UrlConstant.getGroupArticle(URLEncoder.encode(title,"UTF-8"), id,page+"");
			}else if (type == TOPIC_TYPE){
				url = UrlConstant.getTagArticle(URLEncoder.encode(title,"UTF-8"), id,page+"",typeStr);
			}
			jsonObjectRequest = new JsonObjectRequest(
					url,
					null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if (!response.toString().isEmpty()) {
								// Parsed into a local list: tagArticleBeans and the header are
								// left as page 0 set them, and no header row is added.
								ArrayList<TagArticleBean> beans = JsonUtils.getTagArticleList(response.toString());
								if (beans != null){
									final ArrayList<ViewItem> data = new ArrayList<>();
									for (int i=0;i<beans.size();i++){
										data.add(new ViewItem(0,
												beans.get(i)));
										setTagArticleDetail(beans.get(i));
									}
									// Rows are appended 500 ms after the response arrives. Handler
									// binds to the main looper, where Volley delivers responses.
									Handler handler=new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											mAdapter.addAll(data);
											mAdapter.setArticleDetailBeans(articleDetailBeans);
										}
									}, 500);
								}else {
									Handler handler=new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											// Each failure branch passes null to addAll and sets
											// loadmoretotal, which shifts the title bar fade.
											mAdapter.addAll(null);
											loadmoretotal = LayoutUtils.tranSize(TagArticleActivity.this, 70);
										}
									}, 500);
								}
							}else {
								Handler handler=new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										mAdapter.addAll(null);
										loadmoretotal = LayoutUtils.tranSize(TagArticleActivity.this, 70);
									}
								}, 500);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e(error.getMessage());
					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							mAdapter.addAll(null);
							loadmoretotal = LayoutUtils.tranSize(TagArticleActivity.this, 70);
						}
					}, 500);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	/**
	 * Copies the list item's fields into a detail bean and appends it to articleDetailBeans. The
	 * vote and favourite fields are set to empty strings instead of being read from the bean.
	 */
	private void setTagArticleDetail(TagArticleBean bean){
		ArticleDetailBean detailBean = new ArticleDetailBean();
		detailBean.setId(bean.getId());
		detailBean.setTitle(bean.getTitle());
		detailBean.setRecommend(bean.getRecommend());
		detailBean.setUrl(bean.getUrl());
		detailBean.setShare_url(bean.getShare_url());
		detailBean.setMain_img(bean.getMain_img());
		detailBean.setUser_avatar(bean.getUser_avatar());
		detailBean.setUser_nick(bean.getUser_nick());
		detailBean.setUpdate_ts(bean.getUpdate_ts());
		detailBean.setVote_num("");
		detailBean.setIs_vote("");
		detailBean.setIs_fav("");
		detailBean.setComment_id(bean.getComment_id());
		articleDetailBeans.add(detailBean);
	}

	@Override
	public void onClick(View v) {
		if (v == back_btn){
			// If MyUtils reports MainActivity exists, this screen just finishes; otherwise
			// MainActivity is started first and then this one finishes. Both paths use the same
			// slide animation.
			boolean isMain = MyUtils.isExsitMianActivity(TagArticleActivity.this,MainActivity.class);
			if (isMain){
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else {
				Intent intent = new Intent(TagArticleActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		}
		if (v == share_btn){
			MobclickAgent.onEvent(TagArticleActivity.this, "ClickShareTopicDetail");
			//分享
			if (tagHeaderBean != null){
				Intent intent = new Intent(TagArticleActivity.this,ShareActivity.class);
				intent.putExtra(ShareActivity.INTENT_TITLE_KEY, title);
				intent.putExtra(ShareActivity.INTENT_RECOMMEND_KEY, tagHeaderBean.getIntro());
				intent.putExtra(ShareActivity.INTENT_IMG_KEY, tagHeaderBean.getMain_img());
				intent.putExtra(ShareActivity.INTENT_SHARE_URL_KEY, tagHeaderBean.getShare_url());
				startActivity(intent);
				overridePendingTransition(R.anim.zooin, R.anim.zooin);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit path as the back button. Returning true consumes the key so the default finish
		// is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean isMain = MyUtils.isExsitMianActivity(TagArticleActivity.this,MainActivity.class);
			if (isMain){
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else {
				Intent intent = new Intent(TagArticleActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired per screen so the analytics session covers
		// this activity.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
