/*
 * Pager adapter for a list of image URLs. Each page gets a new TouchImageView that Picasso loads
 * into. The view itself is the key returned to the pager, which is why isViewFromObject compares
 * by identity and destroyItem removes that view. A tap on any page calls the optional
 * OnCancleListener.
 */
package com.jalvaro.taowaitao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.TouchImageView.TouchImageView;

import java.util.List;

/**
 * 大图浏览的ViewPager适配器：每页一张可缩放的图片，点击图片通知关闭。
 */
public class TouchImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;
    /**
     * Optional; while it is null, a tap on an image does nothing. It is read at tap time, so
     * setting it after pages exist still takes effect.
     */
    private OnCancleListener onCancleListener;

    public TouchImagePagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public void setOnCancleListener(OnCancleListener onCancleListener) {
        this.onCancleListener = onCancleListener;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView img = new TouchImageView(context);
        // Picasso loads in the background. The view is added below at once and shows the image
        // when the load finishes.
        Picasso.with(context).load(imageUrls.get(position)).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleListener != null) {
                    onCancleListener.onCancle();
                }
            }
        });
        // Both dimensions fill the pager page.
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view the pager is dropping, which is the same view instantiateItem
        // returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Callback for a tap on any page, which the host can use to close the viewer.
     */
    public interface OnCancleListener {
        void onCancle();
    }
}
