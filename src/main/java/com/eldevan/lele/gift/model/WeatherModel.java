/*
 * Fetches weather for a city and turns it into display data. A GET request to the constant weather
 * URL carries the city as a "name" parameter, and the first entry of the response's "data" array
 * becomes one WeatherModel with a combined "low/high℃" temperature string. getCurrentWeatherIcon
 * then maps that entry's numeric code to a drawable. The singleton from getInstance keeps only an
 * application context; each getWeatherInfo call builds a separate request instance with its own
 * HttpClient and shuts that client down afterwards. Instances made with the no-argument
 * constructor serve only as result records.
 */
package com.eldevan.lele.gift.model;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.R;
import com.eldevan.lele.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherModel {
	
	public static String EXTRA_ADD = "extra_add";
	
	/**
	 * These are the keys read from each object inside the response's "data" array.
	 */
	public static final String TAG_DAY = "day";
	public static final String TAG_DATE = "date";
	public static final String TAG_LOW = "low";
	public static final String TAG_HIGH = "high";
	public static final String TAG_TEXT = "text";
	public static final String TAG_CODE = "code";
	public static final String TAG_ONE = "forecast";
	
	/**
	 * Created once by getInstance; mContext is set only through the Context constructor.
	 */
	private static WeatherModel SInstance = null;
	private Context mContext = null;
	
	
	public String day;
	public String date;
	public String low;
	public String high;
	public String text;
	/**
	 * The numeric code is what getCurrentWeatherIcon switches on to choose a drawable.
	 */
	public int code;
	/**
	 * temp is not read from JSON; getWeatherInfo builds it from low and high.
	 */
	public String temp;
	
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	public String getHigh() {
		return high;
	}
	public void setHigh(String high) {
		this.high = high;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	
	
	/**
	 * Used for parsed result records, which never make requests, so they need no context.
	 */
	private WeatherModel(){}
	
	/**
	 * Keeps the application context so the long-lived singleton does not hold an Activity, and
	 * falls back to the given context only when getApplicationContext returns null.
	 */
	private WeatherModel(Context context) {
		if (mContext == null) {
			Context appContext = context.getApplicationContext();
			if (appContext != null) {
				mContext = appContext;
			} else {
				mContext = context;
			}
		}
		
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; the context from the first
	 * call is kept, and contexts passed later are ignored.
	 */
	public synchronized static WeatherModel getInstance(Context mContext) {
		if(SInstance == null){
			SInstance = new WeatherModel(mContext);
		}
		return SInstance;
	}
	
	/**
	 * Returns URLConfig's weather URL, while getResultUseGet requests
	 * ChildendConstant.OLD_MAN_WEATHER instead.
	 */
	public static String getUrl(){
		return URLConfig.getWeatherUrl();
	}
	
	/**
	 * Returns a list holding at most one entry, or an empty list when the request fails, the body
	 * is empty, or parsing throws; every exception is caught and printed here.
	 */
	public List<WeatherModel> getWeatherInfo(String city){
		
		List<WeatherModel> models = new ArrayList<WeatherModel>(); 
		try {
			// A fresh instance gives this call its own HttpClient, because getHttpClient caches
			// the client per instance, and shutting it down right after the response releases its
			// connections.
			WeatherModel requestModel = new WeatherModel(mContext);
			String result = requestModel.getResultUseGet(city);
			if (requestModel.httpClient != null) {
				requestModel.httpClient.getConnectionManager().shutdown();
			}
			LogUtil.e("--WeatherModel--getWeatherInfo", "--result="+result);
			// getResultUseGet returns "" on a non-200 status or any error, so this check turns
			// those cases into an empty list.
			if (result!=null&&result.length()!=0){
				JSONObject json = new JSONObject(result);
				JSONArray dataArray = json.getJSONArray("data");
				// Only index 0 is read. If "data" is empty, getJSONObject throws, the outer catch
				// takes it, and an empty list is returned.
				for(int i=0;i<1;i++){
					JSONObject dayJson = dataArray.getJSONObject(i);
					WeatherModel oneDay = new WeatherModel();
					oneDay.day = dayJson.getString(TAG_DAY);
					// The raw date string is reformatted by TimeUtil.getDateStr before it is
					// stored.
					oneDay.date = TimeUtil.getDateStr(dayJson.getString(TAG_DATE));
					oneDay.low = dayJson.getString(TAG_LOW);
					oneDay.high = dayJson.getString(TAG_HIGH);
					oneDay.text = dayJson.getString(TAG_TEXT);
					oneDay.code = dayJson.getInt(TAG_CODE);
					// For example, low "12" and high "20" produce temp "12/20℃".
					oneDay.setTemp(oneDay.getLow()+"/"+oneDay.getHigh() + "℃");
					
					models.add(oneDay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return models;
	}
	
	/**
	 * Appends name=city to the weather URL through HttpUtilities and returns the response body
	 * only when the status is 200; otherwise it returns the initial empty string.
	 */
	private String getResultUseGet(String city){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("name", city)); 
		String result = "";
		HttpGet request = null;
		HttpResponse response = null;
		HttpClient client = null;
		// Starts at -1 so the logged status has a value even when the request throws before a
		// status line arrives.
		int code = -1;
		String newUrl = HttpUtilities.getUrlAppendParams(nameValuePairs,ChildendConstant.OLD_MAN_WEATHER);
		LogUtil.e("--WeatherHttp--getResultUseGet-", "--newUrl=="+newUrl);
		try {
			request = new HttpGet(newUrl);
			client = getHttpClient();
			response = client.execute(request);
			code = response.getStatusLine().getStatusCode();
			LogUtil.e("--WeatherModel--", "--getResultUseGet="+code);
			// For a non-200 status the entity is not read, and result stays "".
			if(code == HttpStatus.SC_OK){
				result = EntityUtils.toString(response.getEntity());
				LogUtil.e("--WeatherModel--", "--result="+result);
				
			}
				
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			LogUtil.e("--WeatherHttp---", "--e=="+e);
			e.printStackTrace();
		}
		return result;
	}
	
	

	private HttpClient httpClient;

	/**
	 * 35 seconds (35 × 1000 = 35000 ms) is applied to the connect timeout, the socket read
	 * timeout, and the wait for a pooled connection.
	 */
	private static final int HTTP_REQUEST_TIMEOUT_MS = 35*1000;
	
	/**
	 * Builds the client lazily on first use and caches it on this instance, so repeated calls on
	 * the same instance share one client until its connection manager is shut down.
	 */
	private HttpClient getHttpClient() {
		if (httpClient == null) {

			HttpParams myHttpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(myHttpParams,
					HTTP_REQUEST_TIMEOUT_MS);

			HttpConnectionParams.setSoTimeout(myHttpParams,
					HTTP_REQUEST_TIMEOUT_MS);

			ConnManagerParams.setTimeout(myHttpParams, HTTP_REQUEST_TIMEOUT_MS);

			httpClient = new DefaultHttpClient(myHttpParams);
			// Route through the system proxy settings, as Android's own DefaultHttpClient does.
			((DefaultHttpClient) httpClient).setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), null));

		}
		return httpClient;

	}

	/**
	 * Any code not listed, including negatives and values above 47, falls to icon_weather_sunny,
	 * as do many listed codes. For example, code 27 gives weather_03, code 20 gives weather_07,
	 * and code 99 gives icon_weather_sunny.
	 */
	public int getCurrentWeatherIcon(int code){
		// This initial value matches the default branch, and every case assigns its own drawable
		// anyway.
		int mImageID = R.drawable.icon_weather_sunny;
		
		switch(code){
         
        case 0:
             mImageID = R.drawable.weather_15;
             break;
        case 1:
             mImageID = R.drawable.weather_15;
             break;
         case 2:
        	 mImageID = R.drawable.weather_05;
             break;
         case 3:
        	 mImageID = R.drawable.weather_05;
             break;
         case 4:
        	 mImageID = R.drawable.weather_05;
             break;
         case 5:
        	 mImageID = R.drawable.weather_10;
             break;
         case 6:
        	 mImageID = R.drawable.weather_10;
             break;
         case 7:
        	 mImageID = R.drawable.weather_10;
             break;
         case 8:
        	 mImageID =R.drawable.icon_weather_sunny;
             break;
         case 9:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 10:
        	 mImageID = R.drawable.weather_05;
             break;
         case 11:
        	 mImageID = R.drawable.weather_05;
             break;
         case 12:
        	 mImageID = R.drawable.weather_05;
             break;
         case 13:
        	 mImageID = R.drawable.weather_10;
             break;
         case 14:
        	 mImageID = R.drawable.weather_10;
             break;
         case 15:
        	 mImageID = R.drawable.weather_10;
             break;
         case 16:
        	 mImageID = R.drawable.weather_10;
             break;
         case 17:
        	 mImageID = R.drawable.weather_10;
             break;
         case 18:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 19:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 20:
        	 mImageID = R.drawable.weather_07;
             break;
         case 21:
        	 mImageID = R.drawable.weather_07;
             break;
         case 22:
        	 mImageID = R.drawable.weather_07;
             break;
         case 23:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 24:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 25:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 26:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 27:
        	 mImageID = R.drawable.weather_03;
             break;
         case 28:
        	 mImageID = R.drawable.weather_03;
             break;
         case 29:
        	 mImageID = R.drawable.weather_03;
             break;
         case 30:
        	 mImageID = R.drawable.weather_03;
             break;
         case 31:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 32:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 33:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 34:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 35:
        	 mImageID = R.drawable.weather_10;
             break;
         case 36:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 37:
        	 mImageID = R.drawable.weather_05;
             break;
         case 38:
        	 mImageID = R.drawable.weather_05;
             break;
         case 39:
        	 mImageID = R.drawable.weather_05;
             break;
         case 40:
        	 mImageID = R.drawable.weather_05;
             break;
         case 41:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 42:
        	 mImageID = R.drawable.weather_10;
             break;
         case 43:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 44:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 45:
        	 mImageID = R.drawable.weather_05;
             break;
         case 46:
        	 mImageID = R.drawable.icon_weather_sunny;
             break;
         case 47:
        	 mImageID = R.drawable.weather_05;
             break;
         default:
        	 mImageID = R.drawable.icon_weather_sunny;
        	 break;      
		}
		
		return mImageID;
	}
}
