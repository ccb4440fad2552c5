// Stand-in for LitePal (org.litepal): what updateAsync returns; the update has already run.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class UpdateOrDeleteExecutor {

    private final int rowsAffected;

    UpdateOrDeleteExecutor(int rowsAffected) {
        this.rowsAffected = rowsAffected;
    }

    /** Posts the number of rows changed to callback on the main thread. */
    public void listen(UpdateOrDeleteCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinish(rowsAffected));
    }
}
