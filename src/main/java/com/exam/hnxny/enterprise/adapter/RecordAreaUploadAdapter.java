/*
 * Lists the current user's uploaded RecordPageDto records in a RecyclerView using the
 * record_area_upload_item layout, with RecordAreaUploadViewHolder filling each row. A row shows
 * the record's fields, the first reviewer's name, a coloured review status and type, and a delete
 * control that is visible unless the record has passed review. Tapping a pending record opens
 * RecordAreaUpdateActivity so it can be edited, and any other record opens
 * RecordAreaDetailActivity; both get the record as fastjson text. Tapping delete forwards the row
 * position to the ItemPositionClick callback, which must be set through setPositionClick before
 * any delete tap.
 */
package com.exam.hnxny.enterprise.adapter;

import android.annotation.SuppressLint;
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
import com.exam.hnxny.enterprise.activity.RecordAreaUpdateActivity;
import com.exam.hnxny.enterprise.entity.dto.RecordPageDto;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecordAreaUploadAdapter extends RecyclerView.Adapter{
    Context context;
    List<RecordPageDto> recordPageDtoList;
    /**
     * This is the callback for the delete control; it stays null until setPositionClick is called.
     */
    ItemPositionClick positionClick;

    public RecordAreaUploadAdapter(Context context, List<RecordPageDto> recordPageDtoList) {
        this.context = context;
        this.recordPageDtoList = recordPageDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_area_upload_item, viewGroup, false);
        return new RecordAreaUploadViewHolder(view);
    }

    /**
     * Call this before rows can be tapped, because the delete listener calls the field without a
     * null check and would throw NullPointerException.
     */
    public void setPositionClick(ItemPositionClick positionClick){
        this.positionClick = positionClick;
    }
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        RecordAreaUploadViewHolder record = (RecordAreaUploadViewHolder) viewHolder;
        // It is final so the row listener captures this entry rather than reading the list again
        // at tap time.
        final RecordPageDto recordPageDto = recordPageDtoList.get(position);
        record.bind(recordPageDto,context);
        record.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only status 0 may still be edited; passed or rejected records open the read-only
                // detail screen.
                if (recordPageDto.getComment1Status().intValue() == 0) {
                    intent = new Intent(context, RecordAreaUpdateActivity.class);
                } else {
                    intent = new Intent(context, RecordAreaDetailActivity.class);
                }
                // The record is passed as fastjson text under "record", which both target
                // activities must parse back.
                intent.putExtra("record", JSON.toJSONString(recordPageDto));
                context.startActivity(intent);
            }
        });
        record.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position from bind time, so the owner should remove the entry and
                // notify the adapter, letting the remaining rows bind again with new positions.
                positionClick.positionClick(position);
            }
        });
    }



    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return recordPageDtoList == null ? 0 : recordPageDtoList.size();
    }

    public static class RecordAreaUploadViewHolder extends RecyclerView.ViewHolder{
        TextView record_name_tv;
        TextView user_name_tv;
        TextView user_time_tv;
        TextView user_point_tv;
        TextView user_content_tv;
        TextView status;
        TextView user_type_tv;
        TextView user_name_tv1;
        TextView del;
        TextView user_code_tv;

        public RecordAreaUploadViewHolder(@NonNull View itemView) {
            super(itemView);
            record_name_tv = itemView.findViewById(R.id.record_name_tv);
            user_name_tv = itemView.findViewById(R.id.user_name_tv);
            user_time_tv = itemView.findViewById(R.id.user_time_tv);
            user_point_tv = itemView.findViewById(R.id.user_point_tv);
            user_content_tv = itemView.findViewById(R.id.user_content_tv);
            status = itemView.findViewById(R.id.status);
            user_type_tv = itemView.findViewById(R.id.user_type_tv);
            user_name_tv1 = itemView.findViewById(R.id.user_name_tv1);
            del = itemView.findViewById(R.id.del);
            user_code_tv = itemView.findViewById(R.id.user_code_tv);
        }
        @SuppressLint("SetTextI18n")
        public void bind(RecordPageDto e, Context context) {
            record_name_tv.setText(e.getRecordName());
            user_name_tv.setText(e.getUserName());
            // This shows the first reviewer's name, not the uploader.
            user_name_tv1.setText(e.getCommentUser1Name());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Only the date is shown, in the device's default time zone.
            user_time_tv.setText(simpleDateFormat.format(e.getCreateTime()));
            // The empty-string concatenation makes setText take text, not a resource id.
            user_point_tv.setText(e.getRecordPoint()+"");
            user_content_tv.setText(e.getRecordContent());
            user_code_tv.setText(e.getRecordNo());
            // Pending (0) and rejected (any value besides 0 and 1) records keep delete visible,
            // and passed records hide it. Visibility is set in every branch because recycled
            // holders would otherwise keep the previous row's state.
            if (e.getComment1Status().intValue() == 0) {
                status.setText("待审核");
                status.setTextColor(context.getResources().getColor(R.color.black));
                del.setVisibility(View.VISIBLE);
            } else if (e.getComment1Status().intValue() == 1) {
                status.setText("通过");
                status.setTextColor(context.getResources().getColor(R.color.green));
                del.setVisibility(View.GONE);
            } else {
                status.setText("不通过");
                status.setTextColor(context.getResources().getColor(R.color.red));
                del.setVisibility(View.VISIBLE);
            }

            // Type 1 shows as a reward in green; any other non-null type shows as a penalty in
            // red.
            if (e.getRecordType().equals(1)) {
                user_type_tv.setText("奖励");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                user_type_tv.setText("惩罚");
                user_type_tv.setTextColor(context.getResources().getColor(R.color.red));
            }


        }
    }
}
