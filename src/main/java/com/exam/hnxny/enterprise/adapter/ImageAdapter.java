/*
 * Shows a list of image paths in a RecyclerView as cells 100dp tall with 4px margins.
 * getItemViewType sorts the entries into two kinds. The empty string becomes a grey "+" TextView,
 * and any other entry becomes an ImageView that Glide loads from the entry. Tapping a "+" cell
 * calls the listener set through setOnAddPicturesListener, if there is one.
 */
package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.exam.hnxny.enterprise.R;
import com.exam.hnxny.enterprise.listener.OnAddPicturesListener;

import java.util.List;

/**
 * The photos of a record in a grid, one cell each, up to the maximum size: an address or a local
 * path is loaded into the cell, and an empty entry is the "+" cell that asks the listener for
 * more pictures.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int PHOTO = 0;
    private static final int ADD = 1;

    final Context context;
    final List<String> list;
    /**
     * Defaults to 9, so a list of 12 paths shows 9 cells.
     */
    int maxSize = 9;
    private OnAddPicturesListener onAddPicturesListener;

    public ImageAdapter(Context context, List<String> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setOnAddPicturesListener(OnAddPicturesListener listener) {
        onAddPicturesListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact empty string marks the add cell; a null entry counts as a photo.
        return "".equals(list.get(position)) ? ADD : PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell;
        if (viewType == ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(context.getResources().getColor(R.color.gray));
            add.setBackgroundColor(context.getResources().getColor(R.color.background_gray));
            cell = add;
        } else {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell = image;
        }
        // The height is 100dp in pixels: on a screen with density 2.0 it is 100 * 2.0 = 200px. The
        // width fills the column.
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        params.setMargins(4, 4, 4, 4);
        cell.setLayoutParams(params);
        // A bare holder is enough because onBindViewHolder tells the kinds apart by the itemView's
        // class.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String path = list.get(position);
        if (holder.itemView instanceof ImageView) {
            Glide.with(context).load(path).into((ImageView) holder.itemView);
        } else {
            // The listener field is read at click time, so a listener set after binding still
            // receives the tap.
            holder.itemView.setOnClickListener(v -> {
                if (onAddPicturesListener != null) {
                    onAddPicturesListener.onAdd();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no cells; entries beyond maxSize are never shown.
        return list == null ? 0 : Math.min(list.size(), maxSize);
    }
}
