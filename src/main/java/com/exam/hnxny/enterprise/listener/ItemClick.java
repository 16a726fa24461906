/*
 * Callback that reports a clicked item by its int position.
 */
package com.exam.hnxny.enterprise.listener;

public interface ItemClick {
    void itemClick(int position);
}
