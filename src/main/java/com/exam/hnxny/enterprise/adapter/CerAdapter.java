/*
 * Lists certificate records as cer_item_layout rows, each with a status label and color, name,
 * type, number, validity range and verify date. Tapping a row opens CertificateDetailActivity for
 * status 1 and CertificateUpdateActivity otherwise, and passes the record as JSON under the extra
 * cer. A delete control, shown only for statuses 0 and 2, reports its row position to the
 * ItemPositionClick set through setPositionClick. The adapter does not change its own list on
 * delete.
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
import com.exam.hnxny.enterprise.activity.CertificateDetailActivity;
import com.exam.hnxny.enterprise.activity.CertificateUpdateActivity;
import com.exam.hnxny.enterprise.entity.dto.CertificateQueryDto;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;

import java.text.SimpleDateFormat;
import java.util.List;

public class CerAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<CertificateQueryDto> list;

    /**
     * Receives delete taps; it must be set before the delete control of any row is clicked.
     */
    ItemPositionClick positionClick;
    public CerAdapter(Context context,List<CertificateQueryDto> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cer_item_layout,parent,false);
        return new CerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CertificateQueryDto data = list.get(position);
        CerViewHolder viewHolder = (CerViewHolder) holder;
        viewHolder.bindData(data,context);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.equals with the literal compares against a boxed 1, so any other
                // non-null status, such as 0 or 4, goes to the update screen.
                if(data.getCertificateStatus().equals(1)){
                    Intent intent = new Intent(context,CertificateDetailActivity.class);
                    // The whole record is serialized with fastjson so the opened screen can
                    // rebuild it from the string extra.
                    intent.putExtra("cer", JSON.toJSONString(data));
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context,CertificateUpdateActivity.class);
                    intent.putExtra("cer",JSON.toJSONString(data));
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position captured at bind time is passed on; removing the record is
                // left to the listener.
                positionClick.positionClick(position);
            }
        });
    }

    public void setPositionClick(ItemPositionClick itemPositionClick){
        this.positionClick = itemPositionClick;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public static class CerViewHolder extends RecyclerView.ViewHolder{
        TextView status,cer_name_tv,cer_type_tv,cer_no_tv,start_date_tv,end_date_tv,del;



        public CerViewHolder(View view){
            super(view);
            status = view.findViewById(R.id.status);
            cer_name_tv = view.findViewById(R.id.cer_name_tv);
            cer_type_tv = view.findViewById(R.id.cer_type_tv);
            cer_no_tv = view.findViewById(R.id.cer_no_tv);
            start_date_tv = view.findViewById(R.id.start_date_tv);
            end_date_tv = view.findViewById(R.id.end_date_tv);
            del = view.findViewById(R.id.del);
        }

        public void bindData(CertificateQueryDto data,Context context){
            // A new formatter is built on every bind. Start and verify dates must be non-null,
            // because SimpleDateFormat.format throws on null; the end date is optional.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            // Statuses 0 to 3 each have their own label and color, and any other value, for
            // example 5, falls to the last branch in red. The status must be non-null because
            // intValue is called on it.
            if(data.getCertificateStatus().intValue() == 0){
                status.setText("待审核");
                status.setTextColor(context.getResources().getColor(R.color.black));
            }else if(data.getCertificateStatus().intValue() == 1){
                status.setText("通过");
                status.setTextColor(context.getResources().getColor(R.color.green));
            }else if(data.getCertificateStatus().intValue() == 2){
                status.setText("不通过");
                status.setTextColor(context.getResources().getColor(R.color.red));
            }else if(data.getCertificateStatus().intValue() == 3){
                status.setText("将复审");
                status.setTextColor(context.getResources().getColor(R.color.type_orange));
            }else{
                status.setText("逾期");
                status.setTextColor(context.getResources().getColor(R.color.red));
            }

            // Delete is offered only for pending (0) and not-passed (2) records. GONE lets the row
            // close the gap, and both branches run so a recycled row does not keep its old
            // visibility.
            if(data.getCertificateStatus().equals(0) || data.getCertificateStatus().equals(2)){
                del.setVisibility(View.VISIBLE);
            }else{
                del.setVisibility(View.GONE);
            }

            cer_name_tv.setText(data.getCertificateName());
            cer_type_tv.setText(data.getTypeName());
            cer_no_tv.setText(data.getCertificateNo());

            // The start-date view holds the whole range joined by the separator, with the end left
            // blank when there is none, while the end-date view shows the verify date.
            start_date_tv.setText(simpleDateFormat.format(data.getStartDate()) + "  至  " + (data.getEndDate() == null ? "" : simpleDateFormat.format(data.getEndDate())));
            end_date_tv.setText(simpleDateFormat.format(data.getVerifyDate()));
        }
    }
}
