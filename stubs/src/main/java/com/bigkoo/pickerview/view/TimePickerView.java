// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView): a date/time picker shown as an
// AlertDialog holding the platform DatePicker and TimePicker; confirm hands the chosen Date to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final int cancelColor;
    private final int submitColor;
    private final int titleColor;
    private String titleText = "";

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate,
                          Calendar endDate, int cancelColor, int submitColor, int titleColor) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
        this.titleColor = titleColor;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void show() {
        final Calendar initial = Calendar.getInstance();
        if (startDate != null && initial.before(startDate)) {
            initial.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && initial.after(endDate)) {
            initial.setTimeInMillis(endDate.getTimeInMillis());
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        // Year, month and day are always shown, whatever type[0] to type[2] say, and type[5] is
        // never read, so seconds cannot be picked and are always 0; the library shows only the
        // wheels that type turns on.
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH), null);
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        content.addView(datePicker);

        final boolean pickTime = type.length > 4 && (type[3] || type[4]);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
        if (pickTime) {
            content.addView(timePicker);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);

        TextView title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding / 2);
        if (titleColor != 0) {
            title.setTextColor(titleColor);
        }

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(scrollView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.clear();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                pickTime ? timePicker.getCurrentHour() : 0,
                                pickTime ? timePicker.getCurrentMinute() : 0, 0);
                        if (startDate != null && picked.before(startDate)) {
                            picked.setTimeInMillis(startDate.getTimeInMillis());
                        }
                        if (endDate != null && picked.after(endDate)) {
                            picked.setTimeInMillis(endDate.getTimeInMillis());
                        }
                        if (listener != null) {
                            listener.onTimeSelect(picked.getTime(), null);
                        }
                    }
                })
                .create();
        dialog.show();
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && cancelColor != 0) {
            cancel.setTextColor(cancelColor);
        }
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && submitColor != 0) {
            submit.setTextColor(submitColor);
        }
    }
}
