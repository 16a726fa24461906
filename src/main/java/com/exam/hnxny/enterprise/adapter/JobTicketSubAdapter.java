/*
 * Shows job tickets in two levels: each outer row shows a group name above a nested vertical
 * RecyclerView. The nested list runs a JobTicketAdapter over that group's children. Toggling a
 * leaf inside the nested list changes the shared JobTicket objects directly. Rows in the nested
 * list that have children of their own report to this holder's callback, which does nothing.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.listener.ItemPositionClick;
import com.exam.hnxny.enterprise.model.JobTicket;

import java.util.List;

public class JobTicketSubAdapter extends RecyclerView.Adapter {

    Context context;
    List<JobTicket> jobTicketList;

    public JobTicketSubAdapter(Context context, List<JobTicket> jobTicketList){
        this.context=context;
        this.jobTicketList=jobTicketList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_ticket_sub_item, parent, false);
        return new JobTicketSubViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobTicket jobTicket=jobTicketList.get(position);
        JobTicketSubViewHolder jobTicketSubViewHolder=(JobTicketSubViewHolder)holder;
        jobTicketSubViewHolder.bind(jobTicket,context);


    }

    @Override
    public int getItemCount() {
        return jobTicketList == null ? 0 : jobTicketList.size();
    }

    public static class JobTicketSubViewHolder extends RecyclerView.ViewHolder {

        TextView groupNameTextView;
        RecyclerView subRecyclerView;
        /**
         * Created once per holder, so the inner adapter always has a non-null callback; its empty
         * body means clicking a nested row that has children has no effect.
         */
        ItemPositionClick itemPositionClick;

        public JobTicketSubViewHolder(View view) {
            super(view);

            groupNameTextView=(TextView)view.findViewById(R.id.job_ticket_group_name_tv);
            subRecyclerView=(RecyclerView)view.findViewById(R.id.item_rv);

            itemPositionClick=new ItemPositionClick() {
                @Override
                public void positionClick(int position) {
                }
            };
        }


        /**
         * Each bind creates a new inner adapter and layout manager, so a recycled holder shows
         * only the current group. If a group's children are null, the inner count is zero and the
         * nested list is empty.
         */
        public void bind(JobTicket jobTicket, Context context){
            groupNameTextView.setText(jobTicket.getJoblxname());

            JobTicketAdapter jobTicketAdapter=new JobTicketAdapter(context,jobTicket.getChildren());
            jobTicketAdapter.setItemPositionClick(itemPositionClick);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            subRecyclerView.setLayoutManager(linearLayoutManager);
            subRecyclerView.setAdapter(jobTicketAdapter);

        }

    }
}
