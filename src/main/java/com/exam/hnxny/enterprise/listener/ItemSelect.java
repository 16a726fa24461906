/*
 * Callback that reports a selected item's position to its implementer.
 */
package com.exam.hnxny.enterprise.listener;

public interface ItemSelect {
    void itemSelect(int position);
}
