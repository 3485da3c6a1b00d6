/*
 * Finishes a WeChat login or share that returns to the app. onCreate passes the incoming intent to
 * the SDK, which calls back onResp. A successful auth reply whose state matches the one sent by
 * WeixinUtils.login posts the returned token as "code" to the login endpoint. On a server success
 * the reply's password is RSA-encrypted, the user is stored, and either interest picking or the
 * main screen opens; failures mostly show a toast and close the activity.
 */
package com.jalvaro.taowaitao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.RegisterPickInterestActivity;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.APiConstant;
import com.jalvaro.taowaitao.utils.Base64Utils;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.RSAUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

//微信登录后返回
public class WXEntryActivity extends Activity  implements IWXAPIEventHandler  {

	/**
	 * Token from the last successful auth reply, read by getWeiXinUser when it builds the request
	 * parameters.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		api.handleIntent(getIntent(), this);
	}


	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Non-auth responses come from sharing and just close the activity, with no toast.
		if(baseResp instanceof SendAuth.Resp){//登录的resp
			SendAuth.Resp resp = (SendAuth.Resp) baseResp;
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					code=resp.token;
					// A matching state ties this reply to the request sent by WeixinUtils.login;
					// on a mismatch nothing happens and the activity stays open.
					if(resp.state.equals("wala_weixin_taowaitao")){        //code正确
						getWeiXinUser();
					}
					break;
				// Any code other than ERR_OK is treated as a failed login.
				default:
					loginError();
					break;
			}
		}else {     //分享的resp
			finish();
		}
	}



	private void getWeiXinUser() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("code",code);
		Request getWeiXinUserRequest=new NormalPostRequest(APiConstant.WeiXinLogin(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

					// An empty body skips everything, leaving the activity open with no message.
					boolean empty = response
							.toString().isEmpty();
					try {
						if (!empty) {
							JSONObject jsonObject = new JSONObject(response.toString());
							String err = jsonObject.getString("err");
							int errno = jsonObject.getInt("errno");

							// errno 1 means success; any other value closes the activity and shows
							// the server's err text.
							if (errno == 1) {
								/************加密*************/
								String rsamodule = jsonObject.getJSONObject("rsm").getString("password");
								String pwd_rsa = "";
								try {
									PublicKey publicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDkDU9d6HTQk0gBuvarSnVTsd6G6sf4SfecWqhxHvAYqmU7ZzuCKnu2MZTdWDSt71UgzGmomrTnCTBXx3f8CwRjdkDiyl0ABIZDDycyVLuuiKuzL/e6Gq4t51EjEGrUCQLK+SvpnQTJese51VEaunGA2g/CVQsjRqZ2h93cLhmghQIDAQAB");
									Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
									cipher.init(Cipher.ENCRYPT_MODE, publicKey);
									byte[] bytes = rsamodule.getBytes("UTF-8");
									byte[] data = cipher.doFinal(bytes);
									pwd_rsa = Base64Utils.encode(data);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The user is parsed from the whole reply; if that yields null,
								// the activity stays open with no navigation.
								UserBean userBean = JsonUtils.getUserBean(response.toString());
								if (userBean != null) {
									userBean.setPassword(pwd_rsa);
									UserBean.updateUser(WXEntryActivity.this, userBean);
									// is_first_login of "1" sends a new user to pick interests,
									// and any other value goes to the main screen; both paths
									// finish this activity before applying the slide transition.
									if (userBean.getIs_first_login().equals("1")) {        //第一次登录
										Intent intent = new Intent(WXEntryActivity.this, RegisterPickInterestActivity.class);
										WXEntryActivity.this.startActivity(intent);
										WXEntryActivity.this.finish();
										overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									} else {                                    //不是第一次登录
										Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
										WXEntryActivity.this.startActivity(intent);
										WXEntryActivity.this.finish();
										overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									}
								}
							} else {                        //登录失败
								WXEntryActivity.this.finish();
								ToastUtils.showShort(WXEntryActivity.this, err);
							}
						}
					} catch (JSONException e) {
						WXEntryActivity.this.finish();
						e.printStackTrace();
					}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server error closes the activity with the login failure message.
				LogUtils.e(error.getMessage());
				loginError();
			}
		},params);

		// The request runs on the app-wide Volley queue, so these listeners run later, after
		// onResp has returned.
		MyApplication.getInstance().addToRequestQueue(getWeiXinUserRequest);
	}

	private void loginError(){
		ToastUtils.showShort(WXEntryActivity.this,"微信登录失败");
		finish();
	}

}
