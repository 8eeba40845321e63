/*
 * Shows the app's dialogs from static helpers: a shared loading dialog, confirm, sheet and alert
 * dialogs built on ConfirmDialog, SheetDialog or AlertDialog, and a time picker. The loading
 * dialog is kept in a static field; showLoading creates or reuses it and dismissAll closes it.
 * Most helpers wrap their work in try blocks that swallow any exception, so a failure leaves no
 * dialog and no error. The showAlertDialog overloads differ by listener type, and the
 * ConfirmDialog.Callback one adapts its callback onto the OnDialogClickListener one.
 */
package com.syvara.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.syvara.core.R;
import com.syvara.core.base.dialog.ConfirmDialog;
import com.syvara.core.base.dialog.LoadingDialog;
import com.syvara.core.base.dialog.SheetDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 所有对话框显示工具
 */
public class DialogUtils {
    //加载框
    private static LoadingDialog loadingDialog;
    /**
     * dismissAll closes and clears this field together with loadingDialog when it is showing.
     */
    private static LoadingDialog dialog;

    /**
     * One loading dialog is kept across calls from the same Context. The message is used only when
     * it is created. A call from another Context closes the kept dialog and creates one for itself.
     */
    public static void showLoading(Context mContext, String loadingMsg) {
        try {
            // The dialog's context is unwrapped with getBaseContext to compare it with the
            // caller's; if that context is not a ContextWrapper the cast throws, the catch
            // swallows it and nothing is shown.
            if (loadingDialog != null && ((ContextWrapper) loadingDialog.getContext()).getBaseContext() != mContext) {
                // dismissAll clears loadingDialog only when it is showing, so this line also drops
                // a kept dialog that was hidden.
                dismissAll();
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                // A null or empty message becomes the empty string.
                loadingMsg = TextUtils.isEmpty(loadingMsg) ? "" : loadingMsg;
                LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
                builder.setShowMessage(true);
                builder.setMessage(loadingMsg);
                // Not cancelable, so back press cannot close it and it stays up until dismissAll
                // dismisses it.
                builder.setCancelable(false);
                loadingDialog = builder.create();
            }
            // A reused dialog is shown only if it is not already on screen, so repeated calls do
            // not stack.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each dialog is dismissed and set to null only if it is showing; a created but hidden loading
     * dialog stays kept and showLoading reuses it.
     */
    public static void dismissAll() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 选择性弹框
     *
     * @param mActivity   {@link Activity}
     * @param title       标题
     * @param msg         消息
     * @param sureName    确认
     * @param cancelName  取消
     * @param linkmessage 取消提示消息
     * @param confirmL    {@link ConfirmDialog.OnContentClickListener}
     * @param cancelL     {@link ConfirmDialog.OnDialogClickListener}
     */
    public static void showConfirmDialog(final Activity mActivity, String title, String msg,
                                         String sureName, String cancelName,
                                         String linkmessage,
                                         ConfirmDialog.OnContentClickListener confirmL,
                                         ConfirmDialog.OnDialogClickListener cancelL) {
        try {
            // A new ConfirmDialog on each call; nothing keeps a reference to it, so dismissAll
            // cannot close it.
            ConfirmDialog confirmDialog = new ConfirmDialog(mActivity);
            confirmDialog.setDialogType(1);
            confirmDialog.setTitleText(title);
            confirmDialog.setClickableContent(msg, sureName, confirmL);
            confirmDialog.setButtonText(cancelName, linkmessage);
            confirmDialog.setOnDialogClickListener(cancelL);
            confirmDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * 是否拨打该电话 回调事件
     *
     * @param activity {@link Activity}
     * @param phone    电话
     */
    public static void showCallDialog(Activity activity, String phone) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setContent(phone);
            // Labels come from string resources; DialCallListener dismisses on cancel and opens
            // the dialer with the number on confirm.
            dialog.setButtonTextRes(R.string.cancel, R.string.call_phone);
            dialog.setOnDialogClickListener(new DialCallListener(dialog, phone, activity));
            dialog.show();
        } catch (Exception e) {
            // no thing to do
        }
    }

    /**
     * 显示底部列表对话框
     *
     * @param mActivity    {@link Activity}
     * @param cueMsg       提示消息
     * @param sureName     确认名称
     * @param cancelName   取消
     * @param clickListene {@link SheetDialog.OnSheetClickListener}
     */
    public static void showSheetDialog(Activity mActivity, String cueMsg, String sureName,
                                       String cancelName, SheetDialog.OnSheetClickListener clickListene) {
        try {
            SheetDialog sheetDialog = new SheetDialog(mActivity);
            sheetDialog.setTipText(cueMsg);
            sheetDialog.setConfirmText(sureName);
            sheetDialog.setCancelText(cancelName);
            sheetDialog.setOnSheetClickListener(clickListene);
            sheetDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * 基础提示框
     *
     * @param activity    {@link Activity}
     * @param title       标题
     * @param content     内容
     * @param confirmName 是确认名称
     * @param cancelName  取消
     * @param l           {@link ConfirmDialog.OnDialogClickListener}
     */
    public static void showAlertDialog(Activity activity, String title, String content,
                                       String confirmName, String cancelName, ConfirmDialog.OnDialogClickListener l) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            // Back press cannot close this dialog, so the caller's listener must handle its
            // buttons.
            dialog.setCancelable(false);
            dialog.setTitleText(title);
            dialog.setContent(content);
            dialog.setButtonText(confirmName, cancelName);
            dialog.setOnDialogClickListener(l);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 基础提示框，两个按钮都回调 l（which 为 BUTTON_NEGATIVE / BUTTON_POSITIVE）
     */
    public static void showAlertDialog(Activity activity, String title, String content,
                                       String negativeName, String positiveName, DialogInterface.OnClickListener l) {
        try {
            // AlertDialog buttons dismiss the dialog after the listener runs, so l does not have
            // to dismiss it.
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(negativeName, l)
                    .setPositiveButton(positiveName, l)
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * 基础提示框，回调 {@link DialogListener}
     */
    public static void showAlertDialog(Activity activity, String title, String content,
                                       String negativeName, String positiveName, final DialogListener l) {
        try {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(negativeName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The DialogInterface passed in is the AlertDialog built by this
                            // builder, so the cast holds and l gets the dialog itself.
                            l.onCancel((AlertDialog) dialog);
                        }
                    })
                    .setPositiveButton(positiveName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            l.onConfirm((AlertDialog) dialog);
                        }
                    })
                    .show();
        } catch (Exception e) {
        }
    }

    /**
     * 基础提示框，确认回调 openLocationSettings，取消回调 onAllowed
     */
    public static void showAlertDialog(Activity activity, String title, String content,
                                       String negativeName, String positiveName, final ConfirmDialog.Callback l) {
        // Cancel is mapped to onAllowed and confirm to openLocationSettings, then the
        // ConfirmDialog-based overload shows the dialog.
        showAlertDialog(activity, title, content, negativeName, positiveName, new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                l.onAllowed();
            }

            @Override
            public void onConfirm() {
                l.openLocationSettings();
            }
        });
    }

