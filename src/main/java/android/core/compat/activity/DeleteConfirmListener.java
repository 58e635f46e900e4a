/*
 * Runs when the remove button of the delete warning is pressed. It passes the moment code from the
 * owning DeleteClickListener's bean to the activity's deleteMoment.
 */
package android.core.compat.activity;

import android.core.compat.dialog.SweetAlertDialog;

class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final DeleteClickListener deleteClickListener;
    DeleteConfirmListener(DeleteClickListener deleteClickListener){
        this.deleteClickListener=deleteClickListener;
    }
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        deleteClickListener.activity.deleteMoment(deleteClickListener.bean.getMtcode());
    }
}
