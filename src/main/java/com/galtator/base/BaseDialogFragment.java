/*
 * Dialog base class that, whenever the dialog starts, sets its window background to the color in a
 * hex string resource, and logs the concrete class name when destroyed.
 */
package com.galtator.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;

import com.galtator.App;
import com.galtator.R;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Parsing as long and casting to int lets an eight-digit ARGB hex value above 7FFFFFFF
            // become a signed color int, which Integer.parseInt would reject.
            int iHex = (int)Long.parseLong(App.getInstance().getString(R.string.bg_alert_color_android), 16);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(iHex));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        App.Log("onDestroy " + getClass().getName());
    }
}
