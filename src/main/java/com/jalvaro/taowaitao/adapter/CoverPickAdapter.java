/*
 * Shows candidate cover images in a RecyclerView and tracks which one is chosen as the cover. Each
 * row loads its URL with Picasso and marks the chosen index with a highlight. Tapping the picture
 * opens ShowImagePagerActivity at that image, while tapping the select area makes that row the
 * chosen one and redraws the list. getSelect_Pos reads the current choice.
 */
package com.jalvaro.taowaitao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ShowImagePagerActivity;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.ArrayList;

public class CoverPickAdapter extends RecyclerView.Adapter<CoverPickAdapter.ViewHolder>
{
    private Context context;
    private LayoutInflater mInflater;

    private ArrayList<String> imgs = new ArrayList<>();

    /**
     * Starts at 0, so the first image is the chosen one until the user picks another; with an
     * empty list no row shows it.
     */
    private int select_Pos = 0;

    public CoverPickAdapter(Context context, ArrayList<String> imgs)
    {
        this.context = context;
        this.imgs = imgs;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = mInflater.inflate(R.layout.item_cover_pick, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        View main_container = view.findViewById(R.id.container);

        viewHolder.pick_layout = (RelativeLayout) view.findViewById(R.id.pick_layout);
        viewHolder.pick_select_layout = (RelativeLayout) view.findViewById(R.id.pick_select_layout);
        viewHolder.pick_iv = (ImageView) view.findViewById(R.id.pick_image);
        viewHolder.pick_select = (ImageView) view.findViewById(R.id.pick_select);
        LayoutUtils.doResize(context, (ViewGroup) main_container);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position)
    {
        // Both sides come from the 210 design size converted through LayoutUtils.tranSize, which
        // gives Picasso a square target.
        int width = LayoutUtils.tranSize(context, 210);
        int height = LayoutUtils.tranSize(context, 210);

        // Every bind first resets to the plain mark, since a recycled row may still show the
        // highlight from another position.
        viewHolder.pick_select.setImageResource(R.mipmap.cover_pick);
        if(position == this.select_Pos)
        {
            viewHolder.pick_select.setImageResource(R.mipmap.cover_pick_hl);
        }
        viewHolder.pick_iv.setBackgroundColor(Color.parseColor("#00000000"));
        // centerInside fits the whole image within the square without cropping, and the
        // placeholder shows until the load completes.
        Picasso.with(context).load(imgs.get(position)).resize(width, height)
                .placeholder(R.mipmap.normal_default).centerInside().into(viewHolder.pick_iv);

        viewHolder.pick_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, ShowImagePagerActivity.class);
                // The full URL list and this index go to the pager, so it opens on the tapped
                // image and can swipe through the rest.
                intent.putStringArrayListExtra("INTENT_IMAGE_URL", imgs);
                intent.putExtra("INTENT_IMAGE_POSITION", position);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.zooin, R.anim.zooin);
            }
        });

        viewHolder.pick_select_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                select_Pos = position;
                // The whole list is redrawn so the old chosen row loses its highlight as the new
                // one gains it.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return imgs.size();
    }

    public int getSelect_Pos()
    {
        return select_Pos;
    }

    public void setSelect_Pos(int select_Pos)
    {
        // Only stores the index; rows change on their next bind, so callers need to refresh the
        // adapter for it to show.
        this.select_Pos = select_Pos;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout pick_layout;
        RelativeLayout pick_select_layout;
        ImageView pick_iv;
        ImageView pick_select;

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
