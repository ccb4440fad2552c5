// Stand-in for DialogV3 (com.kongzue.dialog): InputDialog, a message with a text field, OK,
// cancel and other.
package com.kongzue.dialog.v3;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

/**
 * Puts a fresh EditText into the base AlertDialog, so setInputInfo works only after show; OK
 * passes the typed text to the listener, and the dialog closes unless that returns true.
 */
public class InputDialog extends BaseDialog {
    private EditText editText;
    private OnInputDialogButtonClickListener okListener;

    public static InputDialog show(AppCompatActivity activity, String title, String message,
                                   String okText, String cancelText, String otherText) {
        InputDialog inputDialog = new InputDialog();
        inputDialog.editText = new EditText(activity);
        inputDialog.show(activity, title, message, okText, cancelText, otherText, inputDialog.editText);
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    /**
     * Limits the text field to the given length and input type.
     */
    public InputDialog setInputInfo(InputInfo inputInfo) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputInfo.getMAX_LENGTH())});
        editText.setInputType(inputInfo.getInputType());
        return this;
    }

    @Override
    protected boolean onOk(View v) {
        return okListener != null && okListener.onClick(this, v, editText.getText().toString());
    }
}
