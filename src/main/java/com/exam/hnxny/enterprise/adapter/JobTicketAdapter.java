/*
 * Shows job ticket types as tiles in a RecyclerView. A row with children hands its click to the
 * ItemPositionClick callback, while a row without children toggles its own choose flag and
 * restyles itself. The selection is stored in the JobTicket objects of the list held by reference,
 * so the owner of that list sees the chosen flags. JobTicketSubAdapter creates one of these for
 * each group.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;
import com.exam.hnxny.enterprise.model.JobTicket;

import java.util.List;

public class JobTicketAdapter extends RecyclerView.Adapter {

    /**
     * Must be set through setItemPositionClick before any row with children is clicked; otherwise
     * the click dereferences null.
     */
    ItemPositionClick itemPositionClick;

    Context context;
    List<JobTicket> jobTicketList;

    public JobTicketAdapter(Context context, List<JobTicket> jobTicketList){
        this.context=context;
        this.jobTicketList=jobTicketList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_ticket_item, parent, false);
        return new JobTicketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final JobTicket jobTicket=jobTicketList.get(position);
        final JobTicketViewHolder jobTicketViewHolder=(JobTicketViewHolder)holder;
        // Text and style are applied on every bind, so a recycled holder takes on this row's label
        // and selection state.
        jobTicketViewHolder.bind(jobTicket);
        jobTicketViewHolder.clickItemView(jobTicket, context);
        jobTicketViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Looks the ticket up again by the bind-time position; a non-empty children list
                // routes to the callback, while null or empty children make the row a toggle.
                JobTicket jobTicket=jobTicketList.get(position);
                if(jobTicket.getChildren()!=null&&jobTicket.getChildren().size()>0){
                    itemPositionClick.positionClick(position);
                }else{
                    // The toggle restyles only this holder and sends no notify; the list keeps the
                    // chosen flag, which each bind shows again.
                    jobTicket.setChoose(!jobTicket.isChoose());
                    jobTicketViewHolder.clickItemView(jobTicket, context);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return jobTicketList == null ? 0 : jobTicketList.size();
    }

    public void setItemPositionClick(ItemPositionClick itemPositionClick){
        this.itemPositionClick=itemPositionClick;
    }

    public static class JobTicketViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView jobTicketTextView;

        public JobTicketViewHolder(View view) {
            super(view);

            this.view=view;
            jobTicketTextView=(TextView)view.findViewById(R.id.job_ticket_item_tv);
        }


        public void bind(JobTicket jobTicket){
            jobTicketTextView.setText(jobTicket.getJoblxname());
        }

        /**
         * A chosen ticket gets the choose background and white text; an unchosen one gets the
         * unchoose background and actionbar_bg text colour.
         */
        public void clickItemView(JobTicket jobTicket, Context context){
            if(jobTicket.isChoose()){
                view.setBackground(context.getResources().getDrawable(R.drawable.job_ticket_choose_bg));
                jobTicketTextView.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                view.setBackground(context.getResources().getDrawable(R.drawable.job_ticket_unchoose_background));
                jobTicketTextView.setTextColor(context.getResources().getColor(R.color.actionbar_bg));
            }
        }
    }
}
