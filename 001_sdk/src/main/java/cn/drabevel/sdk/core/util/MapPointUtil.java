/*
 * Converts a longitude/latitude pair between two coordinate systems in both directions, using a
 * trigonometric correction and a fixed offset. Each result is rounded half-up to the requested
 * number of decimals. The two static methods mirror each other and share no state.
 */
package cn.drabevel.sdk.core.util;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * 地图坐标转换类
 *
 **/

public class MapPointUtil {

	/**
	 * 火星坐标系(GCJ02)转换为百度坐标系(BD09)
	 *
	 * @param lng
	 * @param lat
	 * @param digit
	 * @return
	 */
	public static double[] gcj02ToBd09(double lng, double lat, int digit) {
		// Despite its name, index 0 holds the longitude and index 1 the latitude, in both methods.
		double[] latLng = new double[2];
		double xPi = 52.35987755982988;
		double x = lng;
		double y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
		latLng[0] = z * Math.cos(theta) + 0.0065;
		latLng[1] = z * Math.sin(theta) + 0.006;
		// Rounding goes through BigDecimal half-up, so with digit 6 a value of 116.3748214557
		// becomes 116.374821.
		latLng[0] = new BigDecimal(latLng[0]).setScale(digit, BigDecimal.ROUND_HALF_UP).doubleValue();
		latLng[1] = new BigDecimal(latLng[1]).setScale(digit, BigDecimal.ROUND_HALF_UP).doubleValue();
		return latLng;
	}

	/**
	 * bd09ToGcj02
	 *
	 * @param lng
	 * @param lat
	 * @param digit
	 * @return
	 */
	public static double[] bd09ToGcj02(double lng, double lat, int digit) {
		double[] latLng = new double[2];
		double xPi = 52.35987755982988;
		// The reverse direction removes the same offsets first, then applies the correction with
		// opposite signs.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		latLng[0] = z * Math.cos(theta);
		latLng[1] = z * Math.sin(theta);
		latLng[0] = new BigDecimal(latLng[0]).setScale(digit, BigDecimal.ROUND_HALF_UP).doubleValue();
		latLng[1] = new BigDecimal(latLng[1]).setScale(digit, BigDecimal.ROUND_HALF_UP).doubleValue();
		return latLng;
	}

	/**
	 * Prints one forward and one reverse conversion as JSON arrays.
	 */
	public static void main(String[] args) {
		System.out.println(JSONObject.toJSONString(MapPointUtil.gcj02ToBd09(116.3683244, 39.9150850, 6)));
		System.out.println(JSONObject.toJSONString(MapPointUtil.bd09ToGcj02(116.37482145579153, 39.92104980202905, 6)));
	}

}
