/*
 * Shows department entries in a RecyclerView, one address_item row per AddressParentDto, with the
 * department name as its text. onCreateViewHolder inflates the row and gives the holder the
 * adapter's Context for color lookups. onBindViewHolder fills the row and adds a click listener
 * that reports the row position to the ItemClick set through setItemClick. A row whose click
 * status is 1 gets a gray background and any other row white, so the caller marks a choice by
 * changing that field and rebinding.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.entity.dto.AddressParentDto;
import com.exam.hnxny.enterprise.listener.ItemClick;

import java.util.List;

public class AddressParentAdapter extends RecyclerView.Adapter {

    Context context;

    List<AddressParentDto> addressParentDtoList;

    /**
     * Must be set through setItemClick before any row is clicked, because each row's listener
     * calls it directly.
     */
    ItemClick itemClick;

    public AddressParentAdapter(Context context, List<AddressParentDto> addressParentDtoList){
        this.context = context;
        this.addressParentDtoList = addressParentDtoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item,parent,false);
        return new AddressParentViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AddressParentViewHolder viewHolder = (AddressParentViewHolder) holder;
        viewHolder.bindData(addressParentDtoList.get(position));
        // A fresh listener is set on every bind, so a recycled view reports the position of the
        // row it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return addressParentDtoList == null ? 0 : addressParentDtoList.size();
    }

    public static class AddressParentViewHolder extends RecyclerView.ViewHolder{

        TextView address_tv;

        Context context;

        public AddressParentViewHolder(View view,Context context){
            super(view);
            address_tv = view.findViewById(R.id.address_tv);
            this.context = context;
        }

        public void bindData(AddressParentDto addressParentDto){
            address_tv.setText(addressParentDto.getDepartmentName());

            // A null status counts as unselected; both branches set a color so a reused view does
            // not keep an earlier gray.
            if(addressParentDto.getClickStatus() != null && addressParentDto.getClickStatus() == 1){
                address_tv.setBackgroundColor(context.getResources().getColor(R.color.background_gray));
            }else{
                address_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

        }
    }

    public void setItemClick(ItemClick itemClick){
        this.itemClick = itemClick;
    }
}
