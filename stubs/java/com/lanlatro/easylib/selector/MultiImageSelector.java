// Stand-in for the image selector of com.lanlatro.easylib: starts MultiImageSelectorActivity,
// which answers RESULT_OK with the picked paths in the string list extra "select_result".
package com.lanlatro.easylib.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MultiImageSelector {
    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_COUNT = "max_select_count";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_ORIGIN = "default_list";

    private int count = 9;
    private boolean showCamera = true;
    private ArrayList<String> origin;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector multi() {
        return this;
    }

    public MultiImageSelector origin(List<String> images) {
        origin = images == null ? null : new ArrayList<>(images);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putStringArrayListExtra(EXTRA_ORIGIN, origin);
        activity.startActivityForResult(intent, requestCode);
    }
}
