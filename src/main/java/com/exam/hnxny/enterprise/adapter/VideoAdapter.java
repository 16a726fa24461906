/*
 * Lists video news items with a cover image, title, type, creation date and view count, and opens
 * a detail screen when the play icon is tapped. onBindViewHolder attaches the click handler for
 * the current item and then calls bind. bind fills the text fields, turns a relative cover path
 * into a full URL and loads it with Glide. The handler reads the item at tap time, so it sees the
 * URL that bind has already rewritten.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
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

public class VideoAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Held by reference, and bind writes back into these items, so the caller's objects change as
     * well.
     */
    List<VideoNewsDto> videoNewsDtoList;

    public VideoAdapter(Context context,List<VideoNewsDto> videoNewsDtoList){
        this.context = context;
        this.videoNewsDtoList = videoNewsDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_layout,parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoNewsDto videoNewsDto = videoNewsDtoList.get(position);
        VideoViewHolder videoHolder = (VideoViewHolder)holder;
        // Set on each bind so a recycled row opens the video it now shows; the video id is passed
        // as a string.
        videoHolder.playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //跳转到视频详情页面
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("videoId",videoNewsDto.getVideoNewsId().toString());
                    bundle.putString("imageUrl",videoNewsDto.getVideoImageUrl());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
            }
        });
        videoHolder.bind(videoNewsDtoList.get(position));

    }

    @Override
    public int getItemCount() {
        return videoNewsDtoList == null ? 0 : videoNewsDtoList.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder{
        TextView titleTextView;
        ImageView videoImageView;
        ImageView playImageView;
        TextView typeTextView;
        TextView dateTextView;
        TextView viewCountTextView;
        View view;

        public VideoViewHolder(View view){
            super(view);
            this.view = view;
            titleTextView = view.findViewById(R.id.title_tv);
            videoImageView = this.view.findViewById(R.id.video_image);
            playImageView = this.view.findViewById(R.id.play_image);
            typeTextView = this.view.findViewById(R.id.news_type_tv);
            dateTextView = this.view.findViewById(R.id.date_tv);
            viewCountTextView = this.view.findViewById(R.id.view_count_tv);

        }

        public void bind(VideoNewsDto videoNewsDto){
            titleTextView.setText(videoNewsDto.getVideoNewsTitle());
            typeTextView.setText(videoNewsDto.getNewsTypeName());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Shows the creation time as a date only, in the device's default time zone.
            dateTextView.setText(format.format(videoNewsDto.getCreateTime()));
            viewCountTextView.setText(String.valueOf(videoNewsDto.getViewTimes()));
            // A path not starting with http has Resource.url put in front of it and is stored back
            // on the DTO. The detail screen's imageUrl extra therefore carries the full URL too.
            if(!videoNewsDto.getVideoImageUrl().startsWith("http")){
                videoNewsDto.setVideoImageUrl(Resource.url+videoNewsDto.getVideoImageUrl());
            }
            //加载图片
            Glide.with(view).load(videoNewsDto.getVideoImageUrl()).into(videoImageView);
        }
    }
}
