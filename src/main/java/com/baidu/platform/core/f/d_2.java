/*
 * Turns a SuggestionSearchOption into named request parameters on the inherited a_4 store. These
 * are the keyword, region, an optional location, the city limit, a fixed "from" value and JSON
 * output.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.baidu.platform.base.e_2;

public class d_2 extends e_2 {

	
	public d_2(SuggestionSearchOption s){
		
		a(s);
	}

	private void a(SuggestionSearchOption s) {
		this.a_4.a("q", s.mKeyword);
		this.a_4.a("region", s.mCity);
		if (s.mLocation != null) {
			LatLng location = s.mLocation;
			// A fresh LatLng is built, so the option's own location object is not the one
			// converted or sent.
			location = new LatLng(location.latitude, location.longitude);

			//全局坐标类型为GCJ02时，需转换为百度坐标
			if (SDKInitializer.getCoordType() == CoordType.GCJ02) {
				location = CoordTrans.gcjToBaidu(location);
			}

			// Sent as "latitude,longitude", so 39.9 and 116.4 become "39.9,116.4".
			this.a_4.a("location", location.latitude + "," + 
					location.longitude);
		}
		this.a_4.a("city_limit", String.valueOf(s.mCityLimit));
		this.a_4.a("from", "android_map_sdk");
		this.a_4.a("output", "json");
	}

	@Override
	public String a(com.baidu.platform.domain.c input) {
		return input.d();
	}
}
