/*
 * Dispatches incoming messages by their what code: code 100 carries a BDLocation in obj, which is
 * cast and passed to the subclass's onLocationReceived, and any other code is only logged as an
 * error.
 */
package com.cyvetix.cultour.base;

import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;

public abstract class BaseLocationHandler<T> extends DataItem<T> {

	public BaseLocationHandler(T data) {
		super(data);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 定位结果消息
		case 100:
			BDLocation location = (BDLocation) msg.obj;
		    onLocationReceived(location);
			break;
		default:
			Log.e("BaseNearbyCell", "接受到了没有处理的消息 msg.what = " + msg.what);
			break;
		}
	}
	
	protected abstract void onLocationReceived(BDLocation location);

}
