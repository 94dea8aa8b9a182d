package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. The stand-in client reports Android's own
 * coordinates, so the coordinate type and the cache switch change nothing.
 */
public class LocationClientOption {

	boolean openGps;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes once started; below 1000 the client locates only on request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}
}
