/*
 * Lets the signed-in user view and change their profile. On create it fetches the profile with
 * Volley, writes the server values into the stored UserBean, and fills the avatar, nickname, intro
 * and sex rows. The nickname, intro, sex and interest rows open separate screens, and onRestart
 * rereads the stored user so the labels reflect it on return. The avatar row starts a chain of
 * activity results: camera or gallery, then the system crop action, then a background decode,
 * downsample and PNG save, then a multipart upload whose outcome is posted back to the UI thread
 * through the shared handler. The fields cameraUri, cropUri and bitmap carry state between these
 * steps.
 */
package com.jalvaro.taowaitao.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;
import com.jalvaro.taowaitao.constant.CommonConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.BitmapUtils;
import com.jalvaro.taowaitao.utils.HttpUtil;
import com.jalvaro.taowaitao.utils.JsonUtils;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.LogUtils;
import com.jalvaro.taowaitao.utils.ToastUtils;
import com.jalvaro.taowaitao.widgets.ActionSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 *
 * 作用:编辑自己的信息
 */
public class EditPersonalMessageActivity extends Activity implements
        View.OnClickListener {

    /**
     * Current user, loaded in initView and replaced in onRestart. Its uid and password key both
     * the profile request and the icon upload, and LoadData writes server values into it.
     */
    private UserBean userBean;

    private RelativeLayout back_btn;

    private CircleImageView setting_icon;
    private TextView setting_nick;
    private TextView setting_info;
    private TextView setting_sex;
    private RelativeLayout setting_user_icon;
    private RelativeLayout setting_user_nick;
    private RelativeLayout setting_user_info;
    private RelativeLayout setting_user_sex;
    private RelativeLayout setting_user_interest;
    /**
     * Target file of the camera capture. It is set just before the camera intent starts and read
     * back in onActivityResult to begin cropping.
     */
    private Uri cameraUri;
    /**
     * Request codes that onActivityResult uses to tell the three chained results apart, so each
     * must be distinct.
     */
    private final int CAMERA_REQUEST_CODE = 1;
    private final int GALLERY_REQUEST_CODE = 2;
    private final int CROP_REQUEST_CODE = 3;
    /**
     * Output location of the crop action, set in startImageZoom. The crop-result branch reads the
     * image from here, not from the returned intent.
     */
    private Uri cropUri;
    /**
     * Cropped image decoded on a worker thread and shown in the avatar after a successful upload.
     * It is written on one thread and read on the UI thread through the handler.
     */
    private Bitmap bitmap;
    /**
     * Created on the UI thread, so runnables posted from worker threads run on the UI thread,
     * where views and toasts may be touched.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal_message);
        // initView also loads userBean, and LoadData needs its uid, so initView must run first.
        initView();
        LoadData();
        initEvent();
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }


    private void initView() {
        userBean = UserBean.getUser(this);

        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        setting_icon = (CircleImageView) findViewById(R.id.setting_icon);
        setting_nick = (TextView)findViewById(R.id.setting_nick);
        setting_info = (TextView) findViewById(R.id.setting_info);
        setting_sex = (TextView) findViewById(R.id.setting_sex);
        setting_user_icon = (RelativeLayout) findViewById(R.id.setting_user_icon_layout);
        setting_user_nick = (RelativeLayout) findViewById(R.id.setting_user_nick_layout);
        setting_user_info = (RelativeLayout) findViewById(R.id.setting_user_info_layout);
        setting_user_sex = (RelativeLayout) findViewById(R.id.setting_user_sex_layout);
        setting_user_interest = (RelativeLayout) findViewById(R.id.setting_user_interest_layout);


    }

    private void LoadData() {
        // With a null request body Volley sends a GET. Its listeners are delivered on the main
        // thread, which is why the callback can update views directly.
        JsonObjectRequest jr = new JsonObjectRequest(UrlConstant
                .getUserMessage(userBean.getUid()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An empty response body skips every view update, leaving the views as
                        // laid out.
                        if (!response.toString().isEmpty()) {
                            UserMessageBean message = JsonUtils.getUserMessageBean(response.toString());
                            // When parsing yields null, the labels below are filled from the
                            // stored user instead of server values.
                            if (message != null) {
                                userBean.setUrl(message.getHeader_img_max());
                                userBean.setSex(message.getSex());
                                userBean.setNick_name(message.getNick_name());
                                userBean.setIntro(message.getIntro());
                                // Persists the fresh values so onRestart and other readers of the
                                // stored user see them.
                                UserBean.updateUser(EditPersonalMessageActivity.this, userBean);
                            }
                            if (!userBean.getUrl().isEmpty()) {
                                int width = LayoutUtils.tranSize(EditPersonalMessageActivity.this, 150);
                                int height = LayoutUtils.tranSize(EditPersonalMessageActivity.this, 150);
                                // Both memory and network caches are bypassed, so each load
                                // fetches the image again rather than reusing a cached copy.
                                Picasso.with(EditPersonalMessageActivity.this)
                                        .load(userBean.getUrl())
                                        .resize(width, height).centerCrop()
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .into(setting_icon);
                            }
                            setting_nick.setText(userBean.getNick_name());
                            setting_info.setText(userBean.getIntro());
                            String sex = userBean.getSex();
                            // Sex codes "1" and "2" each map to their own label, and any other
                            // value shows the third label.
                            switch (sex) {
                                case "1":
                                    setting_sex.setText("男");
                                    break;
                                case "2":
                                    setting_sex.setText("女");
                                    break;
                                default:
                                    setting_sex.setText("保密");
                                    break;
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the views keep their initial content.
                LogUtils.e(error.getMessage());
            }
        });
        // The request goes through the application's shared request queue, which sends it
        // asynchronously.
        MyApplication.getInstance().addToRequestQueue(jr);
    }


    private void initEvent() {
        back_btn.setOnClickListener(this);
        setting_user_icon.setOnClickListener(this);
        setting_user_nick.setOnClickListener(this);
        setting_user_info.setOnClickListener(this);
        setting_user_sex.setOnClickListener(this);
        setting_user_interest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity with a field bound in initView. The if
        // blocks are independent, but at most one can match.
        if (v == back_btn) {
            finish();
            // The transition override follows finish so the exit animation applies to this close.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }

        if (v == setting_user_icon) {
            // Offers camera or gallery, and both lead through onActivityResult to cropping. The
            // sheet cannot be cancelled or dismissed by touching outside it.
            new ActionSheetDialog(this).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            // The capture is written to the fixed path from getPhotopath, which
                            // creates the folder if needed, so each capture overwrites the
                            // previous one.
                            File out = new File(getPhotopath());
                            cameraUri = Uri.fromFile(out);
                            // With EXTRA_OUTPUT set, the camera writes the image to that file and
                            // its result intent may carry no data, which is why the camera branch
                            // uses cameraUri.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            startActivityForResult(intent, CAMERA_REQUEST_CODE);

                        }
                    })
                    .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // The chooser wraps the GET_CONTENT request so the user can pick which
                            // app supplies the image.
                            Intent wrapperIntent = Intent.createChooser(intent, "请从图库选取一张图片");
                            startActivityForResult(wrapperIntent, GALLERY_REQUEST_CODE);
                        }
                    }).show();

        }

        if (v == setting_user_nick) {
            // onRestart rereads the stored user when this screen comes back, so changes saved
            // there show up in the labels.
            Intent intent = new Intent(this,SetNickNameActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

        if (v == setting_user_info) {
            Intent intent = new Intent(this, SetInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

        if (v == setting_user_sex) {
            Intent intent = new Intent(this, SetSexActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

        if (v == setting_user_interest) {
            Intent intent = new Intent(this, SetInterestActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {

            // Camera result: crop the file the camera wrote to.
            startImageZoom(cameraUri);
        }
        // Gallery result: the picked image's URI comes in the result intent, and a null intent is
        // ignored.
        if (requestCode == GALLERY_REQUEST_CODE
                && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            startImageZoom(uri);

        }

        if (requestCode == CROP_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {

            // Decoding, the media-store insert and the PNG save do file and provider I/O, so they
            // run off the UI thread. Every path except a successful save ends with the failure
            // toast posted at the bottom.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        /*
                         * 压缩图片
                         */
                        bitmap = BitmapFactory.decodeStream(getContentResolver()
                                .openInputStream(cropUri));
                        //图片存到本地
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(
                                getContentResolver(), bitmap, null, null));

                        ContentResolver cr = EditPersonalMessageActivity.this.getContentResolver();
                        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                        // The first pass reads only the dimensions and allocates no pixels.
                        bmpFactoryOptions.inJustDecodeBounds = true;

                        BitmapFactory.decodeStream(cr.openInputStream(uri),null,bmpFactoryOptions);
                        // Images wider than 600 px are subsampled toward about 300 px wide. For
                        // example, outWidth 1200 gives inSampleSize 4 and a 300 px bitmap, and 900
                        // gives 3, which the decoder may round down to 2 (450 px). Widths up to
                        // 600 decode at full size.
                        if (bmpFactoryOptions.outWidth > 600) {
                            bmpFactoryOptions.inSampleSize = bmpFactoryOptions.outWidth / 300 ;
                        }
                        // The second pass decodes the pixels with the chosen sample size. The
                        // stream is reopened because the first pass consumed it.
                        bmpFactoryOptions.inJustDecodeBounds = false;
                        Bitmap localBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri),null,bmpFactoryOptions);
                        if (localBitmap != null && !localBitmap.isRecycled()) {
                            // A timestamped name means each attempt writes a new PNG under the
                            // image root folder.
                            final String imagePath = CommonConstant.SDCARD_IMG_ROOT_DIR + System.currentTimeMillis() + ".png";
                            boolean saved = BitmapUtils.saveBitmapByPNG(localBitmap, imagePath);
                            if (saved) {
                                // The upload is started on the UI thread, and the return skips the
                                // failure toast below.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        upLoadUserIcon(imagePath);
                                    }
                                });
                                return;
                            }
                        }

                    } catch (Exception e) {
                        LogUtils.i(e.toString());
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        System.runFinalization();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(EditPersonalMessageActivity.this, "获取图片失败");
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Sends the saved PNG on a new thread as a multipart form with the user's uid and password,
     * with the file under aws_upload_file. It then parses the JSON reply for err, errno and
     * rsm.url and posts the outcome to the UI thread.
     */
    private void upLoadUserIcon(final String imagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> formData = new ArrayList<>();
                    formData.add(new NameValuePair("uid", userBean.getUid()));
                    formData.add(new NameValuePair("password", userBean.getPassword()));
                    formData.add(new NameValuePair("_post_type", "appAjax"));
                    formData.add(new NameValuePair("aws_upload_file", imagePath));
                    // A blocking network call, which is why the whole method body runs on a worker
                    // thread.
                    String result = HttpUtil.sendDataWithImage(UrlConstant.setUserIcon(), formData, "aws_upload_file");
                    JSONObject jb = new JSONObject(result);
                    // A missing key or a non-JSON reply throws into the catch below, which only
                    // prints the trace, so no toast is shown.
                    final String err = jb.getString("err");
                    String errno = jb.getString("errno");
                    JSONObject rsm = jb.getJSONObject("rsm");
                    final String url = rsm.getString("url");
                    // errno "1" is handled as success: the local copies are deleted, the decoded
                    // bitmap is shown and the new url is stored. Any other errno only shows err.
                    if (errno.equals("1")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(EditPersonalMessageActivity.this, err);
                                // Removes the three local copies: the uploaded PNG, the camera
                                // capture and the crop output.
                                File oldImageFile = new File(imagePath);
                                if (oldImageFile.exists()) {
                                    oldImageFile.delete();
                                }
                                File oldImageScaleFile = new File(getPhotopath());
                                if (oldImageScaleFile.exists()) {
                                    oldImageScaleFile.delete();
                                }

                                File smallImage = new File(CommonConstant.SDCARD_IMG_ROOT_DIR + "small.jpg");
                                if(smallImage.exists()){
                                    smallImage.delete();
                                }
                                // Shows the in-memory crop rather than reloading the avatar from
                                // the returned url.
                                setting_icon.setImageBitmap(bitmap);
                                userBean.setUrl(url);
                                UserBean.updateUser(EditPersonalMessageActivity.this, userBean);
                            }
                        });

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(EditPersonalMessageActivity.this, err);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Requests a square 1:1 crop, output as JPEG to small.jpg under the image root, with both
     * sides sized from tranSize(280). The result returns under CROP_REQUEST_CODE.
     */
    private void startImageZoom(Uri uri) {
        try {
            // This crop action is not public platform API. On devices that lack it,
            // ActivityNotFoundException is thrown and caught below with a toast.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true); // 去黑边

            int outputX = LayoutUtils.tranSize(this,280);
            int outputY = LayoutUtils.tranSize(this,280);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);

            // A fixed name means each crop overwrites the last one, and the later decode reads
            // this same path.
            cropUri = Uri.parse("file:///" + CommonConstant.SDCARD_IMG_ROOT_DIR  + "small.jpg");
            intent.putExtra("output", cropUri);//指定文件结果的uri
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(intent, CROP_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(this, "该机型不支持裁剪");
        }
    }


    /**
     * Returns the camera capture path, creating the folder first so the camera can write into it.
     * The name never changes, so upLoadUserIcon can rebuild the same path to delete the file.
     */
    private String getPhotopath() {
        // 照片全路径
        String fileName = "";
        // 文件夹路径
        String pathUrl = CommonConstant.SDCARD_IMG_ROOT_DIR;
        String imageName = "imageScale.jpg";
        File file = new File(pathUrl);
        if (!file.exists()) {// 判断文件是否以存在
            file.mkdirs();

        }
        fileName = pathUrl + imageName;
        return fileName;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the stored user so changes saved by the edit screens show. The null check skips
        // the refresh when no user is stored, and the avatar is not reloaded here.
        userBean = UserBean.getUser(this);
        if(userBean != null){
            setting_nick.setText(userBean.getNick_name());
            setting_info.setText(userBean.getIntro());
            switch (userBean.getSex()) {
                case "1":
                    setting_sex.setText("男");
                    break;
                case "2":
                    setting_sex.setText("女");
                    break;
                default:
                    setting_sex.setText("保密");
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same reverse animation as the back button. Returning true stops
        // the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent's resume and pause calls are paired in the matching lifecycle
        // methods.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
