/*
 * Wraps the WeChat SDK for login and for sharing text, images and web pages to a chat or to the
 * Moments timeline. The constructor creates and registers one IWXAPI that every later call reuses.
 * Each share method picks the scene from the type and stops with notSupported when the timeline is
 * asked for but the installed app's API level is too low. It then builds a WXMediaMessage, with a
 * thumbnail scaled under 32 KB where a bitmap is available, and reports sendReq's boolean through
 * the optional callback. login sends the auth request whose reply WXEntryActivity handles.
 */
package com.jalvaro.taowaitao.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.jalvaro.taowaitao.utils.BitmapUtils;
import com.jalvaro.taowaitao.utils.LogUtils;

/**
 * 微信分享优化类
 */
public class WeixinUtils {

    /**
     * 分享给朋友
     */
    public static final int TYPE_FRIEND = 0;
    /**
     * 分享到朋友圈
     */
    public static final int TYPE_TIME_LINE = 1;

    /**
     * 分享回调
     */
    public interface Callback {
        void sendSuccess();
        void sendFailed();
        void notSupported();
    }

    /**
     * Created once in the constructor and shared by all send, login and handleIntent calls.
     */
    IWXAPI api;

    /**
     * @param context
     * @param weixinAppKey key of weixin key
     */
    public WeixinUtils(Context context, String weixinAppKey) {
        // Must run before any send or login, since they all go through this object.
        api = WXAPIFactory.createWXAPI(context, weixinAppKey, true);
        api.registerApp(weixinAppKey);
    }

    /**
     * Appends the current milliseconds to the type, and a null type yields just the digits; only
     * sendWeixinText uses it, while the other senders use the bare milliseconds as the
     * transaction.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**  微信分享
     * @param type
     * @param title
     * @param content
     * @param callback
     */
    public void sendWeixinText(final int type, String title, final String content, Callback callback)
    {
        // scene starts at TYPE_FRIEND's value 0 and becomes the timeline scene only for
        // TYPE_TIME_LINE, so any other type is sent with scene 0 as well.
        int scene = TYPE_FRIEND;
        if(TYPE_TIME_LINE == type) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        }


        // The timeline check runs before the message is built, so an unsupported timeline share
        // does no work and never calls sendReq.
        if(SendMessageToWX.Req.WXSceneTimeline == scene && !supportMoment()) {
            if(callback != null) {
                callback.notSupported();
            }
            return;
        }

        WXTextObject textObj = new WXTextObject();
        textObj.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // No title field is set on a text message; the given title goes into the description.
        msg.description = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.buildTransaction("text");
        req.message = msg;
        req.scene = scene;
        // The callback reports only this boolean from sendReq.
        boolean result =api.sendReq(req);

