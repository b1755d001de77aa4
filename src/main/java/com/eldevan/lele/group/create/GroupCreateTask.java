/*
 * Registers an already created chat group with the server's nearby-group list, then on the UI
 * thread either opens the completion page or shows a failure toast. The network call and JSON
 * parsing happen in run itself, and only the result handling is posted through runOnUiThread.
 */
package com.eldevan.lele.group.create;

import android.content.Intent;

import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.ToastUtil;
import com.eldevan.lele.R;
import com.eldevan.lele.network.ChildendHttp;
import com.gotye.api.bean.GotyeGroup;

/**
 * 聊天群建好后，把群的地点、介绍和头像登记到服务器的附近群列表；成功后进入建群完成页。
 */
class GroupCreateTask implements Runnable {
    private final GroupCreateActivity activity;
    private final GotyeGroup group;

    GroupCreateTask(GroupCreateActivity activity, GotyeGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void run() {
        // Missing account or location fields are sent as empty strings instead of failing.
        String userId = activity.account == null ? "" : activity.account.id;
        String address = "";
        String city = "";
        String lati = "";
        String lng = "";
        if (activity.location != null) {
            address = activity.location.address;
            city = activity.location.city;
            if (activity.location.location != null) {
                lati = String.valueOf(activity.location.location.latitude);
                lng = String.valueOf(activity.location.location.longitude);
            }
        }
        String head = group.getGroupHead() == null ? "" : group.getGroupHead();
        String result = ChildendHttp.addNearbyGroup(activity, "", userId, group.getGroupId(), group.getGroupName(),
                address, city, lati, lng, group.getGroupInfo(), "", head);
        boolean ok = false;
        try {
            ResponseJson json = new NewJsonUtil(activity).parseResponsedJson(result);
            // Success requires a parsed response whose head.result is 1; a null response or a
            // parse exception counts as failure.
            ok = json != null && json.head != null && json.head.result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local because the anonymous Runnable can only capture final
        // variables.
        final boolean success = ok;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Intent intent = new Intent(activity, GroupCompletedActivity.class);
                    intent.putExtra("gotye_group", group);
                    activity.startActivity(intent);
                    // The wizard finishes only on success, so after a failure the user stays in
                    // it.
                    activity.finish();
                } else {
                    ToastUtil.show(activity, R.string.group_create_failed);
                }
            }
        });
    }
}
