/*
 * Shows a shop registration form, sizes its widgets from the app-wide font and height managers,
 * and sends the typed values through ChildendUtils.commitData when the title bar's operation icon
 * is tapped. The outcome comes back as an Event.GoodShopEvent on the default EventBus, which
 * clears mCommitting and shows a success or failure toast. onCreate has to read every size and
 * padding before the styling methods run, and initView has to run before setTextColorAndSize,
 * setViewMargin and setViewHight, because those three use the views it looks up. The activity
 * stays registered on EventBus from onCreate until onDestroy.
 */
package com.eldevan.lele.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.lele.Event;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.YoungMainActivity;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.goodshop.recommend.GoodShopRecommend;
import com.eldevan.lele.network.ChildendUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RegisterProducerActivity extends BaseActivity {
    // Member variables.
    private RegisterProducerActivity mContext;
    private FontManagerImpl mFontManagerImpl;
    private HeightManager mHeightManager;
    protected List<Integer> result;
    private GiftTitleBarView mTitle;
    //店铺名称
    private TextView mShopName ;
    private EditText mEditShopName ;
    //店铺链接
    private TextView mShopLink;
    private EditText mEditShopLink;
    //经营分类
    private FrameLayout mShopClassfilyLayout;
    private TextView mShopClassfily;
    private EditText mEditShopClassfily;
    private ImageView mEditClassfilyMore;
    //经营分类1
    private FrameLayout mShopClassfilyLayout1;
    private EditText mEditShopClassfily1;
    private ImageView mEditClassfilyMore1;
    //店铺介绍
    private TextView mShopIntroduce;
    private EditText mEditShopIntroduce;
    //联系方式
    private TextView mShopConnectWay;
    //联系人
    private TextView mShopConnecter;
    private EditText mEditShopconnecter;
    //QQ
    private TextView mShopQQ;
    private EditText mEditShopQQ;
    //手机
    private TextView mShopPhone;
    private EditText mEditShopPhone;
    //微信
    private TextView mShopWeChat;
    private EditText mEditShopWeChat;
    //官方网
    private TextView mLiwubaoWeb;

    //提交数据
    private String name,storeLink,description,charge,QQ,mobile,wechat,tag1,tag2;

    //实名注册说明
    private TextView mRegisterNote;

    //字体大小
    private int mSize40,mSize46,mSize42;
    /**
     * Unit argument for every setTextSize call here; onCreate sets it to 0, which is
     * TypedValue.COMPLEX_UNIT_PX, so mSize40, mSize42 and mSize46 are applied as raw pixels.
     */
    private int mType;
    //Padding
    private int mPadding20,mPadding30,mPadding40,mPadding70,mPadding110;
    //Height
    private int mHeight220;
    //Width
    private int mWidth330;

    private LinearLayout mAllContent;
    // True while a submission is waiting for its GoodShopEvent.
    private boolean mCommitting;
    
    /**
     * Copies the current text of each input box into the submit fields that
     * onTitleOperationClickListener then passes to CommitTheData; an empty box gives an empty
     * string, and nothing here checks the values.
     */
    private void getShopperInfo(){
        name = mEditShopName.getText().toString();
        storeLink = mEditShopLink.getText().toString();
        description = mEditShopIntroduce.getText().toString();
        charge = mEditShopconnecter.getText().toString();
        QQ = mEditShopQQ.getText().toString();
        mobile = mEditShopPhone.getText().toString();
        wechat = mEditShopWeChat.getText().toString();
        // tag1 and tag2 come from the two business-category boxes, in that order.
        tag1 = mEditShopClassfily.getText().toString();
        tag2 = mEditShopClassfily1.getText().toString();
    }
    
    /**
     * findViewById returns null for an id that is missing from register_shop_layout, and the
     * styling methods would then throw NullPointerException, so those methods must run only after
     * this one.
     */
    private void initView(){
        mAllContent = (LinearLayout) findViewById(R.id.all_content);

        mRegisterNote = (TextView) findViewById(R.id.register_note);
        
        mShopName = (TextView)findViewById(R.id.shop_name);
        mEditShopName = (EditText) findViewById(R.id.edit_shop_name);
        
        mShopLink = (TextView) findViewById(R.id.shop_link);
        mEditShopLink = (EditText) findViewById(R.id.edit_shop_link);
        
        mShopClassfilyLayout = (FrameLayout) findViewById(R.id.edit_shop_classfily_layout);
        mShopClassfily = (TextView) findViewById(R.id.shop_classfily);
        mEditShopClassfily = (EditText) findViewById(R.id.edit_shop_classfily);
        mEditClassfilyMore = (ImageView) findViewById(R.id.edit_classfily_more);
        
        mShopClassfilyLayout1 = (FrameLayout) findViewById(R.id.edit_shop_classfily_layout1);
        mEditShopClassfily1 = (EditText) findViewById(R.id.edit_shop_classfily1);
        mEditClassfilyMore1 = (ImageView) findViewById(R.id.edit_classfily_more1);
        
        mShopIntroduce = (TextView) findViewById(R.id.shop_introduce);
        mEditShopIntroduce = (EditText) findViewById(R.id.edit_shop_introduce);
        
        mShopConnectWay = (TextView)findViewById(R.id.shop_connect_way);
        
        mShopConnecter = (TextView)findViewById(R.id.shop_connecter);
        mEditShopconnecter = (EditText) findViewById(R.id.edit_shop_connecter);
        
        // The QQ label and box use the ids shop_aa and edit_shop_aa.
        mShopQQ = (TextView) findViewById(R.id.shop_aa);
        mEditShopQQ =  (EditText) findViewById(R.id.edit_shop_aa);
        
        mShopPhone = (TextView)findViewById(R.id.shop_phone);
        mEditShopPhone = (EditText) findViewById(R.id.edit_shop_phone);
        
        mShopWeChat = (TextView) findViewById(R.id.shop_wechat);
        mEditShopWeChat = (EditText) findViewById(R.id.edit_shop_wechat);
        
        mLiwubaoWeb = (TextView) findViewById(R.id.liwubao_web);
    }
    
    /**
     * Sets the width, not the height, of both category frames to mWidth330 by changing their
     * existing LayoutParams in place; this works without requestLayout only because onCreate calls
     * it before the first layout pass.
     */
    private void setViewHight(){
        mShopClassfilyLayout.getLayoutParams().width = mWidth330 ;
        mShopClassfilyLayout1.getLayoutParams().width = mWidth330 ;
    }

    /**
     * Each field label gets mPadding40 above and mPadding20 below; the side padding on mAllContent
     * gives the whole form its mPadding40 margins.
     */
    private void setViewMargin(){
        mEditShopIntroduce.setPadding(0, 0, mPadding20, 0);
        mAllContent.setPadding(mPadding40, 0, mPadding40, 0);

        mRegisterNote  .setPadding(mPadding40, mPadding20, mPadding40, mPadding30);

        mShopName.setPadding(0, mPadding40, 0, mPadding20);
        mShopLink.setPadding(0, mPadding40, 0, mPadding20);
        mShopClassfily.setPadding(0, mPadding40, 0, mPadding20);
        mEditClassfilyMore.setPadding(0, 0, mPadding20, 0);
        mEditClassfilyMore1.setPadding(0, 0, mPadding20, 0);
        mShopIntroduce.setPadding(0, mPadding40, 0, mPadding20);
        mShopConnecter.setPadding(0, mPadding40, 0, mPadding20);
        // The contact-details heading gets more space (mPadding70 above, mPadding40 below) to set
        // it apart from the shop fields.
        mShopConnectWay.setPadding(0, mPadding70, 0, mPadding40);
        // No top padding here because this label comes right after the contact heading, which
        // already adds mPadding40 below itself.
        mShopQQ.setPadding(0, 0, 0, mPadding20);
        mShopPhone.setPadding(0, mPadding40, 0, mPadding20);
        mShopWeChat.setPadding(0, mPadding40, 0, mPadding20);
        
        // Bottom padding on the last input box leaves room at the end of the form.
        mEditShopWeChat.setPadding(0, 0, 0, mPadding70);
        
        mLiwubaoWeb.setPadding(mPadding40, mPadding40, mPadding40, mPadding40);
    }
    
    /**
     * Labels use mSize40, the registration note mSize46 and the footer link mSize42; the input
     * boxes are not changed here and keep their layout sizes.
     */
    private void setTextColorAndSize() {
        mRegisterNote.setTextSize(mType, mSize46);
        mRegisterNote.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));

        mShopName.setTextSize(mType, mSize40);
        mShopName.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopLink.setTextSize(mType, mSize40);
        mShopLink.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopClassfily.setTextSize(mType, mSize40);
        mShopClassfily.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopIntroduce.setTextSize(mType, mSize40);
        mShopIntroduce.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopConnecter.setTextSize(mType, mSize40);
        mShopConnecter.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopConnectWay.setTextSize(mType, mSize40);
        mShopConnectWay.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopQQ.setTextSize(mType, mSize40);
        mShopQQ.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopPhone.setTextSize(mType, mSize40);
        mShopPhone.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        mShopWeChat.setTextSize(mType, mSize40);
        mShopWeChat.setTextColor(mContext.getResources().getColor(R.color.common_color_black2_text));
        
        mLiwubaoWeb.setTextSize(mType, mSize42);
        mLiwubaoWeb.setTextColor(mContext.getResources().getColor(R.color.common_color_graydk_black_text));
    }
    // 设置title栏
    private void initTitleLayout() {
        // Only the title bar is looked up here, so this can run before initView.
        mTitle = (GiftTitleBarView) findViewById(R.id.register_shop_title);
        mTitle.setTitleMidText(R.string.shop_register); // 设置标题
        mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);// 设置后退按钮图片
        mTitle.setTitleMidTextColor(
                this.getResources().getColor(R.color.common_color_black2_text));
        mTitle.setTitleBackground(R.color.common_color_white, true);
        mTitle.setTitleOperationShow(true);// 设置右上角按钮是否可见
        mTitle.setTitleOperaImageRes(R.drawable.icon_done1);
        // A tap re-reads the boxes and submits, unless a submission is still waiting for its
        // GoodShopEvent. Swapping the icon to icon_done_n changes only its look.
        mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
                // Ignores further taps while a submission is waiting, so one tap sends one commit.
                if (mCommitting) {
                    return;
                }
                // The flag is set before reading and submitting, so a second tap that comes during
                // the commit call is also ignored.
                mCommitting = true;
                //点击对号图标
                mTitle.setTitleOperaImageRes(R.drawable.icon_done_n);
                //读取输入框的内容
                getShopperInfo();
                //提交数据
                CommitTheData(name,storeLink,description,charge,QQ,mobile,wechat,tag1,tag2);
            }

            // Instead of just returning to the caller, this opens GoodShopRecommend with
            // EXTRA_INDEX 0 and then finishes this screen; overridePendingTransition is called
            // right after startActivity so the slide animation applies to that switch.
            @Override
            public void onTitleBackClickListener() {
                //默认返回父目录了
                Intent intent = new Intent();
                intent.setClass(mContext, GoodShopRecommend.class);
                intent.putExtra(YoungMainActivity.EXTRA_INDEX, 0);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_shop_layout);
        // Registration lets EventBus call onEvent with GoodShopEvent results, and it is paired
        // with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mContext = this;
        mFontManagerImpl = TheApplication.mFontManager;
        mHeightManager = TheApplication.mHeightManager;
        // 0 is TypedValue.COMPLEX_UNIT_PX.
        mType = 0;
        // font size
        mSize40 = mFontManagerImpl.getFontSize(
                FontManagerImpl.TEXT_LEVEL_0_3, false);
        // Text levels 0_3, 0_5 and 0_8 give the label, footer and note sizes.
        mSize42 = mFontManagerImpl.getFontSize(
                FontManagerImpl.TEXT_LEVEL_0_5, false);
        mSize46 = mFontManagerImpl.getFontSize(
                FontManagerImpl.TEXT_LEVEL_0_8, false);

        // Padding
        mPadding20 = mHeightManager.getLeleViewHeight20();
        mPadding30 = mHeightManager.getLeleViewHeight30();
        // Horizontal spacing comes from the width-40 getter, while the other paddings come from
        // height getters.
        mPadding40 = mHeightManager.getLeleViewWidth40();
        mPadding70 = mHeightManager.getLeleViewHeight70();
        mPadding110= mHeightManager.getLeleViewHeight110();

        // Height
        mHeight220 = mHeightManager.getLeleViewHeight220();

        // Width
        mWidth330 = mHeightManager.getLeleViewWidth330();

        // Runs after every size field is set, because the styling methods below read those fields.
        initTitleLayout();
        initView();
        setTextColorAndSize();
        setViewMargin();
        setViewHight();
    }
    
    /**
     * Runs for each GoodShopEvent posted while the activity is registered, including events from
     * submissions that did not start here.
     */
    public void onEvent(Event.GoodShopEvent pEvent){
        // Cleared on both success and failure, so the user can tap again to resubmit after a
        // failed registration.
        mCommitting = false;
        if(pEvent.isSuccess){
            //显示注册成功
            RuyiToast.show(mContext, R.string.good_shop_rigester_suceess);
        }else{
            RuyiToast.show(mContext, R.string.good_shop_rigester_flail);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep a reference to the finished activity and still call
        // onEvent on it.
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Back finishes with the same slide animation as the title back button but does not open
     * GoodShopRecommend; it still returns the result of super.onKeyDown, and every other key goes
     * straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            mContext.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;
        
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    //提交
    private void CommitTheData(String name, String storeLink,
            String description, String charge, String QQ, String mobile,
            String wechat, String tag1, String tag2){
        // Passes this activity, null and then the nine values in the order of the signature;
        // nothing comes back here, so the activity learns the outcome only through onEvent.
        ChildendUtils.commitData(mContext, null, name,
                storeLink,
                description, charge,
                QQ, mobile,
                wechat, tag1, tag2);
    }
    
}
