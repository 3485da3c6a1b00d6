/*
 * Binds banner entries to pages of a ConvenientBanner carousel. createView inflates the page and
 * keeps its ImageView in a field, then UpdateUI loads the banner image into that view and attaches
 * a click handler. The handler logs an analytics event and, based on the banner's event type
 * string, opens one of four activities with the banner's id, tag name or URL as extras. For
 * article banners, setMessageDetail first fills the shared articleDetailBeans list with one stub
 * bean, which is sent as the article list.
 */
package com.jalvaro.taowaitao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.InnerHrefActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.BannerBean;
import com.jalvaro.taowaitao.beans.InterestBean;

import java.util.ArrayList;
import java.util.List;

public class NetworkImageHolderView implements CBPageAdapter.Holder<BannerBean> {
    /**
     * Reused for every click of an article banner; setMessageDetail clears and refills it before
     * each launch.
     */
    private ArrayList<ArticleDetailBean> articleDetailBeans = new ArrayList<>();
    /**
     * Set in createView and used by UpdateUI, so createView must run first for this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        View main = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        imageView = (ImageView) main.findViewById(R.id.banner_iv);
        // FIT_XY stretches the loaded image to fill the view in both directions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return main;
    }

    @Override
    public void UpdateUI(final Context context, int position, final BannerBean bean) {
        // The placeholder is shown at once, so a recycled page does not keep the previous image
        // while Picasso loads the new one.
        imageView.setImageResource(R.mipmap.default_interest);
        // Decodes into at most 750x480 px, keeping the aspect ratio, before the view's FIT_XY
        // scaling is applied.
        Picasso.with(context).load(bean.getImg()).resize(750, 480).centerInside().into(imageView);
        // A new listener replaces any earlier one, so a reused page acts only on the bean from its
        // latest bind.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "ClickBannerDiscoveryHot");
                String eventType = bean.getEvent_type();
                // A type matching none of the cases does nothing beyond the analytics event.
                switch (eventType) {
                    // Opens the in-app web page activity; the URL comes from the event's info
                    // string, not its id.
                    case "0"://站内外链
                        Intent innerhref = new Intent(context, InnerHrefActivity.class);
                        innerhref.putExtra(InnerHrefActivity.Intent_Key_url, bean.getEvent_info_str());
                        context.startActivity(innerhref);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;

                    case "1"://文章
                        // Must run before the intent is built, because the list passed below is
                        // filled here.
                        setMessageDetail(bean.getEvent_info_id());
                        Intent intent2 = new Intent(context, ArticleDetailActivity.class);
                        // Position 0 points at the single stub bean in the list.
                        intent2.putExtra("Article_Detail_List_Position", 0);
                        intent2.putExtra("INTENT_CATEGORY_KEY", "INTENT_MESSAGE_ARTICLE");//表示是消息里面的文章详情
                        // The list holds one bean that carries only the article id, with every
                        // other field set to an empty string.
                        intent2.putExtra("INTENT_LIST_KEY", articleDetailBeans);//列表
                        context.startActivity(intent2);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;

                    case "2"://群组
                        // The group title is looked up in the cached group list rather than taken
                        // from the banner.
                        String groupsJson = ACache.get(context).getAsString("GROUPS_CACHE");
                        List<InterestBean> interestBeans = JsonUtils.getInterestList(groupsJson);
                        Intent intent = new Intent(context, TagArticleActivity.class);
                        // The event id is treated as a 1-based position in the cached group list:
                        // id "3" reads interestBeans.get(2).
                        intent.putExtra(TagArticleActivity.TAG_TITLE, interestBeans.get(Integer.parseInt(bean.getEvent_info_id())-1).getGroup());
                        intent.putExtra(TagArticleActivity.TAG_ID, bean.getEvent_info_id());
                        intent.putExtra(TagArticleActivity.TYPE, TagArticleActivity.GROUP_TYPE);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;

                    case "3"://官方
                        Intent intent1 = new Intent(context, OfficialActivity.class);
                        intent1.putExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY", bean.getEvent_info_id());
                        context.startActivity(intent1);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;

                    case "4"://标签
                        Intent intent3 = new Intent(context, TagArticleActivity.class);
                        intent3.putExtra(TagArticleActivity.TAG_TITLE, bean.getEvent_info_tagname());
                        intent3.putExtra(TagArticleActivity.TAG_ID, bean.getEvent_info_id());
                        // A banner tag type of 4 opens the tag page with IS_SELECTED set to true;
                        // other types leave that extra unset.
                        if (bean.getTag_type() == 4) {
                            intent3.putExtra(TagArticleActivity.IS_SELECTED, true);
                        }
                        context.startActivity(intent3);
                        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                }
            }
        });
    }

    /**
     * Builds the single bean the article detail page receives; only the id carries data, and the
     * other fields are set to empty strings.
     */
    private void setMessageDetail(String id) {
        articleDetailBeans.clear();
        ArticleDetailBean articleDetailBean = new ArticleDetailBean();
        articleDetailBean.setId(id);
        articleDetailBean.setTitle("");
        articleDetailBean.setShare_url("");
        articleDetailBean.setUser_avatar("");
        articleDetailBean.setUser_nick("");
        articleDetailBean.setVote_num("");
        articleDetailBean.setIs_vote("");
        articleDetailBean.setIs_fav("");
        articleDetailBean.setComment_id("");
        articleDetailBeans.add(articleDetailBean);
    }
}
