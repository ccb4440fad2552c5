// Stand-in for DialogV3 (com.kongzue.dialog): the listener of an InputDialog's OK button.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnInputDialogButtonClickListener {
    /**
     * Receives the typed text; returning true keeps the dialog open.
     */
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
