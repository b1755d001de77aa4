/*
 * Shows the screen that comes before group creation. With no stored account it shows a login
 * prompt and closes; otherwise it scales its text and create button for the current app mode and
 * sets up a title bar with no side buttons. onGoCreate opens GroupCreateActivity only when the
 * application's API client is available.
 */
package com.eldevan.lele.group.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldevan.common.AppMode;
import com.eldevan.common.account.Account;
import com.eldevan.common.account.AccountManager;
import com.eldevan.common.ui.FontSizeHelper;
import com.eldevan.common.ui.LayoutMetrics;
import com.eldevan.common.ui.UserRole;
import com.eldevan.common.widget.HappyTopBarView;
import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.TheApplication;
import com.gotye.api.ApiClient;

public class GroupGuidanceActivity extends Activity {

    private HappyTopBarView topBar;
    private int buttonHeight;
    private UserRole userType;
    private int textSize;
    private Account account = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.group_guidance_activity);
        account = AccountManager.getInstance(this).getAccount(this,false);
        // finish() does not end onCreate, so the view setup sits in the else branch and never runs
        // for a closing activity.
        if(null == account){
            ToastUtil.show(this, R.string.please_login);
            finish();
        }
        else{
            if(AppMode.getMode() == AppMode.CHILDREN){
                userType = UserRole.Children;
            }else{
                userType = UserRole.Parent;
            }
            
            // The button height always uses the Children metric, whatever the mode. Text is the
            // mode's size plus 5 px, and the create button gets 10 px more. For example, a base of
            // 20 gives 25 px tips and 35 px on the button.
            buttonHeight = (int)LayoutMetrics.getInstance(this).getButtonHeight(UserRole.Children);
            textSize = FontSizeHelper.getInstance(this).getTextSize(userType)+5;
            
            TextView tipsView = (TextView) findViewById(R.id.tips);
            TextView numView = (TextView) findViewById(R.id.create_number_group);
            Button createButton = (Button) findViewById(R.id.docreate);
            
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            createButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize+10);
            
            createButton.getLayoutParams().height = buttonHeight;
            
            topBar = (HappyTopBarView) findViewById(R.id.create_group_title);
            
            topBar.setTitle(R.string.group_new);
            topBar.showRightButton(false);
            topBar.showLeftButton(false);
            topBar.setOnButtonClickListener(new GuidanceTopBarListener(this));  
        }
    }
    
    /**
     * Shows the login_first toast instead of opening the wizard when the application instance or
     * its client is null.
     */
    public void onGoCreate(View view) {
        ApiClient client = null;
        TheApplication app = TheApplication.getInstance();
        if(null != app){
            client = app.getApiClient();
        }

        if(null ==  client){
            ToastUtil.show(this, R.string.login_first);
        }
        else {
            Intent intent = new Intent(this, GroupCreateActivity.class);
            startActivity(intent);
        }
    }
}
