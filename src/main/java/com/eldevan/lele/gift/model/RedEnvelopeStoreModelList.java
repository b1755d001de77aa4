/*
 * Plain holder that pairs a title time and title content with a list of GiftModel entries and a
 * list of DynamicModel entries, plus a numeric title and a name. Each value is set and read
 * through its own accessor, and getCreateDate is the only logic.
 */
package com.eldevan.lele.gift.model;

import com.eldevan.lele.oldman.model.DynamicModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RedEnvelopeStoreModelList {

    private String  titleTime;
    private String titleContent;
    private List<GiftModel> Mlist;
    private  List<DynamicModel> mColectList;
    private long title;
    private String indentName;
    public List<DynamicModel> getmColectList() {
        return mColectList;
    }

    public void setmColectList(List<DynamicModel> mColectList) {
        this.mColectList = mColectList;
    }

    /**
     * Formats a millisecond timestamp as year/month/day in the default time zone, for example 0
     * gives 1970/01/01 in a UTC zone. It ignores the object's own fields.
     */
    public String getCreateDate(long timeMillis) {
        Date dat = new Date(timeMillis );
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(dat);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(gc.getTime());
    }
    public long getTitle() {
        return title;
    }

    public void setTitle(long title) {
        this.title = title;
    }

    public String getIndentName() {
        return indentName;
    }

    public void setIndentName(String indentName) {
        this.indentName = indentName;
    }
    public RedEnvelopeStoreModelList(){

    }

    /**
     * Keeps the given list reference as Mlist; the DynamicModel list and the numeric title stay
     * unset.
     */
    public RedEnvelopeStoreModelList(String titleTime, String titleContent, List<GiftModel> mlist) {
        this.titleTime = titleTime;
        this.titleContent = titleContent;
        Mlist = mlist;
    }

    public String getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(String titleTime) {
        this.titleTime = titleTime;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public List<GiftModel> getMlist() {
        return Mlist;
    }

    public void setMlist(List<GiftModel> mlist) {
        Mlist = mlist;
    }

}
