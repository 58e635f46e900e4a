/*
 * Blocking xUtils GET and POST wrappers. Each returns the parsed ResponseBean after checkResponse
 * has started the relogin service for a RELOGIN status. The response is returned unchanged either
 * way, and request failures propagate as the thrown Throwable.
 */
package android.core.compat.api;

import android.core.compat.bean.ResponseBean;
import android.core.compat.constant.ResponseCode;
import android.core.compat.service.ServiceLauncher;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpSyncHelper {

    private static ResponseBean checkResponse(ResponseBean response){
        if (response.getStatus() == ResponseCode.RELOGIN) {
            ServiceLauncher.startRelogin();
        }
        return response;
    }

    public static ResponseBean getSyncResponse(RequestParams params, Class<ResponseBean> clazz) throws Throwable {
        return checkResponse(x.http().getSync(params, clazz));
    }

    public static ResponseBean postSyncResponse(RequestParams params, Class<ResponseBean> clazz) throws Throwable {
        return checkResponse(x.http().postSync(params, clazz));
    }
}
