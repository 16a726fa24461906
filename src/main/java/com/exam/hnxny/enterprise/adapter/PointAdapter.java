/*
 * Binds a list of RankConfigDto point rules into RecyclerView rows inflated from
 * point_rule_item_layout, and PointViewHolder.bindView fills each row from one entry. Most rules
 * show their points per action, a progress bar of the score against the limit, and labels for the
 * score and the limit. The entry whose config id is 9 instead gets fixed rule text and a full bar.
 * Tapping to_look ends the hosting Activity with the row's config id as its result code, so the
 * context passed in must be an Activity.
 */
package com.exam.hnxny.enterprise.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.RankConfigDto;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;

import java.util.List;

public class PointAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<RankConfigDto> pointGoalList;

    public PointAdapter(Context context ,List<RankConfigDto> pointGoalList) {
        this.context=context;
        this.pointGoalList=pointGoalList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.point_rule_item_layout, viewGroup, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        PointViewHolder pointViewHolder = (PointViewHolder) viewHolder;

        pointViewHolder.bindView(pointGoalList.get(position),context);

        // The listener keeps the position from bind time, so the list must not change without
        // notifying the adapter, or the tap reads a different entry.
        pointViewHolder.to_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the adapter was built with a context that
                // is not an Activity, such as the application context.
                Activity activity = (Activity) context;
                // The Integer id is unboxed into the result code, so the caller reads it from
                // resultCode in onActivityResult rather than from an Intent extra.
                activity.setResult(pointGoalList.get(position).getRankConfigId());
                activity.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return pointGoalList == null ? 0 : pointGoalList.size();
    }


    public static class PointViewHolder extends RecyclerView.ViewHolder {

        TextView to_look;//去查看
        TextView type_tv;//标题
        TextView rule_tv;//描述
        TextView score_tv;//分值
        ProgressBar goal_progress;//进度条
        TextView limit_tv;//限额

        ItemPositionClick recyclerItemClick;//点击

        public PointViewHolder(@NonNull View itemView) {
            super(itemView);


            to_look = itemView.findViewById(R.id.to_look);
            type_tv = itemView.findViewById(R.id.type_tv);
            rule_tv = itemView.findViewById(R.id.rule_tv);
            goal_progress = itemView.findViewById(R.id.goal_progress);
            score_tv = itemView.findViewById(R.id.score_tv);
            limit_tv=itemView.findViewById(R.id.limit_tv);


        }

        @SuppressLint("DefaultLocale")
        public void bindView(final RankConfigDto rankConfigDto, final Context context) {

            // intValue() throws NullPointerException on a null id; every id other than 9 gets the
            // display based on the limit.
            if (rankConfigDto.getRankConfigId().intValue()!=9){
                type_tv.setText(rankConfigDto.getRankConfigName());
                rule_tv.setText("+"+rankConfigDto.getRankConfigValue() + "分/" + rankConfigDto.getRankConfigContent());
                // The bar's maximum is the limit and its progress is the score, so a score of 5
                // against a limit of 20 fills a quarter; ProgressBar clamps a score above the
                // limit to a full bar.
                goal_progress.setMax(rankConfigDto.getRankConfigLimit());
                goal_progress.setProgress(rankConfigDto.getRankScore());
                score_tv.setText("已获" + rankConfigDto.getRankScore()+"分");
                limit_tv.setText("上限"+rankConfigDto.getRankConfigLimit()+"分");
                to_look.setVisibility(View.GONE);
            }else{
                type_tv.setText(rankConfigDto.getRankConfigName());
                rule_tv.setText("根据实际分值进行加减");
                score_tv.setText("今日已获" + rankConfigDto.getRankScore()+"分");
                to_look.setVisibility(View.GONE);
                // With maximum and progress both 10, the bar is always drawn full, whatever the
                // score.
                goal_progress.setMax(10);
                goal_progress.setProgress(10);
            }



        }


    }
}
