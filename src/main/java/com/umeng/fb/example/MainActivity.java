/*
 * Example activity that only inflates its layout when created, with no other behavior.
 */
package com.umeng.fb.example;

import android.app.Activity;
import android.os.Bundle;

import cn.belvilio.ummengfb.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_main);
	}

}
