/*
 * Lets the user pick a place through Baidu POI nearby searches around the cached location.
 * onCreateView reads latitude, longitude and names from the LocationCache JSON, then starts a
 * first search for the village keyword within 5000 m. The tabs change the keyword and the level,
 * which sets the radius, while the search button uses the typed text at the current level. Results
 * arrive in onGetPoiResult, which refills the shared poiList in place and refreshes the adapter.
 * The PoiSearch is created in onCreate and destroyed in onDestroy.
 */
package com.eldevan.lele.group.create;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.eldevan.common.AppMode;
import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.LocationCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaSearchFragment extends BaseFragment implements
		OnClickListener, OnGetPoiSearchResultListener {

	GroupCreateInterface callback;

	private Context context;
	private HappyTopBarView topBar;
	private EditText searchInput;
	private ImageView searchButton;
	private TextView villageView;
	private TextView townView;
	private TextView cityView;
	private ListView resultList;
	private ProgressBar loadingBar;

	AreaSearchAdapter resultAdapter;

	/**
	 * Tab index: 0 village, 1 town, 2 city. Level 0 searches 5000 m and any other level 10000 m,
	 * and the level persists across search-button clicks.
	 */
	private int level = 0;
	/**
	 * Stays 0.0 when the cache is empty or when parsing fails before this key.
	 */
	private double latitude;
	private double longitude;
	private String cityName;
	private String districtName;
	private String streetName;
	/**
	 * The adapter holds this same list instance, which is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private PoiSearch poiSearch = null;
	/**
	 * Stays 0 in this code, so every search asks for the first page of 20.
	 */
	private int pageIndex = 0;

	private UserRole groupType;
	int textSize;
	private int zoneLevel;

	public AreaSearchFragment() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (GroupCreateInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement GroupCreateInterface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = getActivity();
		if (AppMode.getMode() == AppMode.CHILD)
			groupType = UserRole.Children;
		else
			groupType = UserRole.Parent;
		textSize = FontSizeHelper.getInstance(context).getTextSize(groupType) + 5;
		zoneLevel = FontSizeHelper.getInstance(context).getSize(FontSizeHelper.SIZE_SEARCH);

		poiSearch = PoiSearch.newInstance();
		// The listener is set before any search is started, so every result reaches
		// onGetPoiResult.
		poiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.group_areasearch_fragment, null);

		topBar = (HappyTopBarView) mRoot.findViewById(R.id.group_area_title);
		topBar.setTitleRes(R.string.group_choose_place);
		topBar.setLeftVisible(false);
		topBar.setRightVisible(false);
		topBar.setTopBarListener(new AreaSearchTopBarListener(this));

		resultList = (ListView) mRoot.findViewById(R.id.area_content);
		resultAdapter = new AreaSearchAdapter(
				this, getActivity());
		resultAdapter.setPoiList(poiList);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AreaSearchItemClickListener(this));
		
		String areaJSON = LocationCache.getLocationJson(getActivity());
		// An empty string means no cached location, so the coordinates keep their 0.0 defaults;
		// getLocationJson must not return null.
		if(areaJSON.length() != 0) {
			try {
				JSONObject node = new JSONObject(areaJSON);
				// A missing key throws and skips the rest; for example, without "city", latitude
				// and longitude are set while the three names stay null.
				latitude = node.getDouble("lati");
				longitude = node.getDouble("long");
				cityName = node.getString("city");
				districtName = node.getString("district");
				streetName = node.getString("street");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		searchInput = (EditText) mRoot.findViewById(R.id.search_content);
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		searchButton = (ImageView) mRoot.findViewById(R.id.search_action);
		searchButton.setOnClickListener(this);

		villageView = (TextView) mRoot.findViewById(R.id.area_level1);
		villageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		villageView.setOnClickListener(this);

		townView = (TextView) mRoot.findViewById(R.id.area_level2);
		townView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		townView.setOnClickListener(this);

		cityView = (TextView) mRoot.findViewById(R.id.area_level3);
		cityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cityView.setOnClickListener(this);

		loadingBar = (ProgressBar) mRoot.findViewById(R.id.area_loading);
		// This first search matches the village tab (level 0, 5000 m, 20 per page), and it does
		// not show the loading bar.
		poiSearch.searchNearby(new PoiNearbySearchOption().radius(5000)
				.pageCapacity(20).location(new LatLng(latitude, longitude))
				.keyword("村").pageNum(pageIndex));
		return mRoot;
	}

	@Override
	public void onDestroy() {
		poiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View view) {
		// The default keyword is used only when the view matches none of the four branches below.
		String keywords = "小区";
		if (view == villageView) {
			level = 0;
			keywords = "村";
			// The chosen tab turns gray (0xffcccccc) and the other two turn white.
			setTabColors(0xffcccccc, 0xffffffff, 0xffffffff);
		} else if (view == townView) {
			level = 1;
			keywords = "乡镇";
			setTabColors(0xffffffff, 0xffcccccc, 0xffffffff);
		} else if (view == cityView) {
			level = 2;
			keywords = "市";
			setTabColors(0xffffffff, 0xffffffff, 0xffcccccc);
		} else if (view == searchButton) {
			// The level is left unchanged, so the radius follows the last tab chosen; empty input
			// returns before the loading bar shows.
			keywords = searchInput.getText().toString();
			if (keywords.length() == 0) {
				return;
			}
		}
		loadingBar.setVisibility(View.VISIBLE);
		// For example, the town tab sets level 1, so this search uses a 10000 m radius and page 0.
		poiSearch.searchNearby(new PoiNearbySearchOption()
				.radius(level == 0 ? 5000 : 10000)
				.pageCapacity(20).location(new LatLng(latitude, longitude))
				.keyword(keywords).pageNum(pageIndex));
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// For null or not-found results the list keeps its earlier items; only a toast appears and
		// the bar hides.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(getActivity(), "未找到结果");
			loadingBar.setVisibility(View.GONE);
			return;
		} else {
			Log.d("CreateGroup", "result.error");
			// Any error other than NO_ERROR or RESULT_NOT_FOUND leaves the list as it was and just
			// hides the bar.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				poiList.clear();
				poiList.addAll(result.getAllPoi());
				resultAdapter.setPoiList(poiList);
				resultAdapter.notifyDataSetChanged();
			} 
			loadingBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The arguments are in tab order: village, town, city.
	 */
	private void setTabColors(int p1color, int p2color, int p3color) {
		villageView.setBackgroundColor(p1color);
		townView.setBackgroundColor(p2color);
		cityView.setBackgroundColor(p3color);
	}

}
