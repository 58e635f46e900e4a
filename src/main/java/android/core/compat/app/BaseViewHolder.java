/*
 * Row holder that binds its annotated view fields from the inflated row through xUtils when it is
 * constructed.
 */
package android.core.compat.app;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.xutils.x;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View inflatedView) {
        super(inflatedView);
        x.view().inject(this, inflatedView);
    }
}
