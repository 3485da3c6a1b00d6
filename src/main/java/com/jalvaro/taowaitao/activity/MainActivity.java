/*
 * Hosts the app's four bottom tabs and coordinates the startup and resume work around them. On
 * creation it wires the tab bar and requests four unread counts, any of which can reveal a single
 * badge. It also reports the push registration id, fetches group and hot-tag lists into a one-day
 * cache when they are absent, and shows the home tab; onRestart repeats the badge refresh. Tab
 * changes from clicks or from switchCacheContent set the shouldLoad flag and then call
 * switchFragment, which either adds a new fragment or toggles visibility, while switchView redraws
 * the icons and index_fragment records the visible tab. onResume handles a one-shot intent request
 * to open the found tab, and offers a snackbar when the clipboard holds a reachable web link.
 */
package com.jalvaro.taowaitao.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.mrengineer13.snackbar.SnackBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.MethodConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.FoundFragment;
import com.jalvaro.taowaitao.fragment.HomePageFragment;
import com.jalvaro.taowaitao.fragment.MessageFragment;
import com.jalvaro.taowaitao.fragment.MyFragment;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.SPUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab positions are numbered 1 home, 2 found, 3 message and 4 my. index_fragment, the click
 * handler and the back-key logic all rely on this numbering.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The fragment now visible in content_frame. switchFragment hides it before showing or adding
     * the next one and then reassigns it, so it must change every time visibility changes.
     */
    private Fragment currentFragment;
    //当前标签页序号
    public int index_fragment = 1;
    //标志位，决定是添加新Fragment还是显示已有的
    private boolean shouldLoad = false;
    private UserBean userBean;
    private ACache aCache;

    private RelativeLayout home_page_layout, found_layout, message_layout, my_layout;
    private ImageView home_page_iv, found_iv, message_iv, my_iv;
    /**
     * One indicator shared by the four unread-count requests. Any response with a positive count
     * makes it visible, and only onCreate and onRestart hide it again.
     */
    private ImageView badge;
    private HomePageFragment home_page_fragment;
    private FoundFragment foundFragment;
    private MessageFragment messageFragment;
    private MyFragment myFragment;
    //退出距离判断时间
    private long exitTime = 0;
    //认识其他类的接口
    public static MainActivity instance = null;
    private ClipboardManager clip;
    /**
     * Last clipboard text read in onResume. It keeps its previous value when the clipboard
     * currently holds no text.
     */
    private String clipStr = "";
    /**
     * Clipboard text already handled, so the same copied content triggers at most one check
     * however often the activity resumes.
     */
    private String copyUrl = "";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the background link check run on the UI thread, where the snackbar can be shown.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before any other work so that all later logging in this run sees it.
        LogUtils.isDebug=false;
        //添加友盟自动更新
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateCheckConfig(false);


        instance = this;
        // The user's uid is built into every request URL below, so it must be loaded before the
        // load and upload methods run.
        userBean = UserBean.getUser(this);
        aCache = ACache.get(this);
        // initView must run before initEvent and before anything touches badge or the tab icons,
        // since those fields stay null until findViewById assigns them.
        initView();
        initEvent();
        // Hidden first so the badge reappears only when a response in this launch reports unread
        // items.
        badge.setVisibility(View.GONE);
        // These four requests run asynchronously on the shared queue. Their reply order does not
        // matter, because each can only make the badge visible.
        loadMessage();
        loadLike();
        loadFollow();
        loadNotification();

        MethodConstant.loadFollowList(this);
        //友盟推送的友盟token
        String device_token = UmengRegistrar.getRegistrationId(this);
        LogUtils.i(device_token);
        // The device token is sent together with the current uid.
        uploadToken(device_token);
        // Passing the saved state lets the method reuse the fragments the system restored instead
        // of adding duplicates.
        setDefaultFragment(savedInstanceState);
        // A request is made only when the cache returns null for the key. A cached copy skips the
        // network entirely.
        if (aCache.getAsString("GROUPS_CACHE") == null) {
            loadGroupData();
        }
        if (aCache.getAsString("HOT_TAG_CACHE") == null) {
            loadHotTopic();
        }

        LayoutUtils.doResize(this,(ViewGroup)findViewById(R.id.container));
    }

    private void initView() {
        home_page_layout=(RelativeLayout)findViewById(R.id.home_page_layout);
        found_layout=(RelativeLayout)findViewById(R.id.found_layout);
        message_layout=(RelativeLayout)findViewById(R.id.message_layout);
        my_layout=(RelativeLayout)findViewById(R.id.my_layout);

        home_page_iv=(ImageView)findViewById(R.id.home_page_image);
        found_iv=(ImageView)findViewById(R.id.found_image);
        message_iv=(ImageView)findViewById(R.id.message_image);
        my_iv=(ImageView)findViewById(R.id.my_image);
        badge = (ImageView) findViewById(R.id.badge_view);

        // This instance exists before setDefaultFragment replaces it, either with a fresh one or
        // with the restored one, so home_page_fragment is never null when a click reaches onClick.
        home_page_fragment=new HomePageFragment();
        // Kept for onResume, which reads the clipboard text on every resume.
        clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void initEvent() {
        home_page_layout.setOnClickListener(this);
        found_layout.setOnClickListener(this);
        message_layout.setOnClickListener(this);
        my_layout.setOnClickListener(this);
    }

    /**
     * The body is reparsed from its string form, and data.unread_num is read as a string and
     * parsed to an int. For example "3" shows the badge, while "0" leaves it as it is. JSON errors
     * are printed and the badge is not changed.
     */
    private void loadMessage() {
        //刷新提示信息
        String url = UrlConstant.getUnReadMessageNum(userBean.getUid());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString()).getJSONObject("data");
                        int cnt = Integer.parseInt(json.getString("unread_num"));
                        if (cnt > 0) {
                            badge.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        // Queued on the application-wide request queue, whose pending requests onDestroy cancels.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void loadLike() {
        //刷新提示信息



        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getUnReadLikeNum(userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString()).getJSONObject("data");
                        int cnt = Integer.parseInt(json.getString("unread_num"));
                        if (cnt > 0) {
                            badge.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void loadFollow() {
        //刷新提示信息
        String url = UrlConstant.getUnReadFollowNum(userBean.getUid());


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString()).getJSONObject("data");
                        int cnt = Integer.parseInt(json.getString("unread_num"));
                        if (cnt > 0) {
                            badge.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void loadNotification() {
        //刷新提示信息



        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getUnReadNotificationNum(userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString()).getJSONObject("data");
                        int cnt = Integer.parseInt(json.getString("unread_num"));
                        if (cnt > 0) {
                            badge.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void uploadToken(String device_token) {
        // A data value of 1 is logged as success. Any other value is ignored, and neither outcome
        // affects the UI.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.upLoadToken(device_token, userBean.getUid()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        if (new JSONObject(response.toString()).getInt("data") == 1) {
                            LogUtils.i("上报token成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setDefaultFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On a fresh start currentFragment is still null, so the hide step is skipped and only
            // the new home fragment, tagged "ONE", is added and highlighted.
            home_page_fragment = new HomePageFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.content_frame, home_page_fragment, "ONE");
            if (currentFragment != null)
                tx.hide(currentFragment);
            tx.commit();
            currentFragment = home_page_fragment;
            switchView(home_page_iv, R.mipmap.home_page_hl);
        } else {
            //重建时系统已恢复各标签页fragment：取回它们，回到首页
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            // Each restored fragment of the four tab types is stored in its field and hidden.
            // Other fragments, and null entries that fail every instanceof test, reach continue
            // and are left untouched.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomePageFragment) {
                    home_page_fragment = (HomePageFragment) fragment;
                } else if (fragment instanceof FoundFragment) {
                    foundFragment = (FoundFragment) fragment;
                } else if (fragment instanceof MessageFragment) {
                    messageFragment = (MessageFragment) fragment;
                } else if (fragment instanceof MyFragment) {
                    myFragment = (MyFragment) fragment;
                } else {
                    continue;
                }
                tx.hide(fragment);
            }
            // Because the fragment fields are now filled, later tab switches find them non-null
            // and only toggle visibility instead of adding second copies.
            tx.show(home_page_fragment).commit();
            currentFragment = home_page_fragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Reset on every click so a value left over from an earlier switch never causes an
        // existing fragment to be added again.
        shouldLoad = false;
        // The checks are separate ifs, but a view equals at most one layout. Each branch runs only
        // when its tab is not already shown, and it updates index_fragment after the switch.
        if (v == home_page_layout) {
            if (index_fragment != 1) {
                if (home_page_fragment == null) {
                    home_page_fragment = new HomePageFragment();
                    shouldLoad = true;
                }
                //切换fragment
                switchFragment(home_page_fragment);
                //切换底部标签页
                switchView(home_page_iv, R.mipmap.home_page_hl);
                index_fragment = 1;
            }
        }
        if (v == found_layout) {
            if (index_fragment != 2) {
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    shouldLoad = true;
                }
                //切换fragment
                switchFragment(foundFragment);
                switchView(found_iv, R.mipmap.found_hl);
                index_fragment = 2;
            }
        }
        if (v == message_layout) {
            if (index_fragment != 3) {
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                    shouldLoad = true;
                }
                //切换fragment
                switchFragment(messageFragment);
                switchView(message_iv, R.mipmap.message_hl);
                index_fragment = 3;
            }
        }
        if (v == my_layout) {
            if (index_fragment != 4) {
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    shouldLoad = true;
                } else {
                    // Returning to an existing my tab refreshes its data. A newly created one
                    // skips this call.
                    myFragment.updateData();
                }
                //切换fragment
                switchFragment(myFragment);
                switchView(my_iv, R.mipmap.my_hl);
                index_fragment = 4;
            }
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // With shouldLoad true, the fragment is added, the current one is hidden and the
        // transaction goes on the back stack. Otherwise the already added fragment is shown and
        // the current one hidden, with no back stack entry. For example, a first visit to found
        // from home adds found and hides home, while going back to home later hides found and
        // shows home.
        if (shouldLoad) {

            if (currentFragment == null) {
                fragmentTransaction.add(R.id.content_frame, fragment);
            } else {
                fragmentTransaction.add(R.id.content_frame, fragment);
                fragmentTransaction.hide(currentFragment);
            }
            // Only transactions that add a fragment are recorded on the back stack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            currentFragment = fragment;

        } else {
            if (currentFragment == null) {
                fragmentTransaction.show(fragment).commit();
            } else {
                fragmentTransaction.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    /**
     * @param key
     * @breif 按名称切换到对应的fragment
     */
    public void switchCacheContent(String key) {
        // Unlike onClick, this method does not check index_fragment. Asking for the tab already
        // shown still runs a transaction that hides and then shows the same fragment. The key must
        // be non-null because equals is called on it, and an unknown name changes nothing.
        shouldLoad = false;
        if (key.equals("HomePageFragment")) {
            if (home_page_fragment == null) {
                home_page_fragment = new HomePageFragment();
                shouldLoad = true;
            }
            //切换fragment
            switchFragment(home_page_fragment);
            //切换底部标签页
            switchView(home_page_iv, R.mipmap.home_page_hl);
            index_fragment = 1;
        }
        if (key.equals("FoundFragment")) {
            if (foundFragment == null) {
                foundFragment = new FoundFragment();
                shouldLoad = true;
            }
            //切换fragment
            switchFragment(foundFragment);
            switchView(found_iv, R.mipmap.found_hl);
            index_fragment = 2;
        }
        if (key.equals("MessageFragment")) {
            if (messageFragment == null) {
                messageFragment = new MessageFragment();
                shouldLoad = true;
            } else {
                // Only this path refreshes an existing message fragment. Switching to it by a tab
                // click does not.
                messageFragment.updateData();
            }
            //切换fragment
            switchFragment(messageFragment);
            switchView(message_iv, R.mipmap.message_hl);
            index_fragment = 3;
        }
        if (key.equals("MyFragment")) {
            if (myFragment == null) {
                myFragment = new MyFragment();
                shouldLoad = true;
            } else {
                myFragment.updateData();
            }
            //切换fragment
            switchFragment(myFragment);
            switchView(my_iv, R.mipmap.my_hl);
            index_fragment = 4;
        }
    }


    /**
     * @param view
     * @param id
     * @breif 更新底部标签栏的图标
     */
    private void switchView(ImageView view, int id) {
        // All four icons are reset to their normal images first, so exactly one highlighted icon
        // remains after the call.
        home_page_iv.setImageResource(R.mipmap.home_page);
        found_iv.setImageResource(R.mipmap.found);
        message_iv.setImageResource(R.mipmap.message);
        my_iv.setImageResource(R.mipmap.my);
        view.setImageResource(id);
    }

    /**
     * @breif 加载全部兴趣分组并缓存一天
     */
    private void loadGroupData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getAllInterestList(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    List<InterestBean> interestBeans = JsonUtils.getInterestList(response.toString());
                    // The body is cached only when JsonUtils returns a non-null list. A body it
                    // cannot read leaves the cache empty, so the next onCreate asks again.
                    if (interestBeans != null) {
                        // 24 * 60 * 60 = 86400 seconds, one day, matching the method's
                        // documentation.
                        aCache.put("GROUPS_CACHE", response.toString(), 24 * 60 * 60);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void loadHotTopic() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(UrlConstant.getSimpleHotTag(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    List<SimpleHotTagBean> simpleHotTagBeans = JsonUtils.getSimpleHotTagList(response.toString());
                    // Same rule as the group list: only a parsable hot-tag body is cached for
                    // 86400 seconds.
                    if (simpleHotTagBeans != null) {
                        aCache.put("HOT_TAG_CACHE", response.toString(), 24 * 60 * 60);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(error.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {//按下的如果是BACK，同时没有重复
            // While the found tab's sort panel is open, back closes it by passing -1 and does not
            // count toward exiting.
            if (index_fragment == 2 && foundFragment.isSort_on()) {
                foundFragment.CloseSort(-1);
            } else {
                // Two presses within 2000 ms exit. For example, a press at 10000 ms with exitTime
                // 0 gives a gap of 10000, so the hint shows and exitTime becomes 10000. A second
                // press at 11500 gives a gap of 1500, so finish runs.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtils.showShort(MainActivity.this, "再按一次退出应用");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            // Returning true consumes every back press here, so the default back handling,
            // including popping fragment back stack entries, never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //更新currentFragment数据
        if (currentFragment != null && currentFragment == myFragment) {
            myFragment.updateData();
        }
        if (currentFragment != null && currentFragment == messageFragment){
            messageFragment.updateData();
        }
        //重新从服务器加载个人数据
        //刷新提示信息
        badge.setVisibility(View.GONE);
        loadMessage();
        loadLike();
        loadFollow();
        loadNotification();

        MethodConstant.loadFollowList(this);
        // Set to true here and to false in onDestroy.
        SPUtils.put(this, "IS_APP_RESTART", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which runs after this, read extras from the
        // newest launch rather than the first one.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(MainActivity.this);
        String showGroup = getIntent().getStringExtra("SHOW_GROUP");
        // The extra must equal exactly "SHOW_GROUP". Any other value or a missing extra leaves the
        // current tab alone.
        if (showGroup != null && showGroup.equals("SHOW_GROUP")) {
            //推送只处理一次，之后的onResume不再切回发现页
            getIntent().removeExtra("SHOW_GROUP");
            switchCacheContent("FoundFragment");
            // The position arrives as a string extra and is parsed to an int. If the found
            // fragment's viewPager already exists, the page is set directly. Otherwise the
            // position is stored in the fragment's arguments under the same key.
            String pos = getIntent().getStringExtra("INTENT_KEY_POSITION");
            if (foundFragment.viewPager != null){
                foundFragment.setViewpagerItem(Integer.parseInt(pos));
            }else {
                Bundle data = new Bundle();
                data.putInt("INTENT_KEY_POSITION",Integer.parseInt(pos));
                foundFragment.setArguments(data);
            }
        }
        //检查剪切板
        if (clip.getText() != null){
            // Reading the text on each resume lets a link copied in another app be noticed when
            // the user returns.
            clipStr = clip.getText().toString();
        }
        //只检查网页链接：其他复制的内容不是URL，不发出请求
        if (!clipStr.isEmpty() && !clipStr.equals(copyUrl)){
            // copyUrl is updated before the scheme test, so non-link text also counts as handled
            // and is not examined again on the next resume.
            copyUrl = clipStr;
            if (!( clipStr.startsWith("http://")||clipStr.startsWith("https://"))){
                return;
            }
            // The request runs on a new thread because Android does not allow network access on
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpGet httpGet = new HttpGet(clipStr);
                        HttpClient httpClient = new DefaultHttpClient();
                        // Connection and read timeouts of 3000 ms each limit how long the check
                        // can wait.
                        httpClient.getParams()
                                .setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000)
                                .setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
                        HttpResponse response = httpClient.execute(
                                httpGet);
                        // Only a 200 status offers the snackbar. Any other status shows nothing.
                        if (response.getStatusLine().getStatusCode() == 200) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Tapping the message opens RecommendMyArticleActivity with
                                    // custom enter animations. The bar stays up for 3500 ms.
                                    new SnackBar.Builder(MainActivity.this)
                                            .withOnClickListener(new SnackBar.OnMessageClickListener() {
                                                @Override
                                                public void onMessageClick(Parcelable token) {
                                                    Intent intent = new Intent(MainActivity.this,RecommendMyArticleActivity.class);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.down_plus,R.anim.stand);
                                                }
                                            }).withMessage("去推荐已被复制的文章链接")
                                            .withActionMessage("推荐")
                                            .withStyle(SnackBar.Style.INFO)
                                            .withActionIconId(R.mipmap.bar_recommend)
                                            .withBackgroundColorId(R.color.snack_bg)
                                            .withTextColorId(R.color.white)
                                            .withDuration((short) 3500)
                                            .show();
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch(IllegalArgumentException e){
                        // Thrown when HttpGet cannot build a request from the copied text. It is
                        // only logged.
                        LogUtils.e(e.toString());
                    }
                }
            }).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the analytics call in onResume so each visible session is closed.
        MobclickAgent.onPause(MainActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, in contrast to onRestart, which sets it to true.
        SPUtils.put(this, "IS_APP_RESTART", false);
        instance = null;
        // Pending requests are cancelled so their callbacks do not reach this activity's views.
        MyApplication.getInstance().cancelPendingRequests();
        // Ends the whole process, so every cleanup step above must stay before this line.
        System.exit(0);
    }
}
