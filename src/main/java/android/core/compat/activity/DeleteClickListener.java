/*
 * Handles a tap on the delete icon of a moment the current user owns by showing a warning dialog
 * with cancel and remove buttons. The confirm button gets a DeleteConfirmListener, which reads
 * this listener's activity and bean fields, so both must be set in the constructor.
 */
package android.core.compat.activity;

import android.core.compat.bean.MomentsBean;
import android.core.compat.dialog.SweetAlertDialog;
import android.view.View;

import com.telritix.hookupmeet.R;

class DeleteClickListener implements View.OnClickListener {
    final MomentsBean bean;
    final MomentDetailsActivity activity;
    DeleteClickListener(MomentDetailsActivity activity, MomentsBean bean){
        this.activity=activity;
        this.bean=bean;
    }
    @Override
    public void onClick(View v) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity.mContext, SweetAlertDialog.WARNING_TYPE);
        dialog.setContentText(R.string.remove_context_moment);
        dialog.setCancelText(R.string.dialog_cancel);
        dialog.setConfirmText(R.string.remove);
        dialog.setConfirmClickListener(new DeleteConfirmListener(this));
        dialog.setTitleText(R.string.remove_title);
        dialog.show();

    }
}
