/*
 * Premium upsell dialog in the StarsDialog style; its one button closes the dialog and then passes
 * the constructor's context to OpenPageManager to open payment.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.openpage.OpenPageManager;
import android.view.View;

import com.telritix.hookupmeet.R;

/**
 * Asks a member without premium to upgrade; its button opens the "Payment" page.
 */
public class UpgradeDialog extends Dialog {

    public UpgradeDialog(final Context context) {
        super(context, R.style.StarsDialog);
        setContentView(R.layout.dialog_upgrade);
        findViewById(R.id.btnUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the payment page opens, so the dialog is not left showing
                // underneath it.
                dismiss();
                OpenPageManager.getInstance().openPayment(context);
            }
        });
    }
}
