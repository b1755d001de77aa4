package com.eldevan.lele.remind.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.eldevan.lele.remind.AllEditNewActivity;
import com.eldevan.lele.remind.ShareRemindActivity;

public class TodoListActivity extends FragmentActivity implements TodoListFragment.UpdataTitleUnFinishCount{
    private String TAG = "RecordFragment";
    private HappyTopBarView mTitle;
    private Context mContext;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    private int mTypedValue;
    private int mHintGeneralSize;
    private TodoListFragment mTodoListFragment;
    public static final int REQUEST_CODE_ALARM_TYPE = 10;
    /**
     * Set from the editor's reply to request 3; each reply overwrites it, so a later reply with
     * false clears an earlier true.
     */
    private boolean mIsNewTodo = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_list_activity);
        mContext = this;
        mHeightManager = TheApplication.mHeightManager;
        mFontManager = TheApplication.mFontManager;
        mTypedValue = TypedValue.COMPLEX_UNIT_PX;
        mHintGeneralSize = mFontManager.getGeneralHintSize();
        initTitleBar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reuses a fragment the FragmentManager has already restored into the container and adds a
        // new one only when none is there, so a recreated activity does not get two list
        // fragments.
        mTodoListFragment = (TodoListFragment) fragmentManager.findFragmentById(R.id.todo_fragment_ly);
        if (mTodoListFragment == null) {
            mTodoListFragment = new TodoListFragment();
            fragmentTransaction.add(R.id.todo_fragment_ly, mTodoListFragment);
            fragmentTransaction.commit();
        }

    }

    private void initTitleBar() {
        mTitle = (HappyTopBarView) findViewById(R.id.remind_list_title);

      mTitle.setLeftTextViewVisible(true);
	   mTitle.setLeftText(R.string.todos);
        mTitle.setRightAddRelaVisible(true);
        mTitle.setRightConfirmBtnVisible(false);

        mTitle.setOnLeftImageClickListener(new HappyTopBarView.OnLeftImageClickListener() {

            @Override
            public void onLeftImageClickListener() {
                Intent intent = new Intent();
                // Reports a new to-do if either the fragment or this activity saw one;
                // onBackPressed sends the same result.
                intent.putExtra("NewTodoAlarm", mTodoListFragment.mIsNewTodo || mIsNewTodo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        
        mTitle.setRightSearchRelaVisible(true);
        mTitle.setRightSearchBackground(R.drawable.icon_title_share);
        mTitle.setOnRightSearchClickListener(new HappyTopBarView.OnRightSearchClickListener() {
            
            @Override
            public void onRightSearchClickListener() {
                Intent intent = new Intent(mContext, ShareRemindActivity.class);
                startActivity(intent);
            }
        });

        mTitle.setOnRightAddClickListener(new HappyTopBarView.OnRightAddClickListener() {
            @Override
            public void onRightAddClickListener() {
                Intent intentRemind = new Intent(mContext, AllEditNewActivity.class);
                intentRemind.putExtra("extras_show_who", AllEditNewActivity.EXTRAS_SHOW_TODO);
                // Request code 3 matches the check in onActivityResult, which reloads the list.
                startActivityForResult(intentRemind, 3);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("NewTodoAlarm", mTodoListFragment.mIsNewTodo || mIsNewTodo);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }
    
    @Override
  	public void onResume() {
    	super.onResume();
    	Log.i("///////////////onResum", "------------------");
  	}
    
    @Override
  	public void onStop() {
    	
    	super.onStop();
    	
  	}
    
    @Override
    public void onDestroy() {
      
    	super.onDestroy();
    	
    }

    @Override
    public void updataUnFinishCount(int count) {
		if(count > 0){
			mTitle.setLeftText(getString(R.string.un_finish_todos, count));
		}else{
			mTitle.setLeftText(getString(R.string.todos));
		}

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a RESULT_OK reply with data to request 3 is read, and the fragment reloads only
    	// when the editor reports a new to-do.
    	if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
    		mIsNewTodo = data.getBooleanExtra("NewTodoAlarm", false);
    		
			if(mIsNewTodo){
				mTodoListFragment.initAlarmListData();
			}
		}
    }
}
