/*
 * Shows records with their review status in RecyclerView rows, and routes a tap to a review screen
 * or the detail screen. onCreateViewHolder inflates record_comment_item once per holder.
 * onBindViewHolder fills the row through RecordCommentViewHolder.bind, then attaches a click
 * listener that picks the target activity from level and the two status values. The level given to
 * the constructor is shared by that routing and by bind. The list reference is kept as given, so
 * the caller's later edits appear once the adapter is notified.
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
import com.exam.hnxny.enterprise.activity.RecordComment1Activity;
import com.exam.hnxny.enterprise.activity.RecordComment2Activity;
import com.exam.hnxny.enterprise.activity.RecordDetailActivity;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Binds RecordPageDto rows into record_comment_item. Tapping a row opens RecordComment2Activity in
 * the level 2 list while comment2Status is 0, RecordComment1Activity while comment1Status is 0, and
 * RecordDetailActivity otherwise.
 */
public class RecordCommentAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference and may be null; getItemCount then reports 0, so no row is ever bound.
     */
    List<RecordPageDto> recordPageDtoList;
    Context context;
    /**
     * Only the value 2 lets comment2Status take part in routing; any other level goes straight to
     * the comment1Status check.
     */
    int level;

    public RecordCommentAdapter(Context context, List<RecordPageDto> recordPageDtoList, int level) {
        this.context=context;
        this.recordPageDtoList=recordPageDtoList;
        this.level=level;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_comment_item, parent, false);
        return new RecordCommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The cast holds because onCreateViewHolder only creates RecordCommentViewHolder for this
        // adapter.
        RecordCommentViewHolder recordCommentViewHolder = (RecordCommentViewHolder) holder;
        RecordPageDto recordPageDto = recordPageDtoList.get(position);
        recordCommentViewHolder.bind(recordPageDto,context,level);

        // Each bind of a recycled holder replaces the previous listener, so a tap always acts on
        // the record bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: level 2 with comment2Status 0 opens RecordComment2Activity. Level 2 with
                // comment2Status 1 and comment1Status 0 falls through to RecordComment1Activity.
                // At level 1, comment2Status is never read because && stops at the level test, so
                // comment1Status 0 opens RecordComment1Activity and any other value opens
                // RecordDetailActivity.
                Intent intent;
                // equals(0) compares the boxed status with Integer 0, so the status read must be
                // non-null here.
                // The second review's list (level 2) opens the second review while it is pending.
                if (level == 2 && recordPageDto.getComment2Status().equals(0)){
                    intent = new Intent(context, RecordComment2Activity.class);
                }else if (recordPageDto.getComment1Status().equals(0)){
                    intent = new Intent(context, RecordComment1Activity.class);
                }else {
                    intent = new Intent(context, RecordDetailActivity.class);
                }
                // Each target activity gets the same payload: the whole record as a fastjson
                // string under the extra key "record".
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
     * Looks up every TextView of record_comment_item once at creation, so bind only writes text
     * and colour.
     */
    public static class RecordCommentViewHolder extends RecyclerView.ViewHolder {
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


        public RecordCommentViewHolder(View itemView) {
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
         * Writes every field on each bind, so a recycled row never keeps text or colour from an
         * earlier record. The status label follows comment1Status alone: 0 gives black pending
         * text, 1 gives green passed text, and any other value, such as 2, gives red not-passed
         * text. intValue() unboxes the status, so a null status throws NullPointerException.
         */
        public void bind(RecordPageDto record, Context context, int level) {

            record_name_tv.setText(record.getRecordName());
            user_name_tv.setText(record.getUserName());
            // The pattern keeps only year, month and day, and drops the time of day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            user_time_tv.setText(sdf.format(record.getCreateTime()));
            // Concatenating with an empty string turns the point value into text: 5 becomes "5",
            // and a null value would become "null".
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
            // Only record type 1 shows as reward in green; every other type shows as penalty in
            // red.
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
