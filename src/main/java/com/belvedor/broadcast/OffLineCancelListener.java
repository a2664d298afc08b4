/*
 * Click handler that closes the dialog it was built with.
 */
package com.belvedor.broadcast;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The button of the offline notice: closes the notice.
 */
public class OffLineCancelListener implements View.OnClickListener {

    /**
     * Final, so each listener always closes the one dialog passed in.
     */
    private final AlertDialog dialog;

    public OffLineCancelListener(OffLineReceiver receiver, AlertDialog dialog, Context context) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
