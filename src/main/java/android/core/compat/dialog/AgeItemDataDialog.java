/*
 * A BaseDataDialog subclass that reports its outcome by returning its bundle field from getResult.
 */
package android.core.compat.dialog;

import android.core.compat.app.BaseDataDialog;
import android.os.Bundle;

public class AgeItemDataDialog extends BaseDataDialog {

    private  Bundle bundle;
    @Override
    public Bundle getResult(){
        return bundle;
    }

    protected AgeItemDataDialog() {
        super(null, 0, 0);
    }


}
