// Stand-in for the update check of com.pgyersdk (an outside service): register() answers that there
// is no update, through onNoUpdateAvailable on the main thread.
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

    public static class Builder {

        private UpdateManagerListener listener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean deleteHistoryApk) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            final UpdateManagerListener target = listener;
            if (target != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.onNoUpdateAvailable();
                    }
                });
            }
        }
    }
}
