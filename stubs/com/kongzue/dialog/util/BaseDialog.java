// Stand-in for DialogV3 (com.kongzue.dialog): the base its dialogs share, here a plain androidx
// AlertDialog with a title, a message and OK, cancel and optional other buttons.
package com.kongzue.dialog.util;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialog {
    protected AlertDialog dialog;

    /**
     * Shows the dialog. Cancel and other just close it; OK goes to onOk and closes only when that
     * returns false, so its click is set after show() to stop the automatic dismiss.
     */
    protected void show(AppCompatActivity activity, String title, String message, String okText,
                        String cancelText, String otherText, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setPositiveButton(okText, null)
                .setNegativeButton(cancelText, null);
        if (otherText != null) {
            builder.setNeutralButton(otherText, null);
        }
        dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!onOk(v)) {
                doDismiss();
            }
        });
    }

    /**
     * Called on OK; true keeps the dialog open.
     */
    protected abstract boolean onOk(View v);

    public void doDismiss() {
        dialog.dismiss();
    }
}
