/*
 * Carries one scratch-card goods item (text, picture addresses, a purchase link, score cost,
 * price, flags and ids) and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel flattens the fifteen fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order into a fresh instance. The two lists must stay in step: adding,
 * removing or reordering a field in one without the other moves every later read onto the wrong
 * value. The SCRATCH_GOODS_* strings spell the field names and serve as keys beside them.
 */
package com.eldevan.lele.gift.luckydraw.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScratchGoodsDetailsBean implements Parcelable{

	private int id;
	private String title;
	private String description;
	private String picture;
	private String bannerPicture;
	private String supporter;
	private String buyLink;
	private int consumpScore;
	private String createDate;
	private int isValidate;
	private int priority;
	/**
	 * This is the only floating-point field; it travels through writeDouble and readDouble, so
	 * changing its type here means changing both Parcel calls.
	 */
	private double price;
	private int isBanner;
	private int probabilityId;
	private int score;
	
	public static final String SCRATCH_GOODS_ID="id";
	public static final String SCRATCH_GOODS_TITLE="title";
	public static final String SCRATCH_GOODS_DESCRIPTION="description";
	public static final String SCRATCH_GOODS_BANNERPICTURE="bannerPicture";
	public static final String SCRATCH_GOODS_SUPPORTER="supporter";
	public static final String SCRATCH_GOODS_PICTURE="picture";
	public static final String SCRATCH_GOODS_BUYLINK="buyLink";
	public static final String SCRATCH_GOODS_CONSUMPSCORE="consumpScore";
	public static final String SCRATCH_GOODS_CREATEDATE="createDate";
	public static final String SCRATCH_GOODS_ISVALIDATE="isValidate";
	public static final String SCRATCH_GOODS_PRIORITY="priority";
	public static final String SCRATCH_GOODS_PRICE="price";
	public static final String SCRATCH_GOODS_ISBANNER="isBanner";
	public static final String SCRATCH_GOODS_PROBABILITYID="probabilityId";
	public static final String SCRATCH_GOODS_SCORE="score";
	
	/**
	 * Leaves every int at 0, price at 0.0 and every string null; createFromParcel starts from this
	 * state and then overwrites each field.
	 */
	public ScratchGoodsDetailsBean(){
		
	}
	
	// isBanner is accepted and stored
	public ScratchGoodsDetailsBean(int id,String title,String description,String picture,String bannerPicture
			,String supporter,String buyLink,int consumpScore,String createDate,int isValidate
			,int priority,double price,int isBanner,int probabilityId
			,int score) {
		this.id=id;
		this.title=title;
		this.description=description;
		this.picture=picture;
		this.bannerPicture=bannerPicture;
		this.supporter=supporter;
		this.buyLink=buyLink;
		this.consumpScore=consumpScore;
		this.createDate=createDate;
		this.isValidate=isValidate;
		this.priority=priority;
		this.price=price;
		this.isBanner=isBanner;
		this.probabilityId=probabilityId;
		this.score=score;
	};

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setBannerPicture(String bannerPicture) {
		this.bannerPicture = bannerPicture;
	}

	public String getBannerPicture() {
		return bannerPicture;
	}

	public void setSupporter(String supporter) {
		this.supporter = supporter;
	}

	public String getSupporter() {
		return supporter;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture() {
		return picture;
	}

	public void setBuyLink(String buyLink) {
		this.buyLink = buyLink;
	}

	public String getBuyLink() {
		return buyLink;
	}

	public void setConsumpScore(int consumpScore) {
		this.consumpScore = consumpScore;
	}

	public int getConsumpScore() {
		return consumpScore;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setIsValidate(int isValidate) {
		this.isValidate = isValidate;
	}

	public int getIsValidate() {
		return isValidate;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPrice() {
		return price;
	}

	public void setIsBanner(int isBanner) {
		this.isBanner = isBanner;
	}

	public int getIsBanner() {
		return isBanner;
	}

	public void setProbabilityId(int probabilityId) {
		this.probabilityId = probabilityId;
	}

	public int getProbabilityId() {
		return probabilityId;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	@Override
	public int describeContents() {
		// A value of 0 tells Android the flattened form holds no file descriptors, which matches
		// what is written: only ints, one double and strings.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: id, six strings, consumpScore, createDate, isValidate,
		// priority, price, isBanner, probabilityId, score. Reading any value out of this order
		// would misread it and every value after it.
		dest.writeInt(id);
		// writeString accepts null, and readString then returns null, so unset strings survive the
		// round trip as null.
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(picture);
		dest.writeString(bannerPicture);
		dest.writeString(supporter);
		dest.writeString(buyLink);
		dest.writeInt(consumpScore);
		dest.writeString(createDate);
		dest.writeInt(isValidate);
		dest.writeInt(priority);
		dest.writeDouble(price);
		dest.writeInt(isBanner);
		dest.writeInt(probabilityId);
		dest.writeInt(score);
	}
	
	/**
	 * Parcelable requires a public static field named CREATOR; Android looks it up by that name
	 * when unparceling, so renaming it breaks reading these objects back from a Parcel.
	 */
	public static final Parcelable.Creator<ScratchGoodsDetailsBean> CREATOR = new Parcelable.Creator<ScratchGoodsDetailsBean>() {

		@Override
		public ScratchGoodsDetailsBean createFromParcel(Parcel source) {
			// Fields are set without setters. isBanner is restored here, as in the full
			// constructor.
			ScratchGoodsDetailsBean beanAd = new ScratchGoodsDetailsBean();
			beanAd.id = source.readInt();
			beanAd.title=source.readString();
			beanAd.description=source.readString();
			beanAd.picture=source.readString();
			beanAd.bannerPicture=source.readString();
			beanAd.supporter=source.readString();
			beanAd.buyLink=source.readString();
			beanAd.consumpScore=source.readInt();
			beanAd.createDate=source.readString();
			beanAd.isValidate=source.readInt();
			beanAd.priority=source.readInt();
			// readDouble must sit between the priority and isBanner reads to mirror writeToParcel.
			beanAd.price=source.readDouble();
			beanAd.isBanner=source.readInt();
			beanAd.probabilityId=source.readInt();
			beanAd.score=source.readInt();
			return beanAd;
		}

		@Override
		public ScratchGoodsDetailsBean[] newArray(int size) {
			// Returns an array of nulls of the requested size, which Parcel fills when it reads a
			// typed array of these beans.
			return new ScratchGoodsDetailsBean[size];
		}
		
	};

}
