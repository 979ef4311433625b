// Stand-in for the Baidu location SDK (BDNotifyListener): told when a fix comes near a place.
package com.baidu.location;

public abstract class BDNotifyListener {
	public abstract void onNotify(BDLocation location, float distance);
}
