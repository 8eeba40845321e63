/*
 * Drives DialogUtils under Robolectric: the confirm dialog from showAlertDialog and the loading
 * dialog from showLoading. Each dialog is read with ShadowDialog.getLatestDialog right after it is
 * shown. The calls list records, in order, which listener methods ran.
 */
package com.syvara.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.syvara.core.R;
import com.syvara.core.base.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Shows a confirm dialog whose listener appends cancel or confirm to calls, then returns the
     * dialog Robolectric recorded as shown last, which is the one just opened.
     */
    private Dialog show(Activity activity) {
        DialogUtils.showAlertDialog(activity, "t", "c", "no", "yes", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmDialogCallsBackEachButtonAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = show(activity);
        // The right button is expected to call onConfirm and close the dialog. A second dialog is
        // then shown, and its left button is expected to call onCancel.
        dialog.findViewById(R.id.tv_confirm_right).performClick();
        assertFalse(dialog.isShowing());
        show(activity).findViewById(R.id.tv_confirm_left).performClick();
        assertEquals(java.util.Arrays.asList("confirm", "cancel"), calls);
    }

    @Test
    public void loadingShowsOnTheScreenThatAsksAfterAnEarlierOneFinished() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DialogUtils.showLoading(first.get(), "a");
        // The first screen is destroyed while its loading dialog is still up, so the next
        // showLoading must not rely on a dialog tied to that finished activity.
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showLoading(second, "b");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The test expects the dialog to be showing and attached to the second activity. Its
        // context is a wrapper, so the owning activity is read through getBaseContext.
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
        DialogUtils.dismissAll();
    }
}
