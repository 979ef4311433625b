// Stand-in for the Baidu location SDK (LocationClient): keeps the option and listeners; there is no
// location device, so a fix reaches the listeners only when one is given with receive().
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private LocationClientOption option;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
	}

	public void requestPoi() {
	}

	// 交给监听者一个定位结果（仅在已启动时）
	public void receive(BDLocation fix) {
		if (!started)
			return;
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(fix);
		}
	}
}
