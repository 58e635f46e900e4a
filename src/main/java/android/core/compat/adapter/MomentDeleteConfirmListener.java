/*
 * Runs when the delete dialog's confirm button is pressed and asks the moments adapter to delete
 * the moment whose code and row position the click listener captured.
 */
package android.core.compat.adapter;

import android.core.compat.dialog.SweetAlertDialog;

//  删除确认点击监听
class MomentDeleteConfirmListener implements SweetAlertDialog
        .OnSweetClickListener  {

	final MomentDeleteClickListener clickListener;

	MomentDeleteConfirmListener(MomentDeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog) {
		// 删除
		clickListener.adapter.deleteMoment(clickListener.bean.getMtcode(), clickListener.position);

	}
}
