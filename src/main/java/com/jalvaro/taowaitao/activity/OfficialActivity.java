/*
 * Shows one official article with its like and favourite counts, its HTML body in a WebView placed
 * as the list header, and a paged comment list beneath it. onCreate builds the views, then
 * loadData fetches the article detail through Volley. Only after that detail arrives does
 * loadCommentData fetch the first ten comments, because the comment URL needs the article's
 * comment id. The paging window (start, end), the reply target RefID and the id-to-comment map
 * CommentMap are shared by the first load, onLoadMore and sendComment. A successful comment post
 * or a new intent resets paging and reruns loadData, which rebuilds the list adapter from scratch.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.CommonAdapter;
import com.jalvaro.taowaitao.adapter.ViewHolder;
import com.jalvaro.taowaitao.beans.CommentBean;
import com.jalvaro.taowaitao.beans.OfficialBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.ArticleDetailFragment;
import com.jalvaro.taowaitao.utils.DateUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.MyWebViewClient;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.widgets.XListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list footer's pull-up gesture calls onLoadMore;
 * pull-to-refresh is turned off in initView, which is why onRefresh is empty.
 */
public class OfficialActivity extends Activity implements OnClickListener, XListView.IXListViewListener {

	private RelativeLayout back_btn;
	private Button send_btn ;
	private EditText editText;
	private WebView webView ;
	private XListView listView ;
	private RelativeLayout loader;
	/**
	 * Adapter over commentBeans for loaded comments; it is created only in loadCommentData, and
	 * onLoadMore appends to commentBeans and notifies it.
	 */
	private CommonAdapter<CommentBean> mAdapter ;

	private LinearLayout like_layout,collect_layout;
	private ImageView like_iv,collect_iv;
	private TextView like_tv,collect_tv;

	/**
	 * Created on the main thread in initView and used to post the delayed append of a loaded page.
	 */
	private Handler mHandler;

	/**
	 * Article detail from the last successful loadData response; it is null until then, which is
	 * why like, favourite and load-more handling check it first.
	 */
	private OfficialBean officialBean;

	private String articleId ;
	private UserBean userBean;
	
	private ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();
	/**
	 * Maps comment id to its bean for every comment parsed so far, across pages and reloads;
	 * convert looks up a comment's ref_id here to prefix the quoted author's nickname, so a
	 * reference to a comment not yet loaded gets no prefix.
	 */
	private Map<Integer,CommentBean> CommentMap = new HashMap<Integer, CommentBean>();
	/**
	 * Holds the one placeholder row shown by the no-comment adapter.
	 */
	private ArrayList<String> mListItems = new ArrayList<String>();

	//点赞
	private int voteNum = 0;
	//收藏
	private int favNum = 0;

	private CommonAdapter<String> nullApdater ;

	//上拉加载更多
	private int start = 0;
	/**
	 * Request window sent to the comment URL, always ten apart; onLoadMore moves both by 10, while
	 * a new article or a successful post resets them to 0 and 10.
	 */
	private int end = 10;

	/**
	 * Id of the comment being replied to, set by tapping a comment row; 0 means a plain comment,
	 * and sendComment sends ref_comment_id only when this is nonzero.
	 */
	private int RefID = 0;

