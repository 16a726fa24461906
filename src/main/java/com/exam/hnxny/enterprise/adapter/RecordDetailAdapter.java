/*
 * Lists records in the same record_comment_item rows as the review list, but a tap always opens
 * RecordDetailActivity, whatever the review status. onCreateViewHolder inflates the row.
 * onBindViewHolder fills it through RecordDetailViewHolder.bind and sets a listener that
 * serialises the bound record with fastjson under the extra key "record". The level given to the
 * constructor is stored and passed to bind.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.RecordDetailActivity;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordDetailAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and may be null; getItemCount then returns 0.
     */
    List<RecordPageDto> recordPageDtoList;
    Context context;
    int level;

    public RecordDetailAdapter(Context context, List<RecordPageDto> recordPageDtoList, int level) {
        this.context=context;
        this.recordPageDtoList=recordPageDtoList;
        this.level=level;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_comment_item, parent, false);
        return new RecordDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast holds because onCreateViewHolder only creates RecordDetailViewHolder here.
        RecordDetailViewHolder recordDetailViewHolder = (RecordDetailViewHolder) holder;
        RecordPageDto recordPageDto = recordPageDtoList.get(position);
        recordDetailViewHolder.bind(recordPageDto,context,level);

        // A rebound holder gets a fresh listener, so the captured record is always the one
        // currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // There is no status check: pending, passed and rejected records all go to the
                    // same detail screen.
                    Intent intent = new Intent(context, RecordDetailActivity.class);
                    intent.putExtra("record", JSON.toJSONString(recordPageDto));
                    context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        if(recordPageDtoList==null){
            return 0;
        }
        return recordPageDtoList.size();
    }

    /**
     * Finds each TextView of record_comment_item once, so that binding only writes text and
     * colour.
     */
    public static class RecordDetailViewHolder extends RecyclerView.ViewHolder {
        TextView status;
        TextView record_name_tv;
        TextView user_name_tv;
        TextView user_time_tv;
        TextView user_point_tv;
        TextView user_content_tv;
        TextView user_type_tv;
        TextView upload_tv;
        TextView comment_user1_tv;
        TextView comment_user2_tv;
        TextView user_code_tv;


        public RecordDetailViewHolder(View itemView) {
            super(itemView);
            record_name_tv = (TextView) itemView.findViewById(R.id.record_name_tv);
            user_name_tv = (TextView) itemView.findViewById(R.id.user_name_tv);
            user_time_tv = (TextView) itemView.findViewById(R.id.user_time_tv);
            user_point_tv = (TextView) itemView.findViewById(R.id.user_point_tv);
            user_content_tv = (TextView) itemView.findViewById(R.id.user_content_tv);
            status=(TextView) itemView.findViewById(R.id.status);
            user_type_tv=(TextView) itemView.findViewById(R.id.user_type_tv);
            upload_tv=(TextView) itemView.findViewById(R.id.upload_tv);
            comment_user1_tv=(TextView) itemView.findViewById(R.id.comment_user1_tv);
            comment_user2_tv=(TextView) itemView.findViewById(R.id.comment_user2_tv);
            user_code_tv=(TextView) itemView.findViewById(R.id.user_code_tv);
        }

        /**
         * Every field is written on each bind, so recycled rows show no stale data. Status comes
         * from comment1Status alone: 0 shows black pending text, 1 shows green passed text, and
         * any other value shows red not-passed text. A null status throws on intValue().
         */
        public void bind(RecordPageDto record, Context context, int level) {

            record_name_tv.setText(record.getRecordName());
            user_name_tv.setText(record.getUserName());
            // Only the date part is shown; the time of day is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            user_time_tv.setText(sdf.format(record.getCreateTime()));
            user_point_tv.setText(record.getRecordPoint()+"");
            user_content_tv.setText(record.getRecordContent());
            user_code_tv.setText(record.getRecordNo());
            if (record.getComment1Status().intValue()==0){
                status.setText("待审核");
                status.setTextColor(context.getResources().getColor(R.color.black));
            }else if (record.getComment1Status().intValue()==1){
                status.setText("通过");
                status.setTextColor(context.getResources().getColor(R.color.green));
            }else {
                status.setText("不通过");
                status.setTextColor(context.getResources().getColor(R.color.red));
            }
            // Record type 1 shows as reward in green; any other type shows as penalty in red.
            if (record.getRecordType().equals(1)){
                user_type_tv.setText("奖励");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.green));
            }else {
                user_type_tv.setText("惩罚");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.red));
            }
            upload_tv.setText(record.getUploadUserName());
            comment_user1_tv.setText(record.getCommentUser1Name());
            comment_user2_tv.setText(record.getCommentUser2Name());
        }
    }

}
