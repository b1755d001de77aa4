/*
 * Plain payload classes, each holding the values given to its constructor, with no behaviour of
 * their own. Some expose public fields and others private fields with getters. Classes with empty
 * constructors carry no data and are told apart by type alone.
 */
package com.eldevan.lele;

import com.eldevan.common.account.BindshipModel;
import com.eldevan.lele.gift.model.GiftModel;
import com.eldevan.lele.gift.model.PropertyModel;
import com.eldevan.lele.msg.extras.RecentMsgModel;
import com.gotye.api.bean.GotyeMessage;

import java.util.List;

public class Event {

    public static class CustomEvent {

        public boolean update;

        public CustomEvent(boolean post) {
            // Stores the constructor's post argument under the name update.
            update = post;
        }
    }

    /**
     * The two constructors fill different fields: the int form leaves isrefreshFeedback false, and
     * the boolean form leaves type at 0.
     */
    public static class RemindShareEvent {

        public int type;
        public boolean isrefreshFeedback;

        public RemindShareEvent(int t) {
            type = t;
        }

        public RemindShareEvent(boolean isRefresh){
            isrefreshFeedback = isRefresh;
        }
    }

    public static class ThridLogin {
        public String mThridKeyID;
        public String mNickName;
        public String mOpenID;
        /**
         * The default is always overwritten, since the only constructor sets mLogin.
         */
        public boolean mLogin = false;

        public ThridLogin(String nickname, String thridKeyID, String openID, boolean login) {
            mNickName = nickname;
            mThridKeyID = thridKeyID;
            mOpenID = openID;
            mLogin = login;
        }
    }

    public static class DownloadRemindEvent {
        private String mUserjid;

        public DownloadRemindEvent(String userjid) {
            mUserjid = userjid;
        }

        public String getUserjid() {
            return mUserjid;
        }
    }

    /**
     * Marker event with no fields; receiving this type is the whole signal.
     */
    public static class finishParentMainEvent {
        public finishParentMainEvent() {
        }
    }

    public static class finishYoungMainEvent {
        public finishYoungMainEvent() {
        }
    }

    public static class ChatEvent {
        private List<GotyeMessage> mList;
        private int mWhat;

        public ChatEvent(List<GotyeMessage> list, int what) {
            mList = list;
            mWhat = what;
        }

        public List<GotyeMessage> getList() {
            return mList;
        }

        public int getWhat() {
            return mWhat;
        }
    }

    /**
     * Fields are package-private; only isLogin has a getter, so msgList and unReadMsgCount are
     * read directly inside the package.
     */
    public static class MessgeEvent {
        boolean isLogin;
        List<RecentMsgModel> msgList;
        int unReadMsgCount;

        /**
         * The Boolean argument is unboxed into a boolean field, so passing null throws
         * NullPointerException.
         */
        public MessgeEvent(Boolean isLogin, List<RecentMsgModel> msgList, int unReadMsgCount) {
            this.msgList = msgList;
            this.isLogin = isLogin;
            this.unReadMsgCount = unReadMsgCount;
        }

        public boolean isLogin() {
            return isLogin;
        }
    }

    public static class ContactsEvent {
        List<BindshipModel> bindList;

        public ContactsEvent(List<BindshipModel> bindList) {
            this.bindList = bindList;
        }
    }

    public static class YoungMainEvent {
        private boolean isLogin;

        /**
         * Same unboxing as MessgeEvent: a null argument throws NullPointerException.
         */
        public YoungMainEvent(Boolean isLogin) {
            this.isLogin = isLogin;
        }

        public boolean isLogin() {
            return isLogin;
        }
    }

    public static class ClassificationEvent {
        /**
         * Codes 1 to 4 that a caller can pass as type. They are static but not final.
         */
        public static int INIT_LEVEL_1 = 1;
        public static int INIT_LEVEL_2 = 2;
        public static int UPDATE_LEVEL_2 = 3;
        public static int NO_DATE = 4;
        public int type;

        public ClassificationEvent(int type) {
            this.type = type;
        }
    }

    public static class GoodShopEvent {

        public boolean isSuccess;

        /**
         * The constructor argument teamIsUpgrade is stored as isSuccess.
         */
        public GoodShopEvent(boolean teamIsUpgrade) {
            isSuccess = teamIsUpgrade;
        }
    }

    public static class AllSignEvent {
        public String mUserjid;

        public AllSignEvent(String userjid) {
            mUserjid = userjid;
        }
    }

    public static class GiftCollectionEvent {
        public String mUserjid;
        /**
         * Replaced by the constructor argument in every case.
         */
        public boolean mSynchronizeContacts = false;

        public GiftCollectionEvent(String userjid, boolean synchronizeContacts) {
            mUserjid = userjid;
            mSynchronizeContacts = synchronizeContacts;
        }
    }

    public static class GiftCommodityEvent {
        public List<GiftModel> mGiftList;

        public GiftCommodityEvent(List<GiftModel> giftList) {
            mGiftList = giftList;
        }
    }

    public static class AccountLoginEvent {
        public AccountLoginEvent() {
        }
    }

    public static class GiftPropertyEvent {
        public List<PropertyModel> mPropertyList;

        public GiftPropertyEvent(List<PropertyModel> propertyList) {
            mPropertyList = propertyList;
        }
    }
}
