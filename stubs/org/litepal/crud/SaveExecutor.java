// Stand-in for LitePal (org.litepal): what saveAsync returns; the save has already run.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor {

    private final boolean success;

    SaveExecutor(boolean success) {
        this.success = success;
    }

    /** Posts the save's result to callback on the main thread. */
    public void listen(SaveCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(success));
    }
}