        if(result){
            if(callback!=null){
                callback.sendSuccess();
            }
        }else{
            if(callback!=null){
                callback.sendFailed();
            }
        }
    }


    /**
     * @param type
     * 分享类型，异步
     * @param title
     * 分享标题
     * @param description
     * 分享内容
     * @param callback
     */
    public void sendWeixinLocalImage(final int type,
                                     String title,
                                     final String description,
                                     Bitmap bmp,
                                     String localImagePath,
                                     Callback callback)
    {
        int scene = TYPE_FRIEND;
        if(TYPE_TIME_LINE == type) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if(SendMessageToWX.Req.WXSceneTimeline == scene && !supportMoment()) {
            if(callback != null) {
                callback.notSupported();
            }
            return;
        }


        // True only when this method decoded its own bitmap from localImagePath, so a bitmap
        // passed in by the caller is never recycled here.
        boolean shouldCleanBmp = false;
        WXMediaMessage msg = new WXMediaMessage();

        msg.title = title;
        msg.description = description;


        // A missing or recycled bitmap falls back to decoding the file; if decoding fails or
        // returns null, the message goes out with no thumbnail but still carries the image path.
        if(bmp == null || bmp.isRecycled()) {
            try {
                bmp = BitmapFactory.decodeFile(localImagePath);
                shouldCleanBmp = true;
            } catch(Exception e) {

            }
        }

        if (bmp != null && !bmp.isRecycled()) {
            // The whole pixel buffer size: width × height × bytes per pixel.
            int bitmapBytes = bmp.getWidth() * bmp.getHeight() * BitmapUtils.getBytesPerPixel(bmp.getConfig());
            //压缩图片到32K以内
            if (bitmapBytes > 32 * 1024){
                // Dividing both sides by scale shrinks the buffer by scale², so rounding scale up keeps the
                // thumbnail at or under 32 KB. Example: 400×400 at 4 bytes is 640000; 640000/32768
                // ≈ 19.5, root ≈ 4.42, scale = 5, giving 80×80 = 25600 bytes.
                double ratio = (double)bitmapBytes / (32.0 * 1024.0);
                int scale = (int) Math.ceil(Math.sqrt(ratio));
                Bitmap dst = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/scale, bmp.getHeight()/scale, true);
                msg.setThumbImage(dst);
                // The self-decoded full-size bitmap is freed once the scaled copy exists; when it
                // was already small enough it becomes the thumbnail itself and is left alone.
                if(shouldCleanBmp)
                    bmp.recycle();
            } else {
                msg.setThumbImage(bmp);
            }
        }

        WXImageObject imgMsg = new WXImageObject();
        // The full image travels by file path, separately from the thumbnail.
        imgMsg.setImagePath(localImagePath);

        msg.mediaObject = imgMsg;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        boolean result =api.sendReq(req);

        if(result){
            if(callback!=null){
                callback.sendSuccess();
            }
        }else{
            if(callback!=null){
                callback.sendFailed();
            }
        }
    }

    public void sendWeixinOnlineImage(int type, final String title, final String description, Bitmap bmp, String onlineImageUrl, Callback callback) {
        int scene = TYPE_FRIEND;
        if(TYPE_TIME_LINE == type) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        }


        if(SendMessageToWX.Req.WXSceneTimeline == scene && !supportMoment()) {
            if(callback != null) {
                callback.notSupported();
            }
            return;
        }


        WXMediaMessage msg = new WXMediaMessage();

        msg.title = title;
        msg.description = description;

        // There is no decode fallback here: without a usable bitmap the message has no thumbnail
        // and carries only the image URL.
        if (bmp != null && !bmp.isRecycled()) {
            int bitmapBytes = bmp.getWidth() * bmp.getHeight() * BitmapUtils.getBytesPerPixel(bmp.getConfig());
            //压缩图片到32K以内
            if (bitmapBytes > 32 * 1024){
                double ratio = (double)bitmapBytes / (32.0 * 1024.0);
                int scale = (int) Math.ceil(Math.sqrt(ratio));
                Bitmap dst = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/scale, bmp.getHeight()/scale, true);
                msg.setThumbImage(dst);
            } else {
                msg.setThumbImage(bmp);
            }
        }

        WXImageObject imgMsg = new WXImageObject();
        imgMsg.imageUrl = onlineImageUrl;
        msg.mediaObject = imgMsg;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        boolean result =api.sendReq(req);

        if(result){
            if(callback!=null){
                callback.sendSuccess();
            }
        }else{
            if(callback!=null){
                callback.sendFailed();
            }
        }
    }

    public void sendWeixinWebpage(int type, final String title, final String description, Bitmap bmp, String pageUrl, Callback callback) {
        int scene = TYPE_FRIEND;
        if(TYPE_TIME_LINE == type) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if(SendMessageToWX.Req.WXSceneTimeline == scene && !supportMoment()) {
            if(callback != null) {
                callback.notSupported();
            }
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        //设置标题
        msg.title = title;
        //设置内容
        msg.description = description;

        // The thumbnail follows the same 32 KB rule as the image senders and is the only picture
        // in a webpage message.
        if(bmp != null && !bmp.isRecycled()) {
            int bitmapBytes = bmp.getWidth() * bmp.getHeight() * BitmapUtils.getBytesPerPixel(bmp.getConfig());
            //压缩图片到32K以内
            if (bitmapBytes > 32 * 1024){
                double ratio = (double)bitmapBytes / (32.0 * 1024.0);
                int scale = (int) Math.ceil(Math.sqrt(ratio));
                Bitmap dst = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/scale, bmp.getHeight()/scale, true);
                msg.setThumbImage(dst);
            } else {
                msg.setThumbImage(bmp);
            }
        }

        WXWebpageObject webMsg = new WXWebpageObject();
        //设置网页地址
        webMsg.webpageUrl = pageUrl;

        msg.mediaObject = webMsg;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction =  String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        boolean result =api.sendReq(req);

        if(result){
            if(callback!=null){
                callback.sendSuccess();
            }
        }else{
            if(callback!=null){
                callback.sendFailed();
            }
        }
    }

    /**
     * 是否安装微信
     * @param context
     * @return
     */
    public static boolean isWeixinInstalled(Context context) {
        // Stays null when the package lookup throws NameNotFoundException, so the method returns
        // false; it needs no IWXAPI instance, being static.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 判断微信是否支持朋友圈
     * @return
     */
    public boolean supportMoment() {
        // Compares the installed app's supported API number against a fixed threshold; a value
        // equal to the threshold still counts as unsupported.
        int supportApi = this.api.getWXAppSupportAPI();
        LogUtils.i("weixin supportApi:" + supportApi);
        return supportApi > 0x21020001;
    }

    /**
     * state must match the string WXEntryActivity.onResp checks, or the returned token is ignored;
     * the sendReq result is discarded, so login gives no feedback if dispatch fails.
     */
    public void login(){
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wala_weixin_taowaitao";
        api.sendReq(req);
    }

    /**
     * Lets an activity that receives WeChat's reply route it to its handler through this shared
     * API object.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler){
        api.handleIntent(intent,handler);
    }
}
