/*
 * Splash screen that shows a full-screen logo, then decides where to go after a 3-second delay. A
 * first launch of a newer version code opens the guide screen. Otherwise, a stored user triggers
 * an automatic login request, and no stored user opens the login screen. It also creates a
 * home-screen shortcut once and reports the device push token. The shared `Handler` holds the
 * delayed routing task, and `onDestroy` removes it, so leaving early cancels the routing.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.Network;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.SPUtils;
import com.jalvaro.taowaitao.utils.ShortCutUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 启动页
 */
public class LogoActivity extends Activity {
	/**
	 * Set in `onCreate` before the delayed task runs, then read inside that task.
	 */
	private boolean isNewVersion = false;
	/**
	 * Created during construction on the main thread, so posted runnables run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Loaded only inside the delayed task; `LoginMethod` reads its user name and password.
	 */
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts crash reporting before the rest of setup.
		Fabric.with(this, new Crashlytics());
		LogUtils.isDebug = true;

		// 引导页版本判断，确定是否显示
		int versioncode = (Integer) SPUtils.get(this,
				"SP_KEY_VERSIONCODE_GUIDE_START", 0);
		// On a fresh install the stored value defaults to 0. For example, current 5 > 0 saves 5
		// and shows the guide, and the next launch finds 5 > 5 false.
		if (MyApplication.versioncode > versioncode) {
			SPUtils.put(this, "SP_KEY_VERSIONCODE_GUIDE_START",
					MyApplication.versioncode);
			isNewVersion = true;
		}
		// Delay in milliseconds before routing.
		int logo_Duration = 3000;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 新版本进入引导页，否则自动登录或进入登录页
				if (isNewVersion) {
					Intent i = new Intent(LogoActivity.this,
							GuideActivity.class);
					startActivity(i);
					LogoActivity.this.finish();
					LogoActivity.this.overridePendingTransition(R.anim.zooin,
							R.anim.new_zoomout);
				} else {
					userBean=UserBean.getUser(LogoActivity.this);
					// A non-null stored user means credentials exist, which is the precondition of
					// `LoginMethod`.
					if(userBean!=null){
						LoginMethod();
					}else{
						Intent intent = new Intent(LogoActivity.this,LoginActivity.class);
						startActivity(intent);
						LogoActivity.this.finish();
						LogoActivity.this.overridePendingTransition(R.anim.zooin,
								R.anim.new_zoomout);
					}
				}
			}
		}, logo_Duration);

		setContentView(R.layout.activity_logo);
		handler.sendEmptyMessageDelayed(0, 0);

		// Decodes the logo at its native size without density scaling or sampling, in 32-bit ARGB.
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		bfOptions.inScaled = false;
		bfOptions.inSampleSize = 1;
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		ImageView logo_center = (ImageView) this.findViewById(R.id.logo_center);
		logo_center.setVisibility(View.VISIBLE);
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.start_logo, bfOptions);
		// The image and match-parent size are applied only when decoding produced a usable bitmap.
		if (bmp != null && !bmp.isRecycled()) {
			RelativeLayout.LayoutParams logoCenter_lp = (RelativeLayout.LayoutParams) logo_center
					.getLayoutParams();
			logoCenter_lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			logoCenter_lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			logo_center.setImageBitmap(bmp);
		}

		// The stored flag limits shortcut handling to the first launch; deleting first keeps a
		// duplicate icon from appearing.
		Boolean shortcut_flag = (Boolean)SPUtils.get(this,"shortcut_flag",false);
		if(!shortcut_flag){
			SPUtils.put(this, "shortcut_flag", true);
			ShortCutUtils.delShortcut(this, R.string.app_name, LogoActivity.class);
			ShortCutUtils.createShortCut(this,R.mipmap.logo,R.string.app_name, LogoActivity.class);
		}

		String device_token= UmengRegistrar.getRegistrationId(this);

		/* 上传手机token */
		uploadToken(device_token);

	}

	private void LoginMethod(){
		// Offline: go to the login screen and show a network hint instead of sending the request.
		if (!Network.isConnected(LogoActivity.this)) {
			Intent intent=new Intent(LogoActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.zooin,
					R.anim.new_zoomout);
			ToastUtils.showShort(LogoActivity.this,"请检查网络");
		}else {
			try {
				Map<String, String> params = new HashMap<>();
				params.put("user_name", userBean.getUser_name());
				params.put("password", userBean.getPassword());
				params.put("return_url", "http://u.example");
				params.put("_post_type", "appAjax");
				Request<JSONObject> request = new NormalPostRequest(UrlConstant.LoginUrl(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!response.toString().isEmpty()) {
							try {
								JSONObject json = new JSONObject(response.toString());
								// `err` is read before the branch so its text can be toasted on
								// failure; a missing key throws `JSONException`, which is caught
								// below.
								String err = json.getString("err");
								// An `errno` of "1" is taken as success.
								if (json.getString("errno").equals("1")) {
									UserBean user_Bean = JsonUtils.getUserBean(response.toString());
									assert user_Bean != null;
									// The stored password is copied onto the freshly parsed user
									// before saving it.
									user_Bean.setPassword(userBean.getPassword());
									UserBean.updateUser(LogoActivity.this, user_Bean);
									Intent intent = new Intent(LogoActivity.this,MainActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.zooin,
											R.anim.new_zoomout);
								} else {
									Intent intent=new Intent(LogoActivity.this,LoginActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.zooin,
											R.anim.new_zoomout);
									ToastUtils.showShort(LogoActivity.this, err);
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
						// Any request error falls back to the manual login screen.
						Intent intent=new Intent(LogoActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.zooin,
								R.anim.new_zoomout);
					}
				}, params);
				MyApplication.getInstance().addToRequestQueue(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	private void uploadToken(String token){
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(UrlConstant.upLoadToken(token,"0"), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (!response.toString().isEmpty()) {
					try {
						JSONObject object = new JSONObject(response.toString());
						// Only a `data` value of 1 is logged; other values are ignored.
						if (object.getInt("data")==1) {
							LogUtils.i("上报设备token成功");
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 三秒内离开启动页：不再跳转下一页
		handler.removeCallbacksAndMessages(null);
	}
}
