package com.exam.hnxny.enterprise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * The photos picked for a record, up to the maximum size, and after them the "+" cell while there
 * is room: the list it shows keeps one empty entry at its end for that cell (the screens that
 * upload count the photos by it), put back each time the list is changed and notified.
 */
public class NineGridAdapter extends ImageAdapter {

    public NineGridAdapter(Context context, List<String> list, RecyclerView recyclerView) {
        super(context, list, recyclerView);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                keepAddCell();
            }
        });
        keepAddCell();
    }

    @Override
    public void setMaxSize(int maxSize) {
        super.setMaxSize(maxSize);
        keepAddCell();
    }

    private void keepAddCell() {
        list.removeAll(Collections.singleton(""));
        if (list.size() < maxSize) {
            list.add("");
        }
    }
}
