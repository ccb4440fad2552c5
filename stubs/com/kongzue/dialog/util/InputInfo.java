// Stand-in for DialogV3 (com.kongzue.dialog): the limits of an InputDialog's text field.
package com.kongzue.dialog.util;

public class InputInfo {
    private int maxLength;
    private int inputType;

    public InputInfo setMAX_LENGTH(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getMAX_LENGTH() {
        return maxLength;
    }

    public int getInputType() {
        return inputType;
    }
}
