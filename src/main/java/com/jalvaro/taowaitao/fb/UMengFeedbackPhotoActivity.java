package com.jalvaro.taowaitao.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by FbFragment.sendPhotoToDev with "KEY_UMENG_GET_PHOTO"=1: picks an image from the
 * gallery, hands it to the showing FbFragment and finishes. Cancelling only finishes.
 */
public class UMengFeedbackPhotoActivity extends Activity {
    private static final int REQUEST_CODE_GET_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("KEY_UMENG_GET_PHOTO", 0) == REQUEST_CODE_GET_PHOTO) {
            // 从相册选图片
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GET_PHOTO && resultCode == RESULT_OK && data != null) {
            FbFragment.getInstance().getPhotoFromAlbum(data);
        }
        finish();
    }
}
