/*
 * Shows news items in a RecyclerView list and opens a detail screen when one is tapped. Each row
 * is inflated from one layout and filled by the holder's bindData with the type name, title,
 * creation date and view count. The row's click listener packs the item's news id and type id into
 * a JSON string. It passes that string, together with two relative server paths, to
 * NewsDetailActivity through Intent extras. The adapter keeps the list it was given and reads from
 * it both at bind time and at click time.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.NewsDetailActivity;
import com.exam.hnxny.enterprise.entity.dto.NewsDto;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnAdapter extends RecyclerView.Adapter {

    Context context;
    List<NewsDto> newsDtoList;

    public LearnAdapter(Context context, List<NewsDto> newsDtoList) {
        this.context = context;
        this.newsDtoList = newsDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the stored context, and attachToRoot is false because
        // RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.learn_item_layout,parent,false);
        return new LearnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        LearnViewHolder learnViewHolder = (LearnViewHolder) holder;
        final NewsDto newsDto = newsDtoList.get(position);
        learnViewHolder.bindData(newsDto);

        learnViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list again when the tap happens, using the position
                // captured when the row was bound.
                NewsDto model = newsDtoList.get(position);

                // Both ids are turned into text, so the map serialises to a flat JSON object whose
                // newsId and newsType values are strings, for example "12" and "3".
                Map<String,String> params = new HashMap<>();
                params.put("newsId",String.valueOf(model.getNewsId()));
                params.put("newsType",String.valueOf(model.getNewsTypeId()));

                Bundle bundle = new Bundle();
                // The next screen receives three keys: dataUrl is the path used to load the item,
                // params holds the JSON parameters and addRecordUrl is the path that records the
                // view.
                bundle.putString("dataUrl","newsView/findNewsById");
                bundle.putString("params", JSON.toJSONString(params));
                bundle.putString("addRecordUrl","newsViewRecord/addNewsViewRecord");

                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return newsDtoList == null ? 0 : newsDtoList.size();
    }

    public static class LearnViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView typeTextView;
        TextView titleTextView;
        TextView dateTextView;
        TextView viewCountTextView;

        public LearnViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            titleTextView = (TextView) itemView.findViewById(R.id.title_tv);
            typeTextView = (TextView) view.findViewById(R.id.news_type_tv);
            dateTextView = (TextView) view.findViewById(R.id.date_tv);
            viewCountTextView = (TextView) view.findViewById(R.id.view_count_tv);
        }

        public void bindData(NewsDto newsDto){

            typeTextView.setText(newsDto.getNewsTypeName());
            titleTextView.setText(newsDto.getNewsTitle());
            // The pattern renders the creation time as a four-digit year, month and day joined by
            // hyphens, with no time of day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = simpleDateFormat.format(newsDto.getCreateTime());
            dateTextView.setText(date);

            // The count is converted to text first, because setText with an int would treat the
            // number as a string resource id.
            viewCountTextView.setText(String.valueOf(newsDto.getViewTimes()));
        }
    }
}
