/*
 * Stand-in for the Baidu map SDK (not available): searches the small POI list shipped in
 * stubs/com/baidu/mapapi/poi_list.txt (name|address|city|kind|lat|lng) for places within the
 * radius whose name, address or kind holds the keyword, nearest first, and answers on the main
 * looper.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	static final String LIST = "stubs/com/baidu/mapapi/poi_list.txt";

	private static List<String[]> sPlaces;

	private OnGetPoiSearchResultListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike the Baidu SDK, which sends the search to Baidu's online service, this looks places up
	 * in a local file at once. Only the callback is posted later, on the main looper.
	 */
	public boolean searchNearby(final PoiNearbySearchOption option) {
		if (option == null || option.location == null || option.keyword == null) {
			return false;
		}
		final PoiResult result = search(option);
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	static PoiResult search(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		for (String[] p : places()) {
			if (!(p[0].contains(option.keyword) || p[1].contains(option.keyword) || p[3].contains(option.keyword))) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.name = p[0];
			info.address = p[1];
			info.city = p[2];
			info.location = new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5]));
			info.uid = Integer.toHexString((p[0] + p[4] + p[5]).hashCode());
			if (distance(center, info.location) <= option.radius) {
				hits.add(info);
			}
		}
		Collections.sort(hits, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(center, a.location), distance(center, b.location));
			}
		});
		PoiResult result = new PoiResult();
		int from = option.pageNum * option.pageCapacity;
		result.total = hits.size();
		if (from >= hits.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			result.pois = new ArrayList<PoiInfo>();
		} else {
			result.pois = new ArrayList<PoiInfo>(hits.subList(from, Math.min(hits.size(), from + option.pageCapacity)));
		}
		return result;
	}

	/** metres along the earth's surface */
	static double distance(LatLng a, LatLng b) {
		double r = 6371000;
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<String[]> places() {
		if (sPlaces == null) {
			sPlaces = new ArrayList<String[]>();
			try {
				InputStream in = PoiSearch.class.getResourceAsStream("/com/baidu/mapapi/poi_list.txt");
				if (in == null) {
					in = new FileInputStream(LIST);
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] p = line.split("\\|");
					if (p.length == 6 && !line.startsWith("#")) {
						sPlaces.add(p);
					}
				}
				reader.close();
			} catch (IOException e) {
				// no list: every search finds nothing
			}
		}
		return sPlaces;
	}
}
