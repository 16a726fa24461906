/*
 * Callback with one int position argument, a type separate from ItemClick.
 */
package com.exam.hnxny.enterprise.listener;

public interface ItemPositionClick {
    void positionClick(int position);
}
