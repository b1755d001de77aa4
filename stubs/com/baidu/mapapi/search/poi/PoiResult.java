/* Stand-in for the Baidu map SDK (not available): one page of places found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois;
	int total;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public int getTotalPoiNum() {
		return total;
	}
}
