/*
 * Maps a target icon key to drawable resources and converts map coordinates. targetKey and the
 * three static drawable arrays run in parallel with seven entries each: the position of a key in
 * targetKey selects the normal, lost or heading icon at that same position, and an empty or
 * unknown key falls back to position 0. isLost checks how old a fix is against a limit in minutes.
 * The two converters wrap the Baidu CoordinateConverter, one going from GPS to BD-09 and the other
 * approximately back.
 */
package cn.fennevel.gnns.base;

import android.text.TextUtils;

import cn.fennevel.gnns.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class Consts {
	/**
	 * Position i here must match position i in each drawable array and in targetValue, so a new
	 * icon has to be added to all of them at the same index.
	 */
	public static String targetKey[] = { "icon_1", "icon_2", "icon_3",
			"icon_4", "icon_5", "icon_6", "icon_7" };
	public static int targetSrcId[] = { R.drawable.car_normal,
			R.drawable.stuck_normal, R.drawable.excavator_normal,
			R.drawable.goods_normal, R.drawable.bicycle_normal,
			R.drawable.navigation_normal, R.drawable.drop_water_normal };
	public static int targetExceptionSrcId[] = { R.drawable.car_exception,
			R.drawable.stuck_excelption, R.drawable.excavator_excelption,
			R.drawable.goods_exception, R.drawable.bicycle_excelption,
			R.drawable.navigation_excelption, R.drawable.drop_water_exception };

	public static int targetSrcHeadId[] = { R.drawable.car, R.drawable.truck,
			R.drawable.excavator, R.drawable.goods, R.drawable.bicycle,
			R.drawable.navigation, R.drawable.drop_water };

	/**
	 * Unlike the arrays above, this is an instance field, so reading it needs a Consts object.
	 */
	public String[] targetValue = new String[] { "小轿车", "货车", "挖掘机", "货物",
			"电动车", "导航箭头", "倒水滴" };

	/**
	 * Elapsed time is compared in milliseconds against lostTime minutes, computed in long
	 * arithmetic. For example, lostTime 10 gives 600000 ms: a fix 600001 ms old is lost, and one
	 * exactly 600000 ms old is not.
	 */
	public static boolean isLost(long systemTime, long gpsTime, long lostTime) {
		long elapsed = (systemTime - gpsTime);
		return elapsed > lostTime * 60 * 1000;
	}

	/**
	 * Linear, case-sensitive search. Null, empty and unmatched keys all return the icon at index
	 * 0, so a miss looks the same as icon_1.
	 */
	public static int getSrcFromKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return targetSrcId[0];
		}
		for (int i = 0; i < targetKey.length; i++) {
			String value = targetKey[i];
			if (value.equals(key)) {
				return targetSrcId[i];
			}
		}
		return targetSrcId[0];
	}

	// 获取车辆丢失图标
	public static int getSrcExceptionFromKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return targetExceptionSrcId[0];
		}
		for (int i = 0; i < targetKey.length; i++) {
			String value = targetKey[i];
			if (value.equals(key)) {
				return targetExceptionSrcId[i];
			}
		}
		return targetExceptionSrcId[0];
	}

	// 获取车辆顶边图标
	public static int getSrcHeadFromKey(String key) {
		if (TextUtils.isEmpty(key)) {
			return targetSrcHeadId[0];
		}
		for (int i = 0; i < targetKey.length; i++) {
			String value = targetKey[i];
			if (value.equals(key)) {
				return targetSrcHeadId[i];
			}
		}
		return targetSrcHeadId[0];
	}

	/**
	 * GPS To Bd09
	 * 
	 */
	public static LatLng getConverter(LatLng latlng) {
		// 将GPS坐标转换成百度坐标
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		// 待转换坐标
		converter.coord(latlng);
		return converter.convert();

	}

	// 将百度坐标近似反算为GPS坐标
	public static LatLng getConverterBaiduToGPS(LatLng latlng) {

		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(latlng);
		LatLng desLatlng = converter.convert();
		// Converting latlng shifts it by an offset d, and 2 × latlng − converted applies −d
		// instead. This lands near the source GPS point because the offset barely changes over
		// that distance. Example: latitude 30.0 converting to 30.003 gives 29.997.
		double latitude = latlng.latitude * 2 - desLatlng.latitude;
		double longitude = latlng.longitude * 2 - desLatlng.longitude;

		return new LatLng(latitude, longitude);
	}
}