	public static final String INTENT_OFFICIAL_ARTICLE_ID_KEY = "INTENT_OFFICIAL_ARTICLE_ID_KEY";
	/**
	 * Extra key placed in the result intent after a successful post, together with result code
	 * ArticleDetailFragment.COMMENT_RESULT.
	 */
	public static final String RESPONSE = "Response";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official);

		articleId = getIntent().getStringExtra(INTENT_OFFICIAL_ARTICLE_ID_KEY);

		// Supplies the uid used in the detail, like and favourite URLs and the uid and password
		// posted with comments.
		userBean = UserBean.getUser(this);

		// Views must be found and listeners wired before loadData, because its response writes
		// into like_tv, collect_tv, like_iv, collect_iv and webView.
		initView();
		initEvent();
		loadData();
		LayoutUtils.doResize(this,(ViewGroup) findViewById(R.id.container));
	}

	private void initView(){
		mHandler = new Handler();

		back_btn = (RelativeLayout) findViewById(R.id.back_btn);
		send_btn = (Button) findViewById(R.id.send_comment_btn);
		editText = (EditText) findViewById(R.id.comment_edit);
		listView = (XListView) findViewById(R.id.listView);
		loader = (RelativeLayout ) findViewById(R.id.loader);

		// The article body and the like and favourite bar live in a header inflated with no
		// parent, so they scroll together with the comments as one list.
		View header_view = LayoutInflater.from(this).inflate(R.layout.official_header_layout, null);
		View container = header_view.findViewById(R.id.container) ;
		webView = (WebView) header_view.findViewById(R.id.detail_webview);

		like_layout = (LinearLayout) header_view.findViewById(R.id.home_like_layout);
		collect_layout = (LinearLayout) header_view.findViewById(R.id.home_collect_layout);
		like_iv = (ImageView) header_view.findViewById(R.id.home_item_like_iv);
		collect_iv = (ImageView) header_view.findViewById(R.id.home_item_collect_iv);
		like_tv = (TextView) header_view.findViewById(R.id.home_item_like_tv);
		collect_tv = (TextView) header_view.findViewById(R.id.home_item_collect_tv);

		// Only the footer load-more gesture is used; pulling down triggers nothing, matching the
		// empty onRefresh.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The header is added here, before any setAdapter call in loadCommentData, which older
		// ListView versions require.
		listView.addHeaderView(header_view);
		LayoutUtils.doResize(this,(ViewGroup) container);
	}

	private void initEvent(){
		back_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		like_layout.setOnClickListener(this);
		collect_layout.setOnClickListener(this);

		MyWebViewClient client = new MyWebViewClient(this);
		client.setOnWebPageStartListener(new MyWebViewClient.OnWebPageStartListener() {
			@Override
			public void pageStart() {
				// Hides the full-screen loader as soon as the article page starts loading rather
				// than when it finishes.
				loader.setVisibility(View.GONE);
			}
		});
		webView.setFocusable(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setWebViewClient(client);

		// Added only here, and initEvent runs once from onCreate, so the placeholder list holds
		// exactly one row even after onNewIntent.
		mListItems.add("暂无评论");
	}

	/**
	 * 网页数据
	 */
	private void loadData(){
		// Fetches the detail for articleId and the current uid; the response's is_vote and is_fav
		// fields decide which icons start highlighted.
		JsonObjectRequest officialDetailRequest = new JsonObjectRequest(UrlConstant.getOfficialArticleDetailUrl(articleId, userBean.getUid()), null, new com.android.volley.Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {

				// If the body is empty or JsonUtils returns null, nothing below runs, so the
				// counts, page body and comments are not loaded.
				if (!arg0.toString().isEmpty()) {
					officialBean = JsonUtils.getOfficialDetail(arg0.toString());

					if (officialBean != null) {

						if (officialBean.getUpdate_ts() != null && !officialBean.getUpdate_ts().isEmpty()) {
							//现在时间
							String nowDate = DateUtil.getDateTimeStamp(new Date());
							Date date_now = DateUtil.getDateByString(nowDate);

							//提交时间
							String updateDate = DateUtil.TimeStamp2Date(officialBean.getUpdate_ts());
							Date date_update = DateUtil.getDateByString(updateDate);
							DateUtil.twoDateDistance(date_update, date_now);
						}

						//点赞
						like_tv.setText(officialBean.getVote_num());
						// vote_num must be a decimal integer string, since Integer.parseInt throws
						// NumberFormatException otherwise; the parsed value is the base that like
						// clicks raise or lower.
						voteNum = Integer.parseInt(officialBean.getVote_num());

						// is_vote of 1 means this user already liked the article; any other value
						// shows the plain icon, and onClick treats it as not liked.
						if(officialBean.getIs_vote()==1){
							like_iv.setImageResource(R.mipmap.like_hl);
						}else{
							like_iv.setImageResource(R.mipmap.like);
						}

						//收藏
						collect_tv.setText(officialBean.getFav_num());
						// Same parsing rule as vote_num; favNum is the base for favourite clicks.
						favNum = Integer.parseInt(officialBean.getFav_num());
						if(officialBean.getIs_fav()==1){
							collect_iv.setImageResource(R.mipmap.collect_hl);
						}else {
							collect_iv.setImageResource(R.mipmap.collect);
						}

						//显示网页正文
						webView.loadDataWithBaseURL(null, officialBean.getContent(), "text/html", "utf-8", null);

						//加载评论数据
						loadCommentData();
					}
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A failed detail request is only logged, so the loader stays visible until a page
				// starts loading.
				LogUtils.e(arg0.getMessage()) ;
			}
		});
		MyApplication.getInstance().addToRequestQueue(officialDetailRequest);
	}

	/**
	 * 加载评论数据
	 */
	private void loadCommentData(){
		// Requests the start..end window of the article's comment thread and rebuilds the list
		// from the response, replacing whatever adapter was set before.
		JsonObjectRequest commentRequest = new JsonObjectRequest(UrlConstant.getAllComment(officialBean.getComment_id(), start + "", end + ""), null, new com.android.volley.Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {

				if (!arg0.toString().isEmpty()) {

					// An err value equal to 暂无评论 marks a thread with no comments and switches to
					// the placeholder adapter.
					if (!isCommentNull(arg0.toString())) {
						int max_size = getCommentNum(arg0.toString());

						// Caps the count at end: with 25 comments and end 10, the first 10 ids are
						// parsed; with 4 comments, all 4.
						if (max_size > end) {
							max_size = end ;
						}

						ArrayList<Integer> commentIds = JsonUtils.getCommentID(arg0.toString());

						//评论列表数据
						commentBeans = getCommentBeans(max_size, arg0.toString(), commentIds);

						listView.setAdapter(mAdapter = new CommonAdapter<CommentBean>(OfficialActivity.this, commentBeans, R.layout.item_act_comment) {

							@Override
							public void convert(ViewHolder helper, final CommentBean item) {
								helper.setText(R.id.comment_user_nick, item.getNick_name());

								// The default icon is set first so a recycled row never keeps the
								// previous user's avatar, and it stays when head_img is null or
								// empty.
								helper.setImageResource(R.id.comment_user_icon, R.mipmap.home_default_user_icon);
								if (item.getHead_img() != null && !item.getHead_img().isEmpty()) {
									CircleImageView user_icon = helper.getView(R.id.comment_user_icon);
									// Picasso scales the avatar to 66 by 66 pixels before putting
									// it in the circular view.
									Picasso.with(OfficialActivity.this).load(item.getHead_img()).resize(66, 66).into(user_icon);
								}

								helper.getView(R.id.comment_user_icon).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(OfficialActivity.this, UserCenterActivity.class);
										// The user id is sent as a string under
										// INTENT_USER_ID_KEY.
										intent.putExtra("INTENT_USER_ID_KEY", item.getUid() + "");
										startActivity(intent);
										overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									}
								});

								helper.getView(R.id.container).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Tapping a row makes it the reply target: its id goes
										// into RefID for sendComment and the hint shows @ plus its
										// nickname.
										RefID = item.getId();
										editText.setHint("@"+item.getNick_name());
									}
								});

								// A ts of 0 means no timestamp, and the time view is then not set
								// for this row.
								if (item.getTs() != 0) {
									//现在时间
									String nowDate = DateUtil.getDateTimeStamp(new Date());
									Date date_now = DateUtil.getDateByString(nowDate);

									//提交时间
									String updateDate = DateUtil.TimeStamp2Date(item.getTs() + "");
									Date date_update = DateUtil.getDateByString(updateDate);
									String time = DateUtil.twoDateDistance(date_update, date_now);
									if (time != null) {
										helper.setText(R.id.comment_user_time, time);
									}
								}

								//判断是否有引用的评论
								TextView textView = helper.getView(R.id.comment_user_comment);
								// A ref_id of 0 means a plain comment; otherwise the quoted
								// comment is looked up in CommentMap, and if it was never parsed
								// the detail is shown without a prefix.
								if (item.getRef_id() != 0 && CommentMap != null) {
									//说明这条评论引用了其他的评论
									CommentBean bean = CommentMap.get(item.getRef_id());

									if (bean != null) {
										String comment = "@"+bean.getNick_name()+"  "+item.getDetail();
										textView.setText(comment);
										Spannable spannableString = new SpannableString(textView.getText());

										ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
										// Greys only the @ and nickname: for nickname Ann the text
										// is @Ann, two spaces, then the detail, and the span
										// covers indices 0 to 4, leaving the spaces and detail in
										// the default colour.
										spannableString.setSpan(colorSpan, 0, bean.getNick_name().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										textView.setText(spannableString);
									}else {
										helper.setText(R.id.comment_user_comment, item.getDetail());
									}
								}else {
									helper.setText(R.id.comment_user_comment, item.getDetail());
								}
							}
						});
					}else {
						// With no comments the footer is switched off and the one-row placeholder
						// is shown instead of comment rows.
						listView.setPullLoadEnable(false);
						listView.setAdapter(nullApdater = new CommonAdapter<String>(OfficialActivity.this,mListItems,R.layout.official_no_comment) {
							@Override
							public void convert(ViewHolder helper, String item) {
								helper.setText(R.id.null_item,item);
							}
						});
					}
				}else {
					listView.setPullLoadEnable(false);
					listView.setAdapter(nullApdater = new CommonAdapter<String>(OfficialActivity.this,mListItems,R.layout.official_no_comment) {
						@Override
						public void convert(ViewHolder helper, String item) {
							helper.setText(R.id.null_item,item);
						}
					});
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtils.e(arg0.getMessage());
				// A network error on the first page gets the same treatment as an empty thread,
				// after logging.
				listView.setPullLoadEnable(false);
				listView.setAdapter(nullApdater = new CommonAdapter<String>(OfficialActivity.this,mListItems,R.layout.official_no_comment) {
					@Override
					public void convert(ViewHolder helper, String item) {
						helper.setText(R.id.null_item,item);
					}
				});
			}
		});
		MyApplication.getInstance().addToRequestQueue(commentRequest);
	}

	//判断评论是否为空
	private boolean isCommentNull(String dataStr){
		boolean isNull = false ;
		try {
			JSONObject obj = new JSONObject(dataStr);
			String str = obj.getString("err");
			if (str.equals("暂无评论")) {
				isNull = true ;
			}else {
				isNull = false ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isNull;
	}

	//获取评论的条数
	private int getCommentNum(String dataStr){
		int num  = 0 ;
		JSONObject obj = null;
		try {
			obj = new JSONObject(dataStr);
			JSONObject rsmObj = obj.getJSONObject("rsm");
			num  = rsmObj.getInt("comments_count");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}

	//得到评论实体数组
	private ArrayList<CommentBean> getCommentBeans(int count,String dataStr,ArrayList<Integer> commentIds){
		ArrayList<CommentBean> beans = new ArrayList<CommentBean>();

		for(int i = 0;i<count;i++){
			CommentBean bean = JsonUtils.getCommentBean(dataStr, String.valueOf(commentIds.get(i)));
			CommentMap.put(commentIds.get(i), bean);
			beans.add(bean);
		}
		return beans;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent call below reads the new article id instead
		// of the launch one.
		setIntent(intent);
		articleId = getIntent().getStringExtra(INTENT_OFFICIAL_ARTICLE_ID_KEY);
		// 换成新文章：从第一页重新加载文章和评论，并清除回复对象
		start = 0;
		end = 10;
		RefID = 0;
		editText.setHint("说点什么吧");
		loadData();
	}

	@Override
	public void onClick(View v) {
		// When MyUtils.isExsitMianActivity reports MainActivity present, this screen just
		// finishes; otherwise MainActivity is started first so there is a screen to return to.
		// onKeyDown repeats this logic for the hardware back key.
		if (v == back_btn) {
			boolean isMain = MyUtils.isExsitMianActivity(OfficialActivity.this, MainActivity.class);

			if (isMain) {
				OfficialActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else {
				Intent intent = new Intent(OfficialActivity.this, MainActivity.class);
				startActivity(intent);
				OfficialActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		}
		
		if (v == send_btn) {
			if (!editText.getText().toString().trim().isEmpty()) {

				// sendComment reads officialBean and userBean; any exception while building the
				// request, such as a null officialBean before the detail arrives, is caught and
				// printed, so the click then does nothing.
				try {
					sendComment();
				}catch (Exception e){
					e.printStackTrace();
				}
			}else {
				ToastUtils.showShort(this,"不能发送空评论");
			}
		}

		//点赞（文章详情到了才能点赞、收藏）
		if (v == like_layout && officialBean != null) {
			if (officialBean.getIs_vote() == 1) {
				voteNum--;
				// The floor keeps a server count of 0 with is_vote 1 from showing -1.
				if (voteNum<0) {
					voteNum = 0;
				}
				like_iv.setImageResource(R.mipmap.like);
				like_tv.setText(voteNum+"");
				officialBean.setIs_vote(0);

				//发送请求
				JsonObjectRequest cancleArticleLike = new JsonObjectRequest(UrlConstant.cancleArticleLike(officialBean.getId(), userBean.getUid()), null, new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						if (!arg0.toString().isEmpty()) {
							try {
								JSONObject object = new JSONObject(arg0.toString());
								int code = object.getInt("data");
								if (code == 1) {
									MobclickAgent.onEvent(OfficialActivity.this, "ClickUpMainPage");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtils.e(arg0.getMessage());
					}
				});
				MyApplication.getInstance().addToRequestQueue(cancleArticleLike);
			}else {
				voteNum++;
				like_iv.setImageResource(R.mipmap.like_hl);
				like_tv.setText(voteNum+"");
				officialBean.setIs_vote(1);

				//发送请求
				JsonObjectRequest like_request = new JsonObjectRequest(UrlConstant.ArticleLike(officialBean.getId(), userBean.getUid()), null, new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						if (!arg0.toString().isEmpty()) {
							try {
								JSONObject object = new JSONObject(arg0.toString());
								int code = object.getInt("data");
								if (code == 1) {
									MobclickAgent.onEvent(OfficialActivity.this, "ClickUpMainPage");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtils.e(arg0.getMessage());
					}
				});
				MyApplication.getInstance().addToRequestQueue(like_request);
			}
		}

		// Favourites follow the same pattern as likes: immediate flip, floor at 0, then a request
		// whose response only feeds analytics.
		if (v == collect_layout && officialBean != null) {
			if (officialBean.getIs_fav() == 1) {
				favNum--;
				if (favNum<0) {
					favNum = 0;
				}
				collect_iv.setImageResource(R.mipmap.collect);
				collect_tv.setText(favNum+"");
				officialBean.setIs_fav(0);

				//发送请求
				JsonObjectRequest cancleCollect = new JsonObjectRequest(UrlConstant.cancleArticleCollect(officialBean.getId(), userBean.getUid()), null, new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						if (!arg0.toString().isEmpty()) {
							try {
								JSONObject object = new JSONObject(arg0.toString());
								int code = object.getInt("data");
								if (code == 1) {
									MobclickAgent.onEvent(OfficialActivity.this, "ClickFavMainPage");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtils.e(arg0.getMessage());
					}
				});
				MyApplication.getInstance().addToRequestQueue(cancleCollect);
			}else {
				favNum++;
				collect_iv.setImageResource(R.mipmap.collect_hl);
				collect_tv.setText(favNum+"");
				officialBean.setIs_fav(1);

				//发送请求
				JsonObjectRequest collectRequest = new JsonObjectRequest(UrlConstant.ArticleCollect(officialBean.getId(), userBean.getUid()), null, new com.android.volley.Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						if (!arg0.toString().isEmpty()) {
							try {
								JSONObject object = new JSONObject(arg0.toString());
								int code = object.getInt("data");
								if (code == 1) {
									MobclickAgent.onEvent(OfficialActivity.this, "ClickFavMainPage");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						LogUtils.e(arg0.getMessage());
					}
				});
				MyApplication.getInstance().addToRequestQueue(collectRequest);
			}
		}
	}
	
	/**
	 * 发送评论到服务器
	 */
	private void sendComment(){
		Map<String, String> map = new HashMap<String, String>();
		// article_id carries the comment thread id rather than articleId, and detail is the
		// untrimmed text even though the empty check trimmed it.
		map.put("article_id",officialBean.getComment_id());
		map.put("uid",userBean.getUid());
		map.put("detail",editText.getText().toString());
		map.put("article_url", officialBean.getShare_url());
		map.put("article_title",officialBean.getTitle());
		map.put("password",userBean.getPassword());
		map.put("_post_type","appAjax");

		// ref_comment_id is sent only for a reply, so a plain comment omits the key entirely.
		if (RefID != 0) {
			map.put("ref_comment_id", RefID+"");
		}
		
		Request<JSONObject> requestJSon = new NormalPostRequest(UrlConstant.sendMycomment(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				if (!arg0.toString().isEmpty()) {
					JSONObject object;
					try {
						object = new JSONObject(arg0.toString());
						String err = object.getString("err");
						String errno = object.getString("errno");
						// errno "1" means success; any other value shows the server's err text as
						// a toast and keeps the typed text.
						if (errno.equals("1")) {
							ToastUtils.showShort(OfficialActivity.this,"发送成功");
							editText.setText("");
							// 发送成功后清除回复对象，下一条评论不再回复之前点中的评论
							RefID = 0;
							editText.setHint("说点什么吧");

							// Paging resets to the first window and loadData refetches the detail
							// and comments, replacing the adapter so the new comment appears with
							// updated counts.
							start = 0 ;
							end = 10;
							loadData();
							listView.setSelection(130);

							Intent dataIntent = new Intent();
							dataIntent.putExtra(RESPONSE, "true");
							// Tells the starting screen that a comment was posted; the result is
							// delivered when this activity finishes.
							setResult(ArticleDetailFragment.COMMENT_RESULT, dataIntent);
						}else {
							ToastUtils.showShort(OfficialActivity.this,err);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtils.e(arg0.getMessage());
			}
		},map);
		MyApplication.getInstance().addToRequestQueue(requestJSon);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so the analytics library can time each
		// visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// 文章详情还没加载到，没有评论可加载
		if (officialBean == null) {
			listView.stopLoadMore();
			return;
		}
		// The window moves forward before the request, so the first load-more asks for 10..20.
		start = start + 10;
		end = end + 10 ;
		JsonObjectRequest commentRequest = new JsonObjectRequest(UrlConstant.getAllComment(officialBean.getComment_id(), start + "", end + ""), null, new com.android.volley.Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {

				if (!arg0.toString().isEmpty()) {
					if (!isCommentNull(arg0.toString())) {
						int max_size = getCommentNum(arg0.toString());

						// With 25 comments, window 10..20 yields 10 beans because 25 > 20, and
						// window 20..30 yields 25 - 20 = 5; parsing starts at index 0 of the
						// returned ids, so the response is read as holding only this window's
						// comments.
						if (max_size > end) {
							max_size = 10;
						}else {
							max_size = max_size-start;
						}

						ArrayList<Integer> commentIds = JsonUtils.getCommentID(arg0.toString());

						//评论列表数据
						final ArrayList<CommentBean> beans = getCommentBeans(max_size, arg0.toString(), commentIds);

						// The append to commentBeans and the adapter refresh run 2.5 seconds later
						// on mHandler, after which the footer indicators are stopped.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								commentBeans.addAll(beans);
								mAdapter.notifyDataSetChanged();
								onLoad();
							}
						},2500);
					}else {
						// An empty thread at this offset means there is nothing more, so load-more
						// is disabled for the rest of this page view.
						ToastUtils.showShort(OfficialActivity.this, "没有更多了");
						listView.stopLoadMore();
						listView.setPullLoadEnable(false);
					}
				}else {
					ToastUtils.showShort(OfficialActivity.this, "没有更多了");
					listView.stopLoadMore();
					listView.setPullLoadEnable(false);
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On error the window has already advanced, so the next pull asks for the
				// following ten.
				LogUtils.e(arg0.getMessage());
				ToastUtils.showShort(OfficialActivity.this, "连接错误");
				listView.stopLoadMore();
			}
		});
		MyApplication.getInstance().addToRequestQueue(commentRequest);
	}

	/**
	 * Ends both list indicators once an appended page is on screen.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back like back_btn and returns true to consume the event, so the default back
		// handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean isMain = MyUtils.isExsitMianActivity(OfficialActivity.this, MainActivity.class);

			if (isMain) {
				OfficialActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else {
				Intent intent = new Intent(OfficialActivity.this, MainActivity.class);
				startActivity(intent);
				OfficialActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
