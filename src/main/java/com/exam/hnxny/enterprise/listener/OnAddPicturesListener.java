/*
 * Single no-argument callback, onAdd, for an implementer to react to.
 */
package com.exam.hnxny.enterprise.listener;

public interface OnAddPicturesListener {
    void onAdd();
}
