/*
 * Lets a user request a password-reset code by SMS for a phone number, then checks that code
 * before moving on to the password reset screen. A tap on the send button checks the number's
 * format, starts a 60-second TimeCount that locks that button, and queues a Volley request whose
 * URL carries the number and a ticket from getTicket. A tap on next checks that the code has six
 * characters and calls checkVerCode. On a success reply, checkVerCode starts ResetPasswordActivity
 * with the number and code as extras. Both requests go through the application's shared request
 * queue, and their results reach the user as toasts.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.MD5Utils;
import com.jalvaro.taowaitao.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class getResetVerCodeActivity extends Activity implements View.OnClickListener
{
    private RelativeLayout back_btn;
    /**
     * Static reference assigned in onCreate to the latest created instance of this screen.
     */
    public static getResetVerCodeActivity instance = null;
    private Button get_verCode_btn;
    private Button nextBtn;
    /**
     * One timer drives the send button's countdown; it is created in initEvent and reused by every
     * send and by the -3 reply.
     */
    private TimeCount time;

    private EditText username_et;
    private EditText verCode_et;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_reset_ver_code);
        instance = this;
        initView();
        initEvent();

        // Rescales the whole inflated layout under the container view through LayoutUtils.
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView()
    {
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        username_et = (EditText) findViewById(R.id.username_et);
        verCode_et = (EditText) findViewById(R.id.password_et);
        get_verCode_btn = (Button) findViewById(R.id.get_verCode_btn);
        nextBtn = (Button) findViewById(R.id.next_step_btn);
    }

    private void initEvent()
    {
        back_btn.setOnClickListener(this);
        get_verCode_btn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, so the send button stays locked for one
        // minute after each send.
        time = new TimeCount(60000, 1000);
    }


    @Override
    public void onClick(View v)
    {
        // The three checks are separate ifs, but a click comes from one view, so at most one
        // branch runs.
        if (v == back_btn)
        {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        if (v == get_verCode_btn)
        {
            if (TextUtils.isEmpty(username_et.getText().toString()))
            {
                ToastUtils.showShort(getResetVerCodeActivity.this, "手机号不能为空");
                return;
            }
            // Only numbers that pass isMobileNO start the timer and the request; an empty field
            // has already been stopped above with its own toast.
            if (isMobileNO(username_et.getText().toString()))
            {
                // The timer starts before the request is queued, so the button locks at once; a
                // network failure only reaches the error listener, which logs and leaves the
                // countdown running.
                time.start();
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        UrlConstant.getResetPassWordVerCode(username_et.getText().toString(), getTicket(username_et.getText().toString())),
                        null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        if (!response.toString().isEmpty())
                        {
                            try
                            {
                                LogUtils.i(response.toString());
                                JSONObject json = (new JSONObject(
                                        response.toString()));
                                // getString throws JSONException when "err" or "errno" is missing;
                                // the catch only prints it, so such a reply shows no toast.
                                String err = json.getString("err");
                                // errno "-3" is the one reply that ends the countdown early; any
                                // other value just shows the server's err text while the button
                                // stays locked.
                                if (json.getString("errno").equals("-3"))
                                {
                                    ToastUtils.showShort(getResetVerCodeActivity.this, err);
                                    time.cancel();
                                    // cancel() alone would leave the button in its ticking state,
                                    // so onFinish is called by hand to restore its background,
                                    // text and clickability.
                                    time.onFinish();
                                } else
                                {
                                    ToastUtils.showShort(getResetVerCodeActivity.this, err);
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
                        LogUtils.e(error.getMessage());
                    }
                }
                );
                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

            } else
            {
                ToastUtils.showShort(this, "手机号格式不正确");
            }
        }

        if (v == nextBtn)
        {
            // Both checks are local, and nothing is sent unless they pass; for example, "12345"
            // shows the six-digit toast.
            if (TextUtils.isEmpty(verCode_et.getText().toString()))
            {
                ToastUtils.showShort(getResetVerCodeActivity.this, "验证码不能为空");
            } else if (verCode_et.getText().toString().length() != 6)
            {
                ToastUtils.showShort(getResetVerCodeActivity.this, "验证码是6位哦");
            } else
            {
                checkVerCode();
            }
        }
    }

    private void checkVerCode()
    {
        // Sends the number and the code as typed; a reply with errno "1" counts as an accepted
        // code.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                UrlConstant.checkResetPassWordVerCode(username_et.getText().toString(), verCode_et.getText().toString()),
                null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                if (!response.toString().isEmpty())
                {
                    try
                    {
                        JSONObject json = (new JSONObject(
                                response.toString()));
                        String err = json.getString("err");
                        // Only errno "1" moves on; any other value shows the err text from the
                        // reply and keeps the user on this screen.
                        if (json.getString("errno").equals("1"))
                        {
                            Intent intent = new Intent(
                                    getResetVerCodeActivity.this, ResetPasswordActivity.class);
                            // The extras carry the number and code to ResetPasswordActivity; this
                            // screen is not finished, so going back from there returns here.
                            intent.putExtra("INTENT_MOBILE_KEY", username_et.getText().toString());
                            intent.putExtra("INTENT_CODE_KEY", verCode_et.getText().toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        } else
                        {
                            ToastUtils.showShort(getResetVerCodeActivity.this, err);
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
                LogUtils.e(error.getMessage());
            }
        }
        );
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Runs the send button's lockout: each tick disables the button and shows the seconds left,
     * and finishing restores it.
     */
    class TimeCount extends CountDownTimer
    {

        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()//计时完毕时触发
        {
            get_verCode_btn.setBackgroundResource(R.drawable.btn_get_verification_code);
            get_verCode_btn.setText("获取验证码");
            get_verCode_btn.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished)//计时过程显示
        {
            get_verCode_btn.setBackgroundResource(R.drawable.btn_get_verification_code_pressed);
            get_verCode_btn.setClickable(false);
            // Integer division truncates; for example, 42500 ms left shows "42s后重新发送".
            get_verCode_btn.setText(millisUntilFinished / 1000 + "s后重新发送");

        }
    }

    /**
     * Accepts exactly 11 digits that start with 1 and have a second digit from 3 to 9; the ^ and $
     * anchors make find() act as a full match. For example, "13812345678" passes, "12812345678"
     * fails on its second digit and "1381234567" fails on length.
     */
    public static boolean isMobileNO(String mobiles)
    {
        String regExp = "^[1][3-9][0-9]{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(mobiles);
        return m.find();
    }

    /**
     * Builds the ticket sent with the code request by appending a fixed suffix to the phone number
     * and hashing the result through MD5Utils.
     */
    private static String getTicket(String phone)
    {
        StringBuilder str = new StringBuilder();
        str.append(phone).append("YOUR_TICKET_SALT");
        return MD5Utils.getEncryptStringBy32(str.toString());
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library records when this
        // page is shown and when it is left.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key, on press-down, finishes with the same exit animation as the on-screen back
        // button; any other key goes to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
