// Stand-in for LitePal (org.litepal): result listener of LitePalSupport.updateAsync.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {

    void onFinish(int rowsAffected);
}
