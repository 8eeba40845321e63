/*
 * A bottom popup holding a NumberPicker of strings with cancel and confirm texts. setOptions()
 * loads the list into the wheel. Both buttons dismiss the popup, and confirm then passes the
 * string at the wheel's current value to the listener.
 */
package com.syvara.core.popup;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.syvara.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部滚轮单选：标题、取消、确定；确定时回调选中的文字
 */
public class OptionPickerPopup extends BottomPopup implements View.OnClickListener {

    public interface OptionConfirmListener {
        void onConfirm(String s);
    }

    /**
     * Adds nothing, so an instance of either interface can be passed to
     * setOnOptionConfirmListener().
     */
    public interface OnOptionConfirmListener extends OptionConfirmListener {
    }

    private final TextView tvTitle;
    private final NumberPicker npOptions;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    private List<String> options = new ArrayList<>();
    private OptionConfirmListener listener;

    public OptionPickerPopup(Activity activity) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_option_picker, null);
        setContentView(view);
        tvTitle = view.findViewById(R.id.tv_option_title);
        npOptions = view.findViewById(R.id.np_option);
        tvCancel = view.findViewById(R.id.tv_option_cancel);
        tvConfirm = view.findViewById(R.id.tv_option_confirm);
        // Blocks focus from reaching the picker's inner text field, so options can't be typed over
        // and no keyboard opens.
        npOptions.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npOptions.setWrapSelectorWheel(false);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    public void setOptions(String title, List<String> options) {
        this.options = options == null ? new ArrayList<String>() : options;
        tvTitle.setText(title);
        // The old labels are dropped before the range changes and the new ones are set after, so
        // the picker never holds an array shorter than its range. Five options give a range of 0
        // to 4; an empty list leaves 0 to 0 with no labels.
        npOptions.setDisplayedValues(null);
        npOptions.setMinValue(0);
        npOptions.setMaxValue(Math.max(0, this.options.size() - 1));
        if (!this.options.isEmpty()) {
            npOptions.setDisplayedValues(this.options.toArray(new String[0]));
        }
        // Each call restarts the wheel at the first option.
        npOptions.setValue(0);
    }

    public void setOnOptionConfirmListener(OptionConfirmListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View anchor) {
        show(anchor);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The popup is dismissed first for either button; with an empty list, confirm reports
        // nothing.
        if (v == tvConfirm && listener != null && !options.isEmpty()) {
            listener.onConfirm(options.get(npOptions.getValue()));
        }
    }
}
