/*
 * Adapts the xUtils CommonCallback to the app's ResultCallback. Error, finish and success are
 * forwarded to the wrapped callback when one is set. A success carrying RELOGIN first starts the
 * relogin service and is still forwarded afterwards.
 */
package android.core.compat.api;

import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.service.ServiceLauncher;

import org.xutils.common.Callback;

public class ResponseCallback implements org.xutils.common.Callback.CommonCallback<ResponseBean> {

    private ResultCallback callback;

    public ResponseCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancellation is not forwarded, so the wrapped callback gets nothing from this method.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        if (callback != null) {
            callback.onError(ex, isOnCallback);
        }
    }

    @Override
    public void onFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onSuccess(ResponseBean result) {
        if (result.getStatus() == ResponseCode.RELOGIN) {
            ServiceLauncher.startRelogin();
        }
        if(callback != null) {
            callback.onSuccess(result);
        }
    }
}
