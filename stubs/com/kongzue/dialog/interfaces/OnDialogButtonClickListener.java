// Stand-in for DialogV3 (com.kongzue.dialog): the listener of a MessageDialog's button.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    /**
     * Returning true keeps the dialog open.
     */
    boolean onClick(BaseDialog baseDialog, View v);
}
