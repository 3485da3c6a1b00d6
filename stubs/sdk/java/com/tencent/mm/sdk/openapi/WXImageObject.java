// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXImageObject): a shared image, by local path or URL.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;
    public String imageUrl;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
