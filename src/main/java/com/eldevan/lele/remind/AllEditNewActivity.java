/*
 * Hosts either one or all four "new item" editor fragments in a ViewPager, depending on the
 * integer extra EXTRAS_SHOW_WHO. onCreate reads that extra and sets mCurrIndex to 0 only in
 * all-pages mode, then builds the title bar, the tab strip and the pager in that order. In
 * all-pages mode the tab clicks and the page-change listener both update mCurrIndex and call
 * titleColor, so the highlighted tab follows the visible page. The done button asks the fragment
 * chosen by mCurrIndex, or by the single-page mode, to save. Only when that save returns true does
 * the activity finish with RESULT_OK and a flag extra. The pager adapter adds each fragment to the
 * FragmentManager when its page is first needed and puts the fragment's view into the pager.
 */
package com.eldevan.lele.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.account.AccountModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.gift.common.GiftTitleBarView;
import com.eldevan.lele.remind.alarm.MemorialDayEditNewFragment;
import com.eldevan.lele.remind.alarm.RemindEditNewFragment;
import com.eldevan.lele.remind.alarm.TodoEditNewFragment;
import com.eldevan.lele.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AllEditNewActivity extends FragmentActivity implements View.OnClickListener{
    private static final String TAG="RemindAndTodoEditNewActivity";
    /**
     * Values of the EXTRAS_SHOW_WHO extra: 0 builds all four pages with the tab strip, and 1 to 4
     * each build a single page in the same order as the tabs.
     */
    public static final int EXTRAS_SHOW_ALL = 0;
    public static final int EXTRAS_SHOW_REMIND = 1;
    public static final int EXTRAS_SHOW_TODO = 2;
    public static final int EXTRAS_SHOW_MEMORIAL = 3;
    public static final int EXTRAS_SHOW_DAYS_MATTER = 4;
    public static final String EXTRAS_SHOW_WHO = "extras_show_who";

    private Context mContext = null;
    private AccountModel mAccountModel = null;
    private GiftTitleBarView mTitle = null;
    private ViewPager mViewPager = null;
    private RemindEditNewFragment mRemindFragment=null;
    private TodoEditNewFragment mTodoFragment=null;
    private MemorialDayEditNewFragment mMemorialDayFragment=null;
    private MemorialDayEditNewFragment mDaysMatterFragment=null;
    private LinearLayout mAllNewTitleLy=null;
    private LinearLayout mAllNewTitleLineLy = null;
    private TextView mRmindTv=null;
    private TextView mTodoTv=null;
    private TextView mMemorialTv=null;
    private TextView mDaysMatterTv=null;
    private ImageView mRmindImg=null;
    private ImageView mTodoImg=null;
    private ImageView mMemorialImg=null;
    private ImageView mDaysMatterImg=null;

    private FragmentManager mFragmentManager=null;
    private List<Fragment> mFragments=null;
    /**
     * Stays -1 in single-page mode, so the save handler chooses its branch by the mode instead. In
     * all-pages mode it holds the selected page index, which matches the tab order used by onClick
     * and titleColor.
     */
    private int mCurrIndex=-1;
    private int mShowWhoFragment=0;
    /**
     * Bound to the main looper so the delayed finish() posted from the back button runs on the UI
     * thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());
    private int mTypedValue;
    private HeightManager mHeightManager=null;
    private FontManagerImpl mFontManager=null;
    private HeightManager.LELE_MODE mLeleMode=null;

    private int mItemHeight;
    private int mIconHeight;
    private int mItemTitleSize;
    private int mItemHintSize;
    private int mItemMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remind_and_todo_edit);
        mContext = this;
        mAccountModel = TheApplication.mAccountController.getAccountInfo(mContext, false);
        // A missing extra reads as 0, so the activity falls back to the all-pages layout.
        mShowWhoFragment=getIntent().getIntExtra(EXTRAS_SHOW_WHO, 0);
        if(mShowWhoFragment==EXTRAS_SHOW_ALL){
            mCurrIndex=0;
        }
        // The young default mode selects the Children size set; every other mode uses the Parent
        // sizes.
        if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }

        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;

        mTypedValue = TypedValue.COMPLEX_UNIT_PX;

        mItemHeight = (int) mHeightManager.getLeleMsgListHeight(mLeleMode);
        mIconHeight =mHeightManager.getLeleIconHeight(mLeleMode);
        mItemTitleSize = mFontManager.getLeleListTitleSize(mLeleMode);
        mItemHintSize = mFontManager.getLeleListHintSize(mLeleMode);
        mItemMargin = mHeightManager.getLeleLeftMargin(mLeleMode);
        // initViews must run after mCurrIndex is set, because its titleColor call reads it to pick
        // the highlighted tab. Tab clicks reach mViewPager only after initAgeViewPager has
        // assigned it.
        initTitleBar(mShowWhoFragment);
        initViews();
        initAgeViewPager(mShowWhoFragment);
    }

    /**
     * 初始化标题栏下的四个分类标签，只有显示全部时才可见
     */
    private void initViews(){
        mAllNewTitleLy=(LinearLayout)findViewById(R.id.ly_remid_all_new_title);
        mAllNewTitleLineLy=(LinearLayout)findViewById(R.id.ly_remid_all_new_title_bg);
        // Tab views are looked up only in all-pages mode. chocieColorAndBg dereferences them, so
        // titleColor must only run in that mode; the hidden tabs and the absent page listener keep
        // it from running otherwise.
        if(mShowWhoFragment ==EXTRAS_SHOW_ALL ){
            mRmindTv=(TextView)findViewById(R.id.add_remind_share);
            mRmindTv.setOnClickListener(this);
            mTodoTv=(TextView)findViewById(R.id.add_todo_share);
            mTodoTv.setOnClickListener(this);
            mMemorialTv=(TextView)findViewById(R.id.add_memorial_share);
            mMemorialTv.setOnClickListener(this);
            mDaysMatterTv=(TextView)findViewById(R.id.add_days_matter_share);
            mDaysMatterTv.setOnClickListener(this);

            mRmindImg=(ImageView)findViewById(R.id.add_remind_share_bg);
            mTodoImg=(ImageView)findViewById(R.id.add_todo_share_bg);
            mMemorialImg=(ImageView)findViewById(R.id.add_memorial_bg);
            mDaysMatterImg=(ImageView)findViewById(R.id.add_days_matter_share_bg);

            titleColor();
            mAllNewTitleLy.setVisibility(View.VISIBLE);
            mAllNewTitleLineLy.setVisibility(View.VISIBLE);

        }else{
            mAllNewTitleLy.setVisibility(View.GONE);
            mAllNewTitleLineLy.setVisibility(View.GONE);
        }
    }

    private void initAgeViewPager(int who){
        mViewPager=(ViewPager)findViewById(R.id.share_fragment_pager);
        mFragments=new ArrayList<>();
        switch (who){
            case EXTRAS_SHOW_REMIND:
                mRemindFragment=new RemindEditNewFragment();
                mFragments.add(mRemindFragment);
                break;
            case EXTRAS_SHOW_TODO:
                mTodoFragment=new TodoEditNewFragment();
                mFragments.add(mTodoFragment);
                break;
            case EXTRAS_SHOW_MEMORIAL:
                mMemorialDayFragment=new MemorialDayEditNewFragment();
                mMemorialDayFragment.setType(1);
                mFragments.add(mMemorialDayFragment);
                break;
            case EXTRAS_SHOW_DAYS_MATTER:
                mDaysMatterFragment=new MemorialDayEditNewFragment();
                mDaysMatterFragment.setType(2);
                mFragments.add(mDaysMatterFragment);
                break;
            default:
                mRemindFragment=new RemindEditNewFragment();
                mTodoFragment=new TodoEditNewFragment();
                mMemorialDayFragment=new MemorialDayEditNewFragment();
                mMemorialDayFragment.setType(1);
                mDaysMatterFragment=new MemorialDayEditNewFragment();
                mDaysMatterFragment.setType(2);
                /** 将多个页面Fragment对象添加到ArrayList */
                mFragments.add(mRemindFragment);
                mFragments.add(mTodoFragment);
                mFragments.add(mMemorialDayFragment);
                mFragments.add(mDaysMatterFragment);
                mViewPager.setCurrentItem(0);
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                break;
        }
        // The adapter is set last, after mFragments is filled, because getCount and
        // instantiateItem read the list directly.
        mFragmentManager=getSupportFragmentManager();
        mViewPager.setAdapter(new ReminPageFragmentAdapter(mFragmentManager));
    }


    /**
     * 四个标题字体和背景的颜色设置
     */
    private void chocieColorAndBg(int textColor1,int textColor2,int textColor3,int textColor4,
                                  int isShow1,int isShow2,int isShow3,int isShow4) {
        // Arguments come in tab order. titleColor passes exactly one selected colour and one
        // VISIBLE underline; INVISIBLE keeps the other underline images' layout space, so the tabs
        // don't shift.
        mRmindTv.setTextColor(textColor1);
        mTodoTv.setTextColor(textColor2);
        mMemorialTv.setTextColor(textColor3);
        mDaysMatterTv.setTextColor(textColor4);

        mRmindImg.setVisibility(isShow1);
        mTodoImg.setVisibility(isShow2);
        mMemorialImg.setVisibility(isShow3);
        mDaysMatterImg.setVisibility(isShow4);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id to its page index 0 to 3, matching the order of mFragments. Any other
        // id leaves mCurrIndex unchanged.
        switch (v.getId()) {
            case R.id.add_remind_share:
                mCurrIndex=0;
                break;
            case R.id.add_todo_share:
                mCurrIndex=1;
                break;
            case R.id.add_memorial_share:
                mCurrIndex=2;
                break;
            case R.id.add_days_matter_share:
                mCurrIndex=3;
                break;
            default:
                break;
        }
        // titleColor is also called directly, so the highlight is refreshed even when the tapped
        // tab is already the current page and no page-selected callback fires.
        mViewPager.setCurrentItem(mCurrIndex);
        titleColor();
    }

    /**
     * 四个标题的底色及图标的设置
     */
    private void titleColor(){
        /** 字体颜色设置 */
        int titSelectColor=getResources().getColor(R.color.common_color_red);
        int titDefColor=getResources().getColor(R.color.common_color_graydk1_text);
        // Example: with mCurrIndex 2, only the memorial tab text turns red and only its underline
        // image is visible. The default case, reached for example by -1, highlights the first tab
        // just as case 0 does.
        switch (mCurrIndex) {
            case 0:
                chocieColorAndBg(titSelectColor,titDefColor,titDefColor,titDefColor,View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
                break;
            case 1:
                chocieColorAndBg(titDefColor, titSelectColor, titDefColor, titDefColor, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            case 2:
                chocieColorAndBg(titDefColor,titDefColor,titSelectColor,titDefColor,View.INVISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE);
                break;
            case 3:
                chocieColorAndBg(titDefColor,titDefColor,titDefColor,titSelectColor,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.VISIBLE);
                break;
            default:
                chocieColorAndBg(titSelectColor,titDefColor,titDefColor,titDefColor,View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
                break;
        }
    }

    /***** viewpager的滑动监听器 ******/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is an index into mFragments; this listener only exists in all-pages mode,
            // where the list order matches the tab order.
            mCurrIndex=position;
            titleColor();
        }
    }



    /**
     * Sets the title text from who: values 1 to 4 pick a per-type string, and 0 or any other value
     * keeps the add_share string.
     */
    private void initTitleBar(final int who){
        mTitle = (GiftTitleBarView) findViewById(R.id.remind_title);
        mTitle.setTitleBackground(R.color.white, true);
        mTitle.setTitleOperaImageRes(R.drawable.icon_done);
        mTitle.setTitleBackImageRes(R.drawable.happy_title_back_normal);
        String titleText=getString(R.string.add_share);
        switch (who){
            case 1://只有提醒
                titleText=getString(R.string.remind);
                break;
            case 2://只有约定
                titleText=getString(R.string.todo);
                break;
            case 3://只有纪念日
                titleText=getString(R.string.clockType_memoryday);
                break;
            case 4:
                titleText=getString(R.string.clockType_fitness);
                break;
            default:
                break;
        }
        mTitle.setTitleMidText(titleText);
        mTitle.setTitleMidTextColor(getResources().getColor(R.color.black));
        mTitle.setTitleOperationShow(true);
        mTitle.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
            @Override
            public void onTitleOperationClickListener() {
                Intent intent = new Intent();
                // mCurrIndex is the page index (0..3) when all pages are shown, otherwise -1
                if(mCurrIndex==0 || who ==EXTRAS_SHOW_REMIND){
                    // A false save returns before setResult, so the activity stays open and no
                    // result is delivered.
                    if(!mRemindFragment.saveRemindAlarn()) return;
                    intent.putExtra("NewRemindAlarm", true);
                } else if(mCurrIndex==1 || who ==EXTRAS_SHOW_TODO){
                    if(!mTodoFragment.saveTodoAlarm()) return;
                    intent.putExtra("NewTodoAlarm", true);

                } else if(mCurrIndex==2 || who ==EXTRAS_SHOW_MEMORIAL){
                    if(!mMemorialDayFragment.saveMemorialAlarm()) return;
                    intent.putExtra("NewFestvalAlarm", true);

                }else if(mCurrIndex==3 || who ==EXTRAS_SHOW_DAYS_MATTER){
                    if(!mDaysMatterFragment.saveMemorialAlarm()) return;
                    // The memorial and days-matter pages both set the same "NewFestvalAlarm" key,
                    // so the caller cannot tell them apart by the extra alone.
                    intent.putExtra("NewFestvalAlarm", true);
                }

                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onTitleBackClickListener() {
                // peekDecorView can return null when the window's decor has not been created,
                // hence the check before asking for the window token.
                View view = getWindow().peekDecorView();//用来操作软件盘
                if (view != null) {
                    CommonUtil.hideSoftInput(mContext, view.getWindowToken());
                }
                if (mHandler != null) {
                    // finish() runs 400 ms after the soft-input hide request instead of
                    // immediately.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 400);
                }
            }


        });
    }

    /**
     * Each page is a fragment's root view, and this adapter handles the fragment transactions
     * itself rather than using a fragment pager adapter.
     */
    public class ReminPageFragmentAdapter extends PagerAdapter {

        private FragmentManager mFragmentManager = null;

        public ReminPageFragmentAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public int getCount() {
            // 1 in single-page mode, 4 in all-pages mode.
            return mFragments.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the fragment's view, so a plain identity comparison with the
            // page view is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Only the view is detached; the fragment stays added to the manager, so a later
            // instantiateItem skips the transaction and just re-adds the view.
            container.removeView(mFragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = mFragments.get(position);
            if(!fragment.isAdded()) { // 如果fragment还没有added
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                // The fragment is added without a container id, tagged with its simple class name.
                // The manager therefore does not place its view; the adapter inserts it into the
                // pager below.
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commit();

                /**
                 * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
                 * 会在进程的主线程中，用异步的方式来执行。 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
                 * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
                 */
                mFragmentManager.executePendingTransactions();
            }

            // The view exists here because the pending add was executed synchronously above. The
            // parent check stops the same view from being added twice, which ViewGroup.addView
            // rejects with an exception.
            if(fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }

            return fragment.getView();
        }

    }
}
