/*
 * Lists RecordPageDto records in a RecyclerView using the same record_area_comment_item layout as
 * the review list, with RecordAreaDetailViewHolder filling each row. A row shows the record name,
 * user, date, points, content, record number, review status, reward or penalty type, and the
 * uploader and reviewer names. Every tap opens RecordAreaDetailActivity with the record passed as
 * fastjson text, whatever the record's status, so this list is for viewing only.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.activity.RecordAreaDetailActivity;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordAreaDetailAdapter extends RecyclerView.Adapter{
    Context context;
    List<RecordPageDto> recordPageDtoList;
    int level;

    public RecordAreaDetailAdapter(Context context, List<RecordPageDto> recordPageDtoList, int level) {
        this.context = context;
        this.recordPageDtoList = recordPageDtoList;
        this.level = level;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // This reuses the review list's row layout, so view ids renamed there must also change in
        // this holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_area_comment_item, viewGroup, false);
        return new RecordAreaDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        RecordAreaDetailViewHolder record = (RecordAreaDetailViewHolder) viewHolder;
        // It is final so the anonymous listener can capture the entry bound to this row.
        final RecordPageDto recordPageDto = recordPageDtoList.get(position);

        record.bind(recordPageDto,context,level);

        record.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no check of the status here, unlike the review list: pending records
                // open the detail screen too.
                Intent intent = new Intent(context, RecordAreaDetailActivity.class);
                // The receiving activity reads the "record" extra and must parse it as a JSON
                // RecordPageDto.
                intent.putExtra("record", JSON.toJSONString(recordPageDto));
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return recordPageDtoList == null ? 0 : recordPageDtoList.size();
    }

    /**
     * Looks up the row's views once per inflated view, so binding again while scrolling does not
     * repeat the findViewById calls.
     */
    public static class RecordAreaDetailViewHolder extends RecyclerView.ViewHolder{
        TextView record_name_tv;
        TextView user_name_tv;
        TextView user_time_tv;
        TextView user_point_tv;
        TextView user_content_tv;
        TextView status;
        TextView user_type_tv;
        TextView upload_tv;
        TextView comment_user1_tv;
        TextView comment_user2_tv;
        TextView user_code_tv;

        public RecordAreaDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            record_name_tv = itemView.findViewById(R.id.record_name_tv);
            user_name_tv = itemView.findViewById(R.id.user_name_tv);
            user_time_tv = itemView.findViewById(R.id.user_time_tv);
            user_point_tv = itemView.findViewById(R.id.user_point_tv);
            user_content_tv = itemView.findViewById(R.id.user_content_tv);
            status = itemView.findViewById(R.id.status);
            user_type_tv = itemView.findViewById(R.id.user_type_tv);
            upload_tv = itemView.findViewById(R.id.upload_tv);
            comment_user1_tv = itemView.findViewById(R.id.comment_user1_tv);
            comment_user2_tv = itemView.findViewById(R.id.comment_user2_tv);
            user_code_tv = itemView.findViewById(R.id.user_code_tv);
        }

        public void bind(RecordPageDto e, Context context, int level) {
            record_name_tv.setText(e.getRecordName());
            user_name_tv.setText(e.getUserName());
            // Only the day is kept, formatted in the device's default time zone; the time of day
            // is dropped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            user_time_tv.setText(simpleDateFormat.format(e.getCreateTime()));
            // Concatenating with an empty string forces the CharSequence overload of setText, so a
            // numeric value is never taken as a resource id.
            user_point_tv.setText(e.getRecordPoint()+"");
            user_content_tv.setText(e.getRecordContent());
            user_code_tv.setText(e.getRecordNo());
            // Status 0 shows pending in black, 1 shows passed in green, and any other value shows
            // not passed in red; null throws NullPointerException.
            if (e.getComment1Status().intValue() == 0) {
                status.setText("待审核");
                status.setTextColor(context.getResources().getColor(R.color.black));
            } else if (e.getComment1Status().intValue() == 1) {
                status.setText("通过");
                status.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                status.setText("不通过");
                status.setTextColor(context.getResources().getColor(R.color.red));
            }

            // Type 1 is a reward in green; any other value is a penalty in red, and a null type
            // throws.
            if (e.getRecordType().equals(1)) {
                user_type_tv.setText("奖励");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                user_type_tv.setText("惩罚");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.red));
            }

            upload_tv.setText(e.getUploadUserName());
            comment_user1_tv.setText(e.getCommentUser1Name());
            comment_user2_tv.setText(e.getCommentUser2Name());
        }
    }
}
