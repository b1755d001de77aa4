package com.eldevan.lele.shop;

import java.io.Serializable;

/**
 * Passed between screens as a Serializable intent extra under EXTRA_COMMODITY_BEAN. The fixed
 * serialVersionUID lets stored instances be read back after compatible field changes.
 */
public class CommodityBean implements Serializable {
	
	private static final long serialVersionUID = 7244011741444976482L;
	public static final String EXTRA_COMMODITY_BEAN ="CommodityBean";
	public static final String EXTRA_COMMODITY_URL ="CommodityUrl";

	public int commodity_id ;//主键
	public String commodity_name;//商品名称
	public int commodity_productId ;//商品ID
	public String commodity_description ;//商品描述
	public int commodity_categoryId ;//商品显示分类ID
	public int commodity_typeId ;//商城标签ID
    public int commodity_freight;//商品运费
	public int commodity_buyCount ;//总购买数量
	public int commodity_price ;//商品售价
	public String commodity_uploadDate ;//上架时间
	public String commodity_userjid;	//上传用户的jid
	public String commodity_tbUrl	 ;//淘宝链接
	public int commodity_isvalid ;//是否有效 1：有效 0：已下架
	public int commodity_isCollect ;//是否收藏1：收藏 0：未收藏
	public String commodity_descPic ;//商品描述图片
	public String commodity_preview ;//商品预览图
}
