/*
 * Lists records in record_upload_item rows with a delete control, and sends a tap either to an
 * edit screen or to the detail screen. onBindViewHolder fills the row through
 * RecordUploadViewHolder.bind, which also decides whether delete is visible. It then attaches two
 * listeners. The row listener opens an activity with the record as fastjson under "record". The
 * delete listener reports the row position to the ItemPositionClick given to setPositionClick. The
 * adapter never changes its list itself; removal is left to that listener.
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
import com.exam.hnxny.enterprise.activity.RecordUpdateActivity;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordUploadAdapter extends RecyclerView.Adapter {

    List<RecordPageDto> recordPageDtoList;
    Context context;
    /**
     * Must be set through setPositionClick before any delete tap, because the delete listener
     * calls it without a null check.
     */
    ItemPositionClick positionClick;

    public RecordUploadAdapter(Context context, List<RecordPageDto> recordPageDtoList) {
        this.context=context;
        this.recordPageDtoList=recordPageDtoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_upload_item, parent, false);
        return new RecordUploadViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        RecordUploadViewHolder recordUploadViewHolder = (RecordUploadViewHolder) holder;
        RecordPageDto recordPageDto = recordPageDtoList.get(position);
        recordUploadViewHolder.bind(recordPageDto,context);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both statuses must be 0 to open RecordUpdateActivity. For example,
                // comment1Status 0 with comment2Status 1 opens RecordDetailActivity. Both values
                // are unboxed, so neither may be null.
                Intent intent;
                //待审核/待复审可编辑，其他都不能改
                if (recordPageDto.getComment2Status().intValue()==0&&recordPageDto.getComment1Status().intValue()==0){
                   intent = new Intent(context, RecordUpdateActivity.class);
                }else {
                   intent = new Intent(context, RecordDetailActivity.class);
                }
                // Reads the list again with the position captured at bind time, rather than using
                // the recordPageDto local.
                intent.putExtra("record", JSON.toJSONString(recordPageDtoList.get(position)));
                 context.startActivity(intent);
            }
        });

        // Hands over the bound position, not the record, so the listener has to resolve it against
        // the same list.
        recordUploadViewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionClick.positionClick(position);
            }
        });

    }

    /**
     * Replaces any earlier listener; only one listener receives delete taps.
     */
    public void setPositionClick(ItemPositionClick positionClick) {
        this.positionClick = positionClick;
    }


    @Override
    public int getItemCount() {
        if(recordPageDtoList==null){
            return 0;
        }
        return recordPageDtoList.size();
    }

    public static class RecordUploadViewHolder extends RecyclerView.ViewHolder {

        TextView status;
        TextView record_name_tv;
        TextView user_name_tv;
        TextView user_time_tv;
        TextView user_point_tv;
        TextView user_content_tv;
        TextView user_type_tv;
        TextView del;
        TextView user_name_tv1;
        TextView user_code_tv;

        /**
         * Looks up the row's ten TextViews once, including the delete control, so bind only writes
         * to them.
         */
        public RecordUploadViewHolder(View itemView) {
            super(itemView);
            record_name_tv = (TextView) itemView.findViewById(R.id.record_name_tv);
            user_name_tv = (TextView) itemView.findViewById(R.id.user_name_tv);
            user_time_tv = (TextView) itemView.findViewById(R.id.user_time_tv);
            user_point_tv = (TextView) itemView.findViewById(R.id.user_point_tv);
            user_content_tv = (TextView) itemView.findViewById(R.id.user_content_tv);
            status=(TextView) itemView.findViewById(R.id.status);
            user_type_tv=(TextView) itemView.findViewById(R.id.user_type_tv);
            user_name_tv1=(TextView) itemView.findViewById(R.id.user_name_tv1);
            del=(TextView) itemView.findViewById(R.id.del);
            user_code_tv=(TextView) itemView.findViewById(R.id.user_code_tv);
        }

        /**
         * Delete visibility is set in every branch, so a row recycled from a passed record does
         * not stay hidden. comment1Status 0 (pending) shows delete, 1 (passed) hides it, and any
         * other value (not passed) shows it again.
         */
        public void bind(RecordPageDto record, Context context) {

            record_name_tv.setText(record.getRecordName());
            user_name_tv.setText(record.getUserName());
            user_name_tv1.setText(record.getCommentUser1Name());
            // Formats the creation time as year-month-day only.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            user_time_tv.setText(sdf.format(record.getCreateTime()));
            user_point_tv.setText(record.getRecordPoint()+"");
            user_code_tv.setText(record.getRecordNo());
            user_content_tv.setText(record.getRecordContent());
            if (record.getComment1Status().intValue()==0){
                status.setText("待审核");
                status.setTextColor(context.getResources().getColor(R.color.black));
                del.setVisibility(View.VISIBLE);
            }else if (record.getComment1Status().intValue()==1){
                status.setText("通过");
                status.setTextColor(context.getResources().getColor(R.color.green));
                del.setVisibility(View.GONE);
            }else {
                status.setText("不通过");
                status.setTextColor(context.getResources().getColor(R.color.red));
                del.setVisibility(View.VISIBLE);
            }
            // Type 1 shows as reward in green; every other type shows as penalty in red.
            if (record.getRecordType().equals(1)){
                user_type_tv.setText("奖励");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.green));
            }else {
                user_type_tv.setText("惩罚");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
    }

}
