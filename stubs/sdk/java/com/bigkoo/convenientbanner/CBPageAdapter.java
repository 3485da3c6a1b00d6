/*
 * Stand-in for com.bigkoo.convenientbanner.CBPageAdapter (ConvenientBanner 1.x), which no registry
 * serves. Written from the app's callers: a PagerAdapter that asks the creator for one Holder per
 * page, lets it build the page view and fills it with that page's data.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private final CBViewHolderCreator holderCreator;
    private final List<T> datas;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(context);
        holder.UpdateUI(context, position, datas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
