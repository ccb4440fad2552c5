// Stand-in for LitePal (org.litepal): result listener of LitePalSupport.saveAsync.
package org.litepal.crud.callback;

public interface SaveCallback {

    void onFinish(boolean success);
}