    /**
     * 只有一个按钮的提示框
     */
    public static void showAlertDialog(Activity activity, String title, String content, String buttonName) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText(title);
            dialog.setContent(content);
            // No listener is set, so the caller gets no callback when the button is pressed.
            dialog.setButtonText(null, buttonName);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 选择时间
     *
     * @param context {@link Context}
     * @param l       {@link OnTimeSelectListener}
     */
    public static void showTimePicker(Context context, OnTimeSelectListener l) {
        // The current time is printed as text in the form yyyy-MM-dd HH:mm and split back into
        // numbers: first on the space, then the date on - and the time on : to set the range
        // start.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
        /** 封装时间 */
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        String[] dateTime = time.split(" ");
        String[] dateArr = dateTime[0].split("-");
        String[] timeArr = dateTime[1].split(":");
        // Calendar months start at 0, hence the minus one: month text 03 is set as 2. Seconds and
        // milliseconds are not set here and keep the values from getInstance.
        startDate.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                Integer.parseInt(dateArr[2]), Integer.parseInt(timeArr[0]),
                Integer.parseInt(timeArr[1]));
        // Month index 11 is December, because Calendar months start at 0.
        endDate.set(2050, 11, 1, 0, 0);

        //时间选择器  
        TimePickerBuilder pvTime = new TimePickerBuilder(context, l);

        // The six flags show year, month, day, hour and minute, and hide seconds.
        pvTime.setType(new boolean[]{true, true, true, true, true, false});
        //设置开始结束时间
        pvTime.setRangDate(startDate, endDate);
        pvTime.setCancelColor(context.getResources().getColor(R.color.sel_press_black));
        pvTime.setSubmitColor(context.getResources().getColor(R.color.sel_press_blue));
        pvTime.setTitleColor(context.getResources().getColor(R.color.c_333333));
        TimePickerView pvTimes = pvTime.build();
        pvTimes.setTitleText("选择时间");
        pvTimes.show();

    }
}
