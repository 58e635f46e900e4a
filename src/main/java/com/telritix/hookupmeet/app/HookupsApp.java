/*
 * Application setup that loads the page template, enables vendor push channels with debug logging,
 * then registers for push. On success the registration data's string form is stored as the token
 * on the inherited pendingUser, which is created first if absent. Registration failures are
 * ignored.
 */
package com.telritix.hookupmeet.app;

import android.core.compat.app.App;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.openpage.OpenPageManager;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class HookupsApp extends App {

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化模板
		OpenPageManager.getInstance().initTemplate("lover.json");
		XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
		XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
		XGPushConfig.enableOtherPush(getApplicationContext(),true);
		XGPushConfig.enableDebug(this, true);
		// 注册接口
		XGPushManager.registerPush(this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				if(pendingUser==null)
					pendingUser = new UserBasicBean();
				pendingUser.setFcmtoken(data.toString());
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
}
