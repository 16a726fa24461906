// Stand-in for the picker library com.bigkoo.pickerview: the callback of the options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** Called on confirm with the chosen index of each column (0 for columns not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
