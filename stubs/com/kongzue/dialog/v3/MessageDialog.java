// Stand-in for DialogV3 (com.kongzue.dialog): MessageDialog, a message with OK and cancel.
package com.kongzue.dialog.v3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/**
 * Shows a message with OK and cancel; OK calls the listener from setOkButton and closes unless it
 * returns true, and with no listener it closes.
 */
public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener okListener;

    public static MessageDialog show(AppCompatActivity activity, String title, String message,
                                     String okText, String cancelText) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.show(activity, title, message, okText, cancelText, null, null);
        return messageDialog;
    }

    /**
     * Sets the OK button's text and listener.
     */
    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
        okListener = listener;
        return this;
    }

    @Override
    protected boolean onOk(View v) {
        return okListener != null && okListener.onClick(this, v);
    }
}
