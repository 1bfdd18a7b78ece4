/*
 * Asks the MSA identifier SDK for the OAID, VAID and AAID and passes them as one summary string to
 * the AppIdsUpdater given at construction. getDeviceIds starts the SDK with this object as its
 * listener, and the SDK then calls OnSupport, which also saves the first non-empty OAID into the
 * shared device-id preferences.
 */
package com.work.ad.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.work.ad.AdConfigUtil;
import com.work.ad.InfoBean;

import app.jni.bridge.NativeConstants;

public class getOaidHelper implements IIdentifierListener {
	private AppIdsUpdater _listener = null;

	public getOaidHelper(AppIdsUpdater callback){
		_listener = callback;
	}

	/**
	 * The SDK result code is not used. Exceptions are only printed.
	 */
	public void  getDeviceIds(Context context){
		try {
			CallFromReflect(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//初始化MSA SDK并注册回调
	private int CallFromReflect(Context cxt){
		return MdidSdkHelper.InitSdk(cxt, true, this);
	}

	//监听返回值
	@Override
	public void OnSupport(boolean isSupport, IdSupplier _supplier) {
		// A null supplier ends the callback without calling the listener.
		if (_supplier == null) {
			return;
		}

		String oaid = _supplier.getOAID();
		String vaid = _supplier.getVAID();
		String aaid = _supplier.getAAID();
		String msg = "{";
		msg += "support: " + (isSupport ? "true" : "false") + ",";
		// An empty id is written as a pair of quote marks, so the result looks like {support:
		// true,OAID: ab12,VAID: "",AAID: ""}.
		msg += "OAID: " + (oaid.isEmpty() ? "\"\"" : oaid) + ",";

		// The OAID goes to InfoBean and the preferences only while the stored key is still empty,
		// so a later different OAID is reported to the listener but not saved.
		if(!TextUtils.isEmpty(oaid) && TextUtils.isEmpty(AdConfigUtil.mDeviceIdsTable.getString(NativeConstants.getOaidKey(),""))) {
			InfoBean.getInstance().setOaid(oaid);
			AdConfigUtil.mDeviceIdsEdit.putString(NativeConstants.getOaidKey(), oaid);
			AdConfigUtil.mDeviceIdsEdit.commit();
		}
		msg += "VAID: " + (vaid.isEmpty() ? "\"\"" : vaid) + ",";
		msg += "AAID: " + (aaid.isEmpty() ? "\"\"" : aaid);
		msg += "}";

		if (_listener != null) {
			_listener.OnIdsAvalid(msg);
		}
	}

	public interface AppIdsUpdater {
		void OnIdsAvalid(String ids);
	}

}
