/*
 * Signs a user in with a phone number and password, or through WeChat, QQ or Weibo, then stores
 * the returned user and opens the next screen. Phone login goes through LoginMethod. The QQ and
 * Weibo paths first get an openid and access token from their SDK and hand them to thirdLogin.
 * Both end in a form POST on the app-wide Volley queue. The password is RSA-encrypted by
 * encryptPassword before sending, and that encrypted form is what is saved on the UserBean. A
 * successful login finishes this activity, so the back key does not return here.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.Listener.AuthListener;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.QQapi.QQUtils;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.constant.APiConstant;
import com.jalvaro.taowaitao.constant.CommonConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.Base64Utils;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.RSAUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.wxapi.WeixinUtils;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登录页：手机号+密码，微信/QQ/微博登录，忘记密码
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText username_et;
    private EditText password_et;
    private Button login_btn;
    private TextView forget_password_tv;
    private Button weixin_login_btn;
    private Button qq_login_btn;
    private Button weibo_login_btn;

    /**
     * Created anew on every QQ button press and kept, so qqLogin reads the openid and token from
     * the same instance that did the login.
     */
    private QQUtils qqUtils;
    /**
     * Set in the Weibo auth callback and read later in getUserInfo; stays null until a Weibo
     * authorization completes.
     */
    private Oauth2AccessToken weiboToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        username_et = (EditText) findViewById(R.id.username_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
        weixin_login_btn = (Button) findViewById(R.id.weixin_login_btn);
        qq_login_btn = (Button) findViewById(R.id.qq_login_btn);
        weibo_login_btn = (Button) findViewById(R.id.weibo_login_btn);
    }

    private void initEvent() {
        login_btn.setOnClickListener(this);
        forget_password_tv.setOnClickListener(this);
        weixin_login_btn.setOnClickListener(this);
        qq_login_btn.setOnClickListener(this);
        weibo_login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == login_btn) {
            // Both fields must be non-empty; each check shows a toast and returns before any
            // request is built.
            if (TextUtils.isEmpty(username_et.getText().toString())) {
                ToastUtils.showShort(LoginActivity.this, "手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(password_et.getText().toString())) {
                ToastUtils.showShort(LoginActivity.this, "密码不能为空");
                return;
            }
            // LoginMethod receives the Base64 RSA ciphertext rather than the typed text; it is the
            // empty string if encryption threw.
            LoginMethod(username_et.getText().toString(), encryptPassword(password_et.getText().toString()));
        }

        if (v == forget_password_tv) {
            Intent intent = new Intent(LoginActivity.this, getResetVerCodeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

        if (v == weixin_login_btn) {
            // Only starts the WeChat login with the app ID; no result callback is registered in
            // this activity.
            new WeixinUtils(this, APiConstant.weixinAppID).login();
        }

        if (v == qq_login_btn) {
            // A new QQUtils replaces any earlier one, so the field always refers to the login now
            // in progress.
            qqUtils = new QQUtils(this);
            // A fresh login and an existing QQ session lead to the same server login, because
            // either way qqUtils holds an openid and token.
            qqUtils.login(APiConstant.qqAppID, qqUtils.new LoginCallBackAdapter() {
                @Override
                public void loginSuccess() {
                    qqLogin();
                }

                @Override
                public void alreadyLogin() {
                    qqLogin();
                }
            });
        }

        if (v == weibo_login_btn) {
            AuthListener authListener = new AuthListener(this) {
                @Override
                public void onComplete(Bundle bundle) {
                    // 记下授权结果，AuthListener 保存后回调 getUserInfo
                    weiboToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // getUserInfo dereferences weiboToken, so the token is parsed before
                    // super.onComplete, which per the comment above triggers that callback.
                    super.onComplete(bundle);
                }
            };
            authListener.setOnWeiBoListener(new AuthListener.OnWeiBoListener() {
                @Override
                public void getUserInfo() {
                    Map<String, String> params = new HashMap<>();
                    // The Weibo endpoint takes the uid and token under the same openid and
                    // access_token keys that qqLogin uses.
                    params.put("openid", weiboToken.getUid());
                    params.put("access_token", weiboToken.getToken());
                    thirdLogin(APiConstant.WeiBoLogin(), params);
                }
            });
            // The handler is built from the app key, redirect URL and scope, and authorize
            // delivers its outcome to authListener.
            SsoHandler ssoHandler = new SsoHandler(this, new AuthInfo(this, APiConstant.weibo_APP_KEY,
                    APiConstant.weibo_REDIRECT_URL, APiConstant.weibo_SCOPE));
            ssoHandler.authorize(authListener);
        }
    }

    /**
     * 手机号登录，参数同 LogoActivity.LoginMethod
     */
    private void LoginMethod(String user_name, final String pwd_rsa) {
        // Posts user_name, the encrypted password and two fixed fields to the login URL. On errno
        // "1" the parsed user gets pwd_rsa as its password and is saved with UserBean.updateUser,
        // then MainActivity replaces this screen. Any other errno shows the server's err text as a
        // toast.
        Map<String, String> params = new HashMap<>();
        params.put("user_name", user_name);
        params.put("password", pwd_rsa);
        params.put("return_url", "http://u.example");
        params.put("_post_type", "appAjax");
        Request<JSONObject> request = new NormalPostRequest(UrlConstant.LoginUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        // err is read before errno is checked, so a response missing either key
                        // throws JSONException and is only printed, with no toast.
                        String err = json.getString("err");
                        // errno is read with getString, so a numeric 1 and a string "1" both
                        // match.
                        if (json.getString("errno").equals("1")) {
                            UserBean user_Bean = JsonUtils.getUserBean(response.toString());
                            // If no user bean can be parsed, a successful response leaves the user
                            // on this screen with no message.
                            if (user_Bean != null) {
                                user_Bean.setPassword(pwd_rsa);
                                UserBean.updateUser(LoginActivity.this, user_Bean);
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            }
                        } else {
                            ToastUtils.showShort(LoginActivity.this, err);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the user sees no feedback.
                LogUtils.e(error.getMessage());
            }
        }, params);
        // Volley delivers both listeners on the main thread, which is why they can show toasts and
        // start activities directly.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    private void qqLogin() {
        // Reads the openid and token from the QQUtils used for the current login and posts them to
        // the QQ endpoint through thirdLogin.
        Map<String, String> params = new HashMap<>();
        params.put("openid", qqUtils.getOpenId());
        params.put("access_token", qqUtils.getAccessToken());
        thirdLogin(APiConstant.QQLogin(), params);
    }

    /**
     * QQ、微博登录后，与 WXEntryActivity 处理微信登录的方式相同
     */
    private void thirdLogin(String url, Map<String, String> params) {
        // Shared by QQ and Weibo: posts params to url. When errno is 1 it encrypts the password
        // the server returns under rsm.password, the same way as a typed password, and stores it
        // on the parsed user before choosing the next screen.
        Request<JSONObject> request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.toString().isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String err = jsonObject.getString("err");
                        // Unlike LoginMethod, errno is read with getInt here, so it must be a
                        // number or a numeric string.
                        int errno = jsonObject.getInt("errno");
                        if (errno == 1) {
                            /************加密*************/
                            String pwd_rsa = encryptPassword(jsonObject.getJSONObject("rsm").getString("password"));
                            UserBean userBean = JsonUtils.getUserBean(response.toString());
                            if (userBean != null) {
                                userBean.setPassword(pwd_rsa);
                                UserBean.updateUser(LoginActivity.this, userBean);
                                Intent intent;
                                // Example: is_first_login "1" opens RegisterPickInterestActivity;
                                // "0" or any other value opens MainActivity.
                                if (userBean.getIs_first_login().equals("1")) {        //第一次登录
                                    intent = new Intent(LoginActivity.this, RegisterPickInterestActivity.class);
                                } else {                                    //不是第一次登录
                                    intent = new Intent(LoginActivity.this, MainActivity.class);
                                }
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            }
                        } else {                        //登录失败
                            ToastUtils.showShort(LoginActivity.this, err);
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
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 密码加密，与 WXEntryActivity 相同（RSA 公钥 CommonConstant.PWD_RSA，再 Base64）
     */
    public static String encryptPassword(String password) {
        // Loads the public key from CommonConstant.PWD_RSA, encrypts the UTF-8 bytes with
        // RSA/ECB/PKCS1Padding and Base64-encodes the result. Any exception, including a key that
        // fails to load, is printed, and this empty string is returned. PKCS#1 v1.5 padding is
        // randomized, so the same password gives a different ciphertext on each call. It also caps
        // input at the key length minus 11 bytes, for example 245 bytes for a 2048-bit key.
        String pwd_rsa = "";
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey(CommonConstant.PWD_RSA);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = cipher.doFinal(password.getBytes("UTF-8"));
            pwd_rsa = Base64Utils.encode(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pwd_rsa;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired: onResume here and onPause below, each called after
        // super.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
