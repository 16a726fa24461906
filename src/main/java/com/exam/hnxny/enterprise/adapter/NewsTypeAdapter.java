/*
 * Lists news categories, each with an icon and a name, and opens LearnActivity for the category
 * that is tapped. The icon does not come from the data: bindData looks up a drawable resource
 * named "classify" followed by the type id, then passes that resource id to Glide. A click passes
 * the category's id and name as the "parentId" and "typeName" extras.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.LearnActivity;
import com.exam.hnxny.enterprise.entity.NewsType;

import java.util.List;

public class NewsTypeAdapter extends RecyclerView.Adapter {

    Context context;
    List<NewsType> newsTypeList;

    public NewsTypeAdapter(Context context, List<NewsType> newsTypeList) {
        this.context = context;
        this.newsTypeList = newsTypeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, and attachToRoot is false so that
        // RecyclerView adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_type_item_layout,parent,false);
        return new NewsTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        NewsTypeViewHolder typeViewHolder = (NewsTypeViewHolder) holder;
        typeViewHolder.bindData(context,newsTypeList.get(position));

        typeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is read from the list again at tap time, using the position
                // captured at bind time.
                NewsType newsType = newsTypeList.get(position);
                Intent intent = new Intent(context, LearnActivity.class);
                intent.putExtra("parentId",newsType.getNewsTypeId());
                intent.putExtra("typeName",newsType.getNewsTypeName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return newsTypeList == null ? 0 : newsTypeList.size();
    }

    public static class NewsTypeViewHolder extends RecyclerView.ViewHolder {

        View newsTypeItemView;
        ImageView typeIm;
        TextView nameTv;

        public NewsTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.newsTypeItemView = itemView;

            typeIm = (ImageView) itemView.findViewById(R.id.type_image);
            nameTv = (TextView) newsTypeItemView.findViewById(R.id.type_tv);
        }

        public void bindData(Context context,NewsType newsType){
            // The resource name is built at runtime, so type id 7 resolves to the drawable
            // classify7. getIdentifier returns 0 when no drawable of that name is packaged.
            int imResId = context.getResources().getIdentifier("classify" + newsType.getNewsTypeId(), "drawable", context.getPackageName());
            // Glide.with on the item view ties the image request to the lifecycle of the screen
            // that hosts the view.
            Glide.with(newsTypeItemView).load(imResId).into(typeIm);

            nameTv.setText(newsType.getNewsTypeName());
        }
    }
}
