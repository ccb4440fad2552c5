// Stand-in for DateTimePicker's CardDatePickerDialog (com.loper7.date_time_picker): a title, one
// NumberPicker column per display type between the min and max time, and choose and cancel
// buttons. Background model, "now" button, date labels and focus info have no effect here.
package com.loper7.date_time_picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * A plain centred Dialog in this stub, whereas the library's CardDatePickerDialog is a bottom
 * sheet.
 */
public class CardDatePickerDialog extends Dialog {

    /** Calendar fields of display types 0 year, 1 month, 2 day, 3 hour, 4 minute. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    /** Added to each field on its column: Calendar months are 0-based and are shown 1 to 12. */
    private static final int[] SHOWN = {0, 1, 0, 0, 0};

    public interface OnChooseListener {
        void onChoose(long millisecond);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    private final Builder b;
    private final Calendar cal = Calendar.getInstance();
    private final Calendar min = Calendar.getInstance();
    private final Calendar max = Calendar.getInstance();
    /** Null where the column is not shown. */
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private CardDatePickerDialog(Builder b) {
        super(b.context);
        this.b = b;
        cal.setTimeInMillis(b.defaultTime);
        min.setTimeInMillis(b.minTime);
        max.setTimeInMillis(b.maxTime);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(b.context);
        title.setText(b.title);
        root.addView(title);
        LinearLayout columns = new LinearLayout(b.context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            // A null display list throws here, while the library shows all columns when none are
            // given; only types 0 to 4 get a column, and the library's seconds column is never
            // shown.
            if (!b.displayType.contains(i)) continue;
            int field = FIELDS[i];
            int shown = SHOWN[i];
            pickers[i] = new NumberPicker(b.context);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> {
                apply(field, newVal - shown);
                refresh();
            });
            columns.addView(pickers[i], lp);
        }
        root.addView(columns);
        LinearLayout buttons = new LinearLayout(b.context);
        Button cancel = new Button(b.context);
        cancel.setText(b.cancelText);
        cancel.setOnClickListener(v -> {
            // Called with no null check, so a dialog built without setOnCancel throws on cancel
            // here; the library's listeners are optional.
            b.onCancel.onCancel();
            dismiss();
        });
        Button choose = new Button(b.context);
        choose.setText(b.chooseText);
        choose.setTextColor(b.themeColor);
        // Reads every shown column, so values set without a scroll count too.
        choose.setOnClickListener(v -> {
            for (int i = 0; i < FIELDS.length; i++) {
                if (pickers[i] != null) apply(FIELDS[i], pickers[i].getValue() - SHOWN[i]);
            }
            refresh();
            // Likewise throws here when setOnChoose was never called.
            b.onChoose.onChoose(cal.getTimeInMillis());
            dismiss();
        });
        buttons.addView(cancel, lp);
        buttons.addView(choose, lp);
        root.addView(buttons);
        setContentView(root);
        refresh();
    }

    /** Sets one field, keeping the day within the month: Jan 31 moved to February gives Feb 28. */
    private void apply(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) cal.set(field, value);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** Clamps each field between min and max time, year first, and shows it on its picker. */
    private void refresh() {
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int lo = atMin ? min.get(f) : cal.getActualMinimum(f);
            int hi = atMax ? max.get(f) : cal.getActualMaximum(f);
            int v = Math.max(lo, Math.min(hi, cal.get(f)));
            apply(f, v);
            atMin &= v == lo;
            atMax &= v == hi;
            if (pickers[i] == null) continue;
            pickers[i].setMinValue(lo + SHOWN[i]);
            pickers[i].setMaxValue(hi + SHOWN[i]);
            pickers[i].setValue(v + SHOWN[i]);
            pickers[i].setWrapSelectorWheel(b.wrapSelectorWheel);
        }
    }

    public static class Builder {
        private final Context context;
        private String title, chooseText, cancelText;
        private List<Integer> displayType;
        private long defaultTime, minTime, maxTime;
        private boolean wrapSelectorWheel;
        private int themeColor;
        private OnChooseListener onChoose;
        private OnCancelClickListener onCancel;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setDisplayType(List<Integer> types) { displayType = types; return this; }

        public Builder setBackGroundModel(int model) { return this; }

        public Builder showBackNow(boolean show) { return this; }

        public Builder setDefaultTime(long millisecond) { defaultTime = millisecond; return this; }

        public Builder setMaxTime(long millisecond) { maxTime = millisecond; return this; }

        public Builder setMinTime(long millisecond) { minTime = millisecond; return this; }

        public Builder setWrapSelectorWheel(boolean wrap) { wrapSelectorWheel = wrap; return this; }

        public Builder showDateLabel(boolean show) { return this; }

        public Builder setThemeColor(int color) { themeColor = color; return this; }

        public Builder showFocusDateInfo(boolean show) { return this; }

        public Builder setOnChoose(String text, OnChooseListener listener) {
            chooseText = text;
            onChoose = listener;
            return this;
        }

        public Builder setOnCancel(String text, OnCancelClickListener listener) {
            cancelText = text;
            onCancel = listener;
            return this;
        }

        public CardDatePickerDialog build() { return new CardDatePickerDialog(this); }
    }
}
