package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's data of the my-location marker (degrees, metres, degrees).
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
