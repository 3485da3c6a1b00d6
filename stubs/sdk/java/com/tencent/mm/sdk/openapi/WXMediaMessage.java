// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage): the message of a share.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {

    /** What is shared: text, an image or a web page. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    /** The thumbnail, JPEG-encoded by setThumbImage. */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
