// Stand-in for the Baidu location SDK (BDLocationListener): receives the fixes a LocationClient is given.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
