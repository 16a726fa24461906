// Stand-in for com.pgyersdk.update.UpdateManagerListener: the answers of the update check.
package com.pgyersdk.update;

import com.pgyersdk.update.javabean.AppBean;

public interface UpdateManagerListener {

    void onUpdateAvailable(AppBean appBean);

    void onNoUpdateAvailable();
}
