/*
 * Shows video entries as rows with a thumbnail, title, upload date and view count, and opens
 * VideoDetailActivity for the tapped entry. onBindViewHolder sets the click listener first and
 * then calls bindData, which may rewrite the DTO's image URL in place. The listener reads the URL
 * only when tapped, so it passes on the rewritten value.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.VideoDetailActivity;
import com.exam.hnxny.enterprise.entity.dto.VideoNewsDto;
import com.exam.hnxny.enterprise.util.Resource;

import java.text.SimpleDateFormat;
import java.util.List;

public class RelativeVideoAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and may be null; getItemCount then returns 0.
     */
    List<VideoNewsDto> videoNewsDtoList;
    Context context;

    public RelativeVideoAdapter(Context context, List<VideoNewsDto> videoNewsDtoList) {
        this.context=context;
        this.videoNewsDtoList=videoNewsDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.relative_video_item, parent, false);
        return new RelativeVideoAViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoNewsDto videoNewsDto= videoNewsDtoList.get(position);
        RelativeVideoAViewHolder relativeVideoAViewHolder = (RelativeVideoAViewHolder) holder;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, VideoDetailActivity.class);
                Bundle bundle=new Bundle();
                // The id is sent as a String through toString(), so a null id throws here. The
                // target receives both values in a Bundle under the keys videoId and imageUrl.
                bundle.putString("videoId",videoNewsDto.getVideoNewsId().toString());
                bundle.putString("imageUrl",videoNewsDto.getVideoImageUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


        relativeVideoAViewHolder.bindData(videoNewsDto);
    }

    @Override
    public int getItemCount() {
        if(videoNewsDtoList==null){
            return 0;
        }
        return videoNewsDtoList.size();
    }

    /**
     * Keeps the row view so that initView can find its children and bindData can give it to
     * Glide.with, which ties the image load to that view.
     */
    public static class RelativeVideoAViewHolder extends RecyclerView.ViewHolder{
        ImageView videoImageView;
        TextView titleTextView;
        TextView timeTextView;
        TextView viewCountTextView;
        View view;


        public RelativeVideoAViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            initView();
        }

        public void initView(){
            videoImageView = view.findViewById(R.id.video_image);
            titleTextView = view.findViewById(R.id.video_title_text);
            timeTextView = view.findViewById(R.id.video_date_text);
            viewCountTextView = view.findViewById(R.id.video_record_text);
        }

        public void bindData(VideoNewsDto videoNewsDto){
            // A URL not starting with http is prefixed with Resource.url. The DTO itself is
            // changed, so if the result starts with http, later binds of the same DTO leave it as
            // it is.
            if (!videoNewsDto.getVideoImageUrl().startsWith("http")){
                videoNewsDto.setVideoImageUrl(Resource.url+videoNewsDto.getVideoImageUrl());
            }
            Glide.with(view).load(Uri.parse(videoNewsDto.getVideoImageUrl())).into(videoImageView);
            titleTextView.setText(videoNewsDto.getVideoNewsTitle());
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            // Shows only the upload day, in yyyy-MM-dd form.
            timeTextView.setText(sdf.format(videoNewsDto.getUploadTime()));
            // toString on the boxed count needs a non-null value.
            viewCountTextView.setText(videoNewsDto.getViewTimes().toString());
        }
    }
}
