/*
 * Shows a warning dialog when a moment's delete control is tapped. Confirming it passes this
 * listener to MomentDeleteConfirmListener, which reads the adapter, bean and position kept here
 * and asks the adapter to delete that moment.
 */
package android.core.compat.adapter;

import android.core.compat.bean.MomentsBean;
import android.core.compat.dialog.SweetAlertDialog;
import android.view.View;

import com.telritix.hookupmeet.R;

//  删除点击监听
class MomentDeleteClickListener implements View.OnClickListener {
	/**
	 * The fields are package-visible so that MomentDeleteConfirmListener can read all three once
	 * the user confirms.
	 */
	final MomentsAdapter adapter;
	final MomentsBean bean;
	final int position;

	MomentDeleteClickListener(MomentsAdapter adapter,
            MomentsBean bean, int position) {
		this.adapter = adapter;
		this.bean = bean;
		this.position = position;
	}


	@Override
	public void onClick(View v) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(adapter.context, SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setContentText(R.string.remove_context_moment);
		sweetAlertDialog.setCancelText(R.string.dialog_cancel);
		sweetAlertDialog.setConfirmText(R.string.remove);
		sweetAlertDialog.setConfirmClickListener(new MomentDeleteConfirmListener(this));
		sweetAlertDialog.setTitleText(R.string.remove_title);
		sweetAlertDialog.show();
	}
}
