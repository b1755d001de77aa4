package com.eldevan.lele.network;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.lele.ChildSharedPreference;
import com.eldevan.lele.ChildendConstant;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.model.AllTheamModel;
import com.eldevan.lele.gift.model.GiftCommonModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.gift.model.RedEnvelopeStoreModelList;
import com.eldevan.lele.gift.model.TitleMode;
import com.eldevan.lele.gift.transit.MallAddressInfo;
import com.eldevan.lele.oldman.model.DynamicModel;
import com.eldevan.lele.utils.LogUtil;
import com.eldevan.lele.wxapi.AccessTokenBean;
import com.eldevan.lele.wxapi.PayMerchantInfoBean;
import com.eldevan.lele.wxapi.WeiXinUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildendUtils {

	public interface OnResultListener<T> {
        public int onResult(List<T> mlist, T model);
    }
	
	public static List<GiftCommonModel> getMyGift(Context context) {
		List<GiftCommonModel> infoList = new ArrayList<GiftCommonModel>();
		ResponseJson resultJson = ChildendHttp.getMyGift(context);
		if (resultJson != null && resultJson.head.result == 1) {
			try {
				JSONArray result_array = (JSONArray) resultJson.body;
				infoList = GiftCommonModel.giftCommonModelList(result_array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return infoList;
	}
	
	public static List<TitleMode> getTheOldStrategyTheam(Context context) {
		List<TitleMode> infoList = new ArrayList<TitleMode>();
		ResponseJson resultJson = ChildendHttp.getTheOldStrategyTheam(context);
		if (resultJson != null && resultJson.head.result == 1) {
			try {
				JSONArray result_array = (JSONArray) resultJson.body;
				infoList = TitleMode.allTitleModellList(result_array);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return infoList;
	}
	
	
	 public static List<AllTheamModel> getAllTheamList(Context context,int page,int size,final OnResultListener<AllTheamModel> Listener, final int who) {
	     String url = ChildendConstant.GIFT_ALL_THEAM;
	     final OnResultListener<AllTheamModel> resultListener = Listener;
	     final int action = who;
	     if(action == 2){
	    	 List<NameValuePair> list = new ArrayList<NameValuePair>();
	         list.add(new BasicNameValuePair("action", String.valueOf(2)));
	         list.add(new BasicNameValuePair("page", String.valueOf(page)));
	         list.add(new BasicNameValuePair("size", String.valueOf(size)));
	         url = HttpUtilities.getUrlAppendParams(list,
		                url);
	     }
	     LogUtil.e("getAllTheamList--url--", "--"+url);
	     StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
	                 @Override
	                 public void onResponse(String response) {
	                	 
	                     if(response!=null && response.length()>0){
	                    	 Log.e("getAllTheamList", response);
	                         Context context = TheApplication.getInstance();
	                         JSONArray body = getJSONArray(context, response);
	                         List<AllTheamModel> infoList = AllTheamModel.allTheamModellList(body);
	                         resultListener.onResult(infoList, null);
	                     }else {
	                         resultListener.onResult(null, null);
	                     }
	                 }
	             }, new Response.ErrorListener() {
	         @Override
	         public void onErrorResponse(VolleyError error) {
	        	 Log.e("volley", error.getMessage(), error);
		         LogUtil.e("--getGuessLikeList--error", error.toString());
		         resultListener.onResult(null, null);
	         }
	     });
	     TheApplication.getInstance().addToRequestQueue(sr, "getAllTheamList");
		return null;
	 }
	 
	 public static List<AllTheamModel> getOldAllTheamList(Context context,final int mStrategyPage ,final int giftPagesize,final OnResultListener<AllTheamModel> listener, final int who, int loadFrom) {
			 final OnResultListener<AllTheamModel> resultListener = listener;
			 final int action = who;
			 boolean getFromNetwork = false;
			 String newUrl = ChildendConstant.PARENT_STRATEGY_LIST;
			 List<NameValuePair> list = new ArrayList<NameValuePair>();
			 if(who == 1){
				 list.add(new BasicNameValuePair("action", "1"));
			 }else if(who == 2){
				 list.add(new BasicNameValuePair("action", "2"));
			 }
			 list.add(new BasicNameValuePair("action2", "2"));
			 list.add(new BasicNameValuePair("page", String.valueOf(mStrategyPage)));
			 list.add(new BasicNameValuePair("size", String.valueOf(giftPagesize)));
			 newUrl = HttpUtilities.getUrlAppendParams(list, newUrl);
			 ChildSharedPreference sharedPreference = TheApplication.mSharedPreference;
			 JSONArray result_body = null;
			 String result = null;
			 // loadFrom == 1 forces a network load; otherwise the cached copy is used
			 if(loadFrom == 1){
				 getFromNetwork = true;
			 }else{
				 if(who == 1){
					 result = sharedPreference.getAllProjects();
					 result_body = getJSONArray(context,result);
				 }else if(who == 2){
					 result = sharedPreference.getAllTheam();
					 result_body = getJSONArray(context,result);
				 }
			 }
			 if (getFromNetwork) {
			     StringRequest sr = new StringRequest(Request.Method.GET,newUrl, new Response.Listener<String>() {
			                 @Override
			                 public void onResponse(String response) {
			                	 
			                     if(response!=null && response.length()>0){
			                    	 LogUtil.e("getOldAllTheamList", "--------response="+response);
			                         if(mStrategyPage ==1){
			                        	 if(action==1){
			                        		 sharedPreference.saveAllProjects(response+"");
			                        	 }else if(action==2){
			                        		 sharedPreference.saveAllTheam(response+"");
			                        	 }
			                         }
			                         JSONArray body = getJSONArray(context, response);
			                         List<AllTheamModel> infoList = AllTheamModel.allTheamModellList(body);
			                         resultListener.onResult(infoList, null);
			                     }else {
			                         resultListener.onResult(null, null);
			                     }
			                 }
			             }, new Response.ErrorListener() {
			         @Override
			         public void onErrorResponse(VolleyError error) {
				         LogUtil.e("--getGuessLikeList--error", error.toString());
				         resultListener.onResult(null, null);
			         }
			     });
			     TheApplication.getInstance().addToRequestQueue(sr, "getOldAllTheamList");
			 } else {
					List<AllTheamModel> infoList = AllTheamModel.allTheamModellList(result_body);
					resultListener.onResult(infoList, null);
		        }
			 return null;
		}
	 
	 
	 
	 public static List<PropertyModel> getGoodShopTapList(Context context,final OnResultListener<PropertyModel> resultListener) {
		 String newUrl = "http://backstage.mall.example/index.php/Mobile/Store/getParentTag";
		 StringRequest sr = new StringRequest(Request.Method.POST,newUrl, new Response.Listener<String>() {
		                 @Override
		                 public void onResponse(String response) {
		                	 LogUtil.e("--getGoodShopTapList-", "-response--="+response);
		                     if(response!=null && response.length()>0){
		                    	 	Context context = TheApplication.getInstance();
			                         JSONArray body = getJSONArray(context, response);
			                         List<PropertyModel> infoList = PropertyModel.parseGoodShopPropertyList(body);
			                         resultListener.onResult(infoList, null);
		                     }else {
		                         resultListener.onResult(null, null);
		                     }
		                 }
		             }, new Response.ErrorListener() {
		         @Override
		         public void onErrorResponse(VolleyError error) {
			         LogUtil.e("--getGoodShopTapList-", "-error--="+error);
			         resultListener.onResult(null, null);
		         }
		     });
		     TheApplication.getInstance().addToRequestQueue(sr, "getGoodShopTapList");
		return null;
	 }
	 
	 public static List<PropertyModel> getGoodShopChildTapList(Context context,final OnResultListener<PropertyModel> resultListener,String tapID,int mCurrentPage,int mPageSize) {
		 String newUrl = "http://backstage.mall.example/index.php/Mobile/Store/getChildTag";
		 List<NameValuePair> list = new ArrayList<NameValuePair>();
		 list.add(new BasicNameValuePair("tagId", tapID));
		 newUrl = HttpUtilities.getUrlAppendParams(list, newUrl);
		 LogUtil.e("url--getGoodShopChildTapList--=", "-newUrl--"+newUrl);
		 StringRequest sr = new StringRequest(Request.Method.GET,newUrl, new Response.Listener<String>() {
		                 @Override
		                 public void onResponse(String response) {
		                	 LogUtil.e("url--getGoodShopChildTapList--=", "-response--"+response);
		                     if(response!=null && response.length()>0){
		                    	 	Context context = TheApplication.getInstance();
			                         JSONArray body = getJSONArray(context, response);
			                         List<PropertyModel> infoList = PropertyModel.parseGoodShopPropertyList(body);
			                         resultListener.onResult(infoList, null);
		                     }else {
		                         resultListener.onResult(null, null);
		                     }
		                 }
		             }, new Response.ErrorListener() {
		         @Override
		         public void onErrorResponse(VolleyError error) {
		        	 Log.e("volley", error.getMessage(), error);
		             LogUtil.e("--getGuessLikeList--error", error.toString());
			         resultListener.onResult(null, null);
		         }
		     });
		     TheApplication.getInstance().addToRequestQueue(sr, "getGoodShopChildTapList");
		return null;
	 }
	 
	 public static List<AllTheamModel> getNewProduct(Context context){
		 List<AllTheamModel> infoList = new ArrayList<AllTheamModel>();
		 ResponseJson resultJson = ChildendHttp.getNewProduct(context);
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					infoList = AllTheamModel.newProductlList(result_array);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return infoList;
	 }
	 
	 public static List<RedEnvelopeStoreModelList> getMyOrder(Context context){
		 List<RedEnvelopeStoreModelList> infoAllLis = new ArrayList<RedEnvelopeStoreModelList>();
		 ResponseJson resultJson = ChildendHttp.getMyoder(context);
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					if(result_array != null && result_array.length() > 0){
					for (int i = 0; i < result_array.length(); i++) {
						RedEnvelopeStoreModelList redEnvelopeStoreModelList = new RedEnvelopeStoreModelList();
						JSONObject result_obj = result_array.getJSONObject(i);
						redEnvelopeStoreModelList.setIndentName(result_obj.getString("indentName"));
						List<GiftModel> infoList = GiftModel.giftCommonModelList(result_obj.getJSONArray("indentBody"));
						redEnvelopeStoreModelList.setMlist(infoList);
						infoAllLis.add(redEnvelopeStoreModelList);
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 return infoAllLis;
	 }
	 
	 public static List<DynamicModel> getMyFootPrintList(Context context,String myUserjid,String friendUserjid,int currentPage,int pageSize){
		 List<DynamicModel> infoAllLis = new ArrayList<DynamicModel>();
		 ResponseJson resultJson = ChildendHttp.getMyFootPrint(context, myUserjid, friendUserjid, currentPage, pageSize);
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					infoAllLis = DynamicModel.giftDynamicList(result_array,context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 return infoAllLis;
	 }
	 
	 public static List<RedEnvelopeStoreModelList> getLimitRedEnvelopeInfo(Context context,int lodingWho){
		 List<RedEnvelopeStoreModelList> infoAllLis = new ArrayList<RedEnvelopeStoreModelList>();
		 ResponseJson resultJson = ChildendHttp.getLimitRedEnvelopeStore(context, lodingWho);
		 
		 if (resultJson != null && resultJson.head.result == 1) {
				try {
					JSONArray result_array = (JSONArray) resultJson.body;
					if (result_array != null && result_array.length() > 0) {
						for (int i = 0; i < result_array.length(); i++) {
							RedEnvelopeStoreModelList redEnvelopeStoreModelList = new RedEnvelopeStoreModelList();
							JSONObject result_obj = result_array.getJSONObject(i);
							redEnvelopeStoreModelList.setTitleTime(result_obj.getString("title"));
							redEnvelopeStoreModelList.setTitleContent(result_obj.getString("description"));
							List<GiftModel> infoList = GiftModel.getTimedRobList(result_obj.getJSONArray("timeBody"));
							redEnvelopeStoreModelList.setMlist(infoList);
							infoAllLis.add(redEnvelopeStoreModelList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("--getLimitRedEnvelopeInfo--", "--e-"+e);
				}
			}
		 return infoAllLis;
	 }
	 
	 public static List<PropertyModel> getGiftInputProperty(Context context,String name){
			List<PropertyModel> tempList = new ArrayList<PropertyModel>();
			String result = ChildendHttp.getGiftInputProperty(context, name);
			
			JSONArray result_body;
			try {
				result_body = getJSONArray(TheApplication.getInstance(), result);
				if (result_body != null && result_body.length() > 0) {
					int count = result_body.length();
					for (int i = 0; i < count; i++) {
						PropertyModel model = new PropertyModel();
						model.setPropertyName(result_body.getString((i)));
						tempList.add(model);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return tempList;
		}
	 
	 
	 public static AccessTokenBean getWeiXinAccessToken(String appid,String AppSecret,String code,String grant_type){
		String result =  ChildendHttp.getWeiXinAccessToken(appid, AppSecret, code, grant_type);
		if(result != null && result.length() > 0){
			try {
				JSONObject jobj = new JSONObject(result);
				if(jobj != null){
				AccessTokenBean bean = new AccessTokenBean();
					if(jobj.getString("access_token")!=null){
					bean.setAccess_token(jobj.getString("access_token"));
					bean.setExpires_in(jobj.getLong("expires_in"));
					bean.setOpenid(jobj.getString("openid"));
					bean.setRefresh_token(jobj.getString("refresh_token"));
					bean.setScope(jobj.getString("scope"));
					bean.setUnionid(jobj.getString("unionid"));
					bean.setErrcode(0);
					bean.setErrmsg("OK");
					Log.e("WXEntryActivity", "access token received");
					return bean;
					}else{
						bean.setErrcode(jobj.getInt("errcode"));
						bean.setErrmsg(jobj.getString("errmsg"));
						return bean;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return null;
	 }
	 
	 public static AccessTokenBean refreshWeixinToken(String appid,String grant_type,String refresh_token){
		 String result =  ChildendHttp.refreshWeixinToken(appid, grant_type, refresh_token);
			if(result != null && result.length() > 0){
				try {
					JSONObject jobj = new JSONObject(result);
					if(jobj != null){
					AccessTokenBean bean = new AccessTokenBean();
						if(jobj.getString("access_token")!=null){
						bean.setAccess_token(jobj.getString("access_token"));
						bean.setExpires_in(jobj.getLong("expires_in"));
						bean.setOpenid(jobj.getString("openid"));
						bean.setRefresh_token(jobj.getString("refresh_token"));
						bean.setScope(jobj.getString("scope"));
						bean.setUnionid(jobj.getString("unionid"));
						bean.setErrcode(0);
						bean.setErrmsg("OK");
						Log.e("WXEntryActivity", "access token received");
						return bean;
						}else{
							bean.setErrcode(jobj.getInt("errcode"));
							bean.setErrmsg(jobj.getString("errmsg"));
							return bean;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return null;
	 }
	 
	 public static WeiXinUserInfo getWeixinUserinfo(String access_token,String openid){
		 String result =  ChildendHttp.getWeixinUserinfo(access_token, openid);
			if(result != null && result.length() > 0){
				try {
					JSONObject jobj = new JSONObject(result);
					if(jobj != null){
					WeiXinUserInfo info = new WeiXinUserInfo();
					if(jobj.getString("openid")!=null){
					info.setCity(jobj.getString("city"));
					info.setCountry(jobj.getString("country"));
					info.setHeadimgurl(jobj.getString("headimgurl"));
					info.setNickname(jobj.getString("nickname"));
					info.setOpenid(jobj.getString("openid"));
					info.setProvince(jobj.getString("province"));
					info.setSex(jobj.getInt("sex"));
					info.setUnionid(jobj.getString("unionid"));
					info.setErrcode(0);
					info.setErrmsg("OK");
					return info;
					}else{
						info.setErrcode(jobj.getInt("errcode"));
						info.setErrmsg(jobj.getString("errmsg"));
						return info;
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return null;
	 }
	 
	 public static PayMerchantInfoBean getWXMerchantInfo(Context context){
		 ResponseJson result =  ChildendHttp.getWXMerchantInfo(context);
		 if(result!=null){
			 if(result.head.result == 1){
				 try {
					JSONObject jobj = (JSONObject) result.body;
					if(jobj!=null){
						PayMerchantInfoBean Info = new PayMerchantInfoBean();
						Info.setMerchantKey(jobj.getString("API_KEY"));
						Info.setMerchantNO(jobj.getString("MCH_ID"));
						return Info;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }
		 }
		 return null;
	 }
	 
	 public static List<MallAddressInfo> getMallAddress(Context context, String userjid) {
			List<MallAddressInfo> mallAddressInfoList = null;
			ResponseJson resultJson = ChildendHttp.mallQueryAllAddress(context, userjid);
			if (resultJson != null && resultJson.head.result == 1) {
				JSONArray result_array = (JSONArray) resultJson.body;
				mallAddressInfoList = MallAddressInfo.getMallAddressInfoList(result_array);
			}
			return mallAddressInfoList;
		}
	 
	 public static MallAddressInfo getMallDefaultAddress(Context context, String userjid) {
			MallAddressInfo mallAddressInfo = null;
			ResponseJson resultJson = ChildendHttp.mallQueryDefaultAddress(context, userjid);
			if (resultJson != null && resultJson.head.result == 1) {
				JSONObject result_obj = (JSONObject) resultJson.body;
				mallAddressInfo = MallAddressInfo.getMallAddressInfo(result_obj);
			}
			return mallAddressInfo;
		}
	 
	 public static List<GiftCommonModel> getRedEnvelopeRecordList(Context context){
		 List<GiftCommonModel> mRedBagRecordList = new ArrayList<GiftCommonModel>();
		 ResponseJson resultJson = ChildendHttp.getRedEnvelopeRecordList(context);
		 if(resultJson != null){
			 try {
			 if(resultJson.head.result == 1){
				 JSONArray body_array = (JSONArray) resultJson.body;
				 mRedBagRecordList = GiftCommonModel.giftCommonModelList(body_array);
			 }
			 } catch (Exception e) {
					e.printStackTrace();
				}
		 }
		 return mRedBagRecordList;
	 }
	 
	 public static int reportGift(Context context,String userjid,String giftId,String errorType){
		 int result = 0;
		 ResponseJson resultJson = ChildendHttp.reportGift(context, userjid, giftId, errorType);
		 if(resultJson != null){
			 result = resultJson.head.result;
		 }
		 return result;
		 
	 }
	 
	 public static List<GiftCommonModel> getOrderList(Context context,String userJid,int orderStatus,int mPageSize,int mCurrentPage,final OnResultListener<GiftCommonModel> listener, int priority,boolean bShouldCached, int orderType)  {
		 String url = ChildendConstant.GIFT_GET_ORDER;
		 final OnResultListener<GiftCommonModel> resultListener = listener;
		 LogUtil.e("--getOrderList--orderStatus--=", "--orderStatus="+orderStatus);
		 LogUtil.e("--getOrderList--url--=", url+"--createDate="+userJid);
			try {
				StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
					@Override
		            public void onResponse(String response) {
		            	LogUtil.e("--getOrderList response=", response);
		                JSONArray body_array = getJSONArray(TheApplication.getInstance(), response);
		            	if (body_array != null && body_array.length() > 0) {
		            		List<GiftCommonModel> mMyOrderList = GiftCommonModel.getMyOrderList(body_array);
		                	resultListener.onResult(mMyOrderList, null);
		            	}
		            }
		        },new Response.ErrorListener() {
		        	@Override
		            public void onErrorResponse(VolleyError error) {
		        		LogUtil.e("--getOrderList--error--=", error+"");
		        		resultListener.onResult(null, null);
		            }
		        })
		        {
		            @Override
		            protected Map<String, String> getParams()
		            {
		            	try {
		            		NewJsonUtil jsonUtil = new NewJsonUtil(TheApplication.getInstance());
		            		JSONObject body = new JSONObject();
		            		body.put("userjid", userJid);
		            		body.put("pageSize", ""+mPageSize);
		            		body.put("currentPage", ""+mCurrentPage);	
		            		body.put("orderstatus", orderStatus);
		            		String data = jsonUtil.generateRequest("getOrderList", "mid", "aid", "sid", "sign", body);
		            		Map<String, String> params = new HashMap<String, String>();
		            		params.put("data", data);
	                        return params;
	            		} catch (Exception e) {
	            			e.printStackTrace();
						}
		            	return null;
		            }
		        };
		        TheApplication.getInstance().addToRequestQueue(sr, "getOrderList");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("--getOrderList--e--=", "" + e);
				resultListener.onResult(null, null);
			}
			return null;
	 }
}
