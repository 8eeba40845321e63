package com.syvara.core.util;

import android.app.Activity;
import android.app.Dialog;

import com.syvara.core.R;
import com.syvara.core.base.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final List<String> calls = new ArrayList<>();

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
        dialog.findViewById(R.id.tv_confirm_right).performClick();
        assertFalse(dialog.isShowing());
        show(activity).findViewById(R.id.tv_confirm_left).performClick();
        assertEquals(java.util.Arrays.asList("confirm", "cancel"), calls);
    }
}
