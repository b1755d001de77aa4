/*
 * Shows the room list screen. On create it registers itself with the API for login, room and
 * server events, builds a list whose header row holds a reload button and a load-next-page button,
 * and wires up the exit and customer service buttons. Whenever the client is online, either on
 * resume or after a successful login, loadRoomList asks for page 0 if no page has arrived yet.
 * onGetRoomList accepts only the reply whose page number matches pageIndex, appends it to rooms,
 * advances pageIndex and refreshes the adapter. roomListRequest holds the pending request so it
 * can be cancelled, and the listeners are removed both on back press and on destroy.
 */
package com.eldevan.lele.qinjia_im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.lele.R;
import com.eldevan.lele.qinjia_im.util.ProgressDialogs;
import com.eldevan.lele.qinjia_im.util.ScreenUtil;
import com.eldevan.common.widget.ToastUtil;
import com.gotye.api.b_2;
import com.gotye.api.bean.CustomerService;
import com.gotye.api.bean.GotyeRoom;
import com.gotye.api.bean.GotyeUser;
import com.gotye.api.c_2;
import com.gotye.api.f;
import com.gotye.api.h;
import com.gotye.api.net.GotyeRequestFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomListActivity extends GotyeApiActivity implements c_2, f, h {

    List<GotyeRoom> rooms = new ArrayList<GotyeRoom>();
    HashMap<String, byte[]> cache = new HashMap<String, byte[]>();
    RoomListAdapter roomAdapter;
    /**
     * Pending room list request, or null once its reply has been handled or it was cancelled in
     * onDestroy.
     */
    GotyeRequestFuture roomListRequest;

    private TextView onlineStateView;
    /**
     * Next page expected from the server, where 0 means nothing has loaded yet. It gates both
     * loadRoomList, which only fires at 0, and onGetRoomList, which drops replies for any other
     * page.
     */
    int pageIndex = 0;
    private View customerServiceButton;
    private ListView roomListView;

    public String[] items = null;

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set. It enables the title bar spinner that is toggled while a page loads.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        getApi().addLoginListener(this);
        getApi().addRoomListener(this);
        getApi().addServerListener(this);

        setContentView(R.layout.activity_room_list);
        onlineStateView = (TextView) findViewById(R.id.onlineState);
        roomListView = (ListView) findViewById(R.id.roomList);

        findViewById(R.id.exit).setOnClickListener(new ExitClickListener(this));

        customerServiceButton = findViewById(R.id.cs);
        customerServiceButton.setOnClickListener(new CustomerServiceClickListener(this));

        LinearLayout footer = new LinearLayout(this);
        Button reloadBtn = new Button(this);
        reloadBtn.setText(R.string.reload);
        reloadBtn.setOnClickListener(new ReloadClickListener(this));

        Button loadNextPageBtn = new Button(this);
        loadNextPageBtn.setText(R.string.loadnextPage);
        loadNextPageBtn.setOnClickListener(new LoadNextPageClickListener(this));

        // Both buttons get weight 1 in the default horizontal LinearLayout, so they split the row
        // width evenly at the item height from ScreenUtil.
        LinearLayout.LayoutParams reloadLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getItemHeight());
        reloadLp.weight = 1;
        footer.addView(reloadBtn, reloadLp);

        LinearLayout.LayoutParams loadNextPageLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getItemHeight());
        loadNextPageLp.weight = 1;
        footer.addView(loadNextPageBtn, loadNextPageLp);

        // The row is added as a non-selectable header, so the ListView does not report it as a
        // clickable item. Positions passed to the item click listener count this header as
        // position 0. It is added before setAdapter, which older platform versions require.
        roomListView.addHeaderView(footer, null, false);

        roomListView.setAdapter(roomAdapter = new RoomListAdapter(this, this));
        roomListView.setOnItemClickListener(new RoomItemClickListener(this));
    }

    /**
     * Dismisses the progress dialog first, then branches on errorCode. A code of 0 opens
     * RoomChatActivity with the CustomerService object under extra_target, 405 shows a message
     * naming customerName, and any other code shows a generic failure toast.
     */
    @Override
    public final void a(CustomerService customerService,
            String customerName, int errorCode) {
        ProgressDialogs.dismiss();
        if (errorCode == 0) {
            ToastUtil.show(this, "连接客服成功:" + customerName);
            Intent intent = new Intent(this, RoomChatActivity.class);
            intent.putExtra("extra_target", customerService);
            this.startActivity(intent);
        } else if (errorCode == 405) {
            ToastUtil.show(this, "没有客服在线：" + customerName);
        } else {
            ToastUtil.show(this, "请求客服失败");
        }
    }

    @Override
    public void onEnterRoom(String appKey, String roomId, GotyeRoom room,
            String s, int errorCode) {
    }

    /**
     * Ignores replies for any page other than pageIndex, such as a late page 0 that arrives after
     * pageIndex has reached 1. On success the page is appended and pageIndex goes from 0 to 1,
     * which stops later resumes from reloading. On failure pageIndex stays the same, so the next
     * resume or login asks for that page again. In both cases the spinner stops and the request is
     * dropped.
     */
    @Override
    public void onGetRoomList(String appKey, String username, int pageIndex,
            List<GotyeRoom> roomList, int errorCode) {
        if (this.pageIndex == pageIndex) {
            if (errorCode == 0) {
                rooms.addAll(roomList);
                this.pageIndex++;
            } else {
                Toast.makeText(this, R.string.toast_loadRoomList_failed,
                        Toast.LENGTH_SHORT).show();
            }
            setProgressBarIndeterminateVisibility(false);
            if (roomAdapter != null) {
                roomAdapter.notifyDataSetChanged();
            }
            roomListRequest = null;
        }
    }

    @Override
    public void onGetRoomUserList(String appKey, String roomId,
            GotyeRoom room, int curIndex, List<GotyeUser> userList,
            int errorCode) {
    }

    @Override
    public void onLeaveRoom(String appKey, String roomId, GotyeRoom room,
            int errorCode) {
    }

    @Override
    public void onLogin(String appKey, String username, int errorCode) {
        // A successful login hides the offline notice and loads the first page; any non-zero code
        // shows the notice.
        if (errorCode == 0) {
            onlineStateView.setVisibility(View.GONE);
            loadRoomList();
        } else {
            onlineStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLogout(String appKey, String username, int errorCode) {
        onlineStateView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. loadRoomList skips the request once page 0 has arrived, so
        // returning to this screen does not add the same rooms twice.
        if (getApi().isOnline()) {
            onlineStateView.setVisibility(View.GONE);
            loadRoomList();
        } else {
            onlineStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        b_2 engine = getApi();
        // The listeners are removed here as well as in onDestroy; the null check covers getApi
        // returning null.
        if (engine != null) {
            engine.removeLoginListener(this);
            engine.removeRoomListener(this);
            engine.removeServerListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request so it does not outlive the activity.
        if (roomListRequest != null) {
            roomListRequest.cancel(true);
            roomListRequest = null;
        }
        b_2 engine = getApi();
        if (engine != null) {
            engine.removeLoginListener(this);
            engine.removeRoomListener(this);
            engine.removeServerListener(this);
        }
    }

    /**
     * Only sends a request while pageIndex is 0. Any earlier pending request is cancelled first so
     * just one is outstanding, and the new future is kept for later cancellation.
     */
    private void loadRoomList() {
        if (pageIndex == 0) {
            setProgressBarIndeterminateVisibility(true);
            if (roomListRequest != null) {
                roomListRequest.cancel(true);
            }
            roomListRequest = getApi().getRoomList(pageIndex);
        }
    }

    // Shows a non-cancelable progress dialog and asks the server for a customer service contact
    static void requestCustomerService(RoomListActivity activity) {
        ProgressDialogs.show(activity, "正在请求客服").setCancelable(false);
        activity.getApi().getCustomerService("ChatList");
    }

    /**
     * Setting pageIndex back to 0 lets the next loadRoomList call request page 0 again. It also
     * makes onGetRoomList accept only page 0 replies.
     */
    static void resetPageIndex(RoomListActivity activity) {
        activity.pageIndex = 0;
    }
}
