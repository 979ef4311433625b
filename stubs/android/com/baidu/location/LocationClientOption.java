// Stand-in for the Baidu location SDK (LocationClientOption): keeps the client's location settings.
package com.baidu.location;

/**
 * Values are only stored here; the SDK's class also has getters like getScanSpan.
 */
public class LocationClientOption {
	private boolean openGps;
	private String serviceName;
	private int priority;
	private int poiNumber;
	private boolean disableCache;
	private int scanSpan;
	private String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
