/*
 * Sets a new password for an account identified by a mobile number and verification code passed in
 * the starting intent. The new password is encrypted with LoginActivity.encryptPassword and posted
 * to the reset URL. On errno "1" it closes the verification-code screen through its static
 * instance, then closes itself. Any other errno shows the server message and keeps the screen
 * open.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.NormalPostRequest;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 重置密码：输入新密码，成功后回到登录页
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener
{
    private RelativeLayout back_btn;
    private EditText password_et;
    private Button confirm_btn;

    /**
     * Both come from the INTENT_MOBILE_KEY and INTENT_CODE_KEY extras; they are null if the
     * starting intent did not set them, and are sent as they are.
     */
    private String mobile;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mobile = getIntent().getStringExtra("INTENT_MOBILE_KEY");
        code = getIntent().getStringExtra("INTENT_CODE_KEY");

        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        password_et = (EditText) findViewById(R.id.password_et);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        back_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);

        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    @Override
    public void onClick(View v)
    {
        if (v == back_btn)
        {
            // Going back uses the reverse slide animation, matching the other screens' back paths.
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        if (v == confirm_btn)
        {
            // Empty check only; the text is not trimmed, so a password of spaces passes.
            if (TextUtils.isEmpty(password_et.getText().toString()))
            {
                ToastUtils.showShort(ResetPasswordActivity.this, "新密码不能为空");
            } else
            {
                resetPassword();
            }
        }
    }

    private void resetPassword()
    {
        // Sends mobile, captcha, the encrypted password and the fixed _post_type field as a form
        // POST. The password is read from the field at click time.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", code);
        params.put("password", LoginActivity.encryptPassword(password_et.getText().toString()));
        params.put("_post_type", "appAjax");
        Request<JSONObject> request = new NormalPostRequest(UrlConstant.resetPassWord(), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (!response.toString().isEmpty())
                {
                    try
                    {
                        JSONObject json = new JSONObject(response.toString());
                        String err = json.getString("err");
                        // errno is read with getString, so a numeric or string 1 both count as
                        // success. A missing err key throws first, and the response is then only
                        // printed.
                        if (json.getString("errno").equals("1"))
                        {
                            ToastUtils.showShort(ResetPasswordActivity.this, "密码重置成功，请重新登录");
                            // 关闭获取验证码页，回到登录页
                            if (getResetVerCodeActivity.instance != null)
                            {
                                getResetVerCodeActivity.instance.finish();
                            }
                            // This screen closes after the code screen, so the user lands on the
                            // activity beneath both.
                            finish();
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                        } else
                        {
                            ToastUtils.showShort(ResetPasswordActivity.this, err);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network and HTTP failures are only logged, with no message shown.
                LogUtils.e(error.getMessage());
            }
        }, params);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
