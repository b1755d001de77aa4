/*
 * Turns download-notification clicks and increment-update broadcasts into download control, a
 * confirmation screen or an install. Download intents built by buildDownloadIntent come back here
 * with action "download" and open GetuiExtActivity. Install broadcasts look up the task in
 * GetuiExtService.downloadTasks by download id, install the file, then message the service. Both
 * increment paths need the intent's verifyCode to equal ExtConfig.verifyCode.
 */
package com.igexin.getuiext.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.igexin.download.DownloadController;
import com.igexin.getuiext.activity.GetuiExtActivity;
import com.igexin.getuiext.data.ExtConfig;
import com.igexin.getuiext.data.UpdateInfo;
import com.igexin.getuiext.stat.DownloadStat;
import com.igexin.getuiext.util.ExtHelper;
import com.igexin.getuiext.util.InstallUtil;
import com.igexin.getuiext.util.NetworkUtil;

import java.util.Random;

public class GetuiExtReceiver extends BroadcastReceiver
{
  public Context context;
  public ExtHelper helper = new ExtHelper();
  public UpdateInfo task = new UpdateInfo();

  /**
   * Copies the update's fields and the current verify code into a broadcast. The request code is
   * random in 0–999, so separate notifications usually get separate pending intents; on a
   * collision FLAG_UPDATE_CURRENT overwrites the older extras.
   */
  static PendingIntent buildDownloadIntent(Context context, UpdateInfo info, int notifId)
  {
    Intent intent = new Intent("com.igexin.increment");
    intent.addFlags(268435456);
    intent.putExtra("action", "download");
    intent.putExtra("name", info.name);
    intent.putExtra("diffSize", info.diffSize);
    intent.putExtra("fullSize", info.fullSize);
    intent.putExtra("versionName", info.versionName);
    intent.putExtra("description", info.description);
    intent.putExtra("url", info.url);
    intent.putExtra("appIcon", info.appIcon);
    intent.putExtra("notifID", notifId);
    intent.putExtra("updateType", info.updateType);
    intent.putExtra("pkgname", info.pkgName);
    intent.putExtra("versionCode", info.versionCode);
    intent.putExtra("verifyCode", ExtConfig.verifyCode);
    intent.putExtra("originalUrl", info.originalUrl);
    return PendingIntent.getBroadcast(context, new Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.context = context;
    if (intent == null)
      return;
    String action = intent.getAction();
    // Unlock broadcasts are ignored.
    if ("android.intent.action.USER_PRESENT".equals(action))
      return;
    if ("com.igexin.download.action.notify.click".equals(action))
    {
      String clickAction = intent.getStringExtra("action");
      int downloadId = intent.getIntExtra("id", -1);
      // Without an id there is no download to control.
      if (downloadId == -1)
        return;
      try
      {
        // Only "run" resumes, by setting control to "0"; any other value, null included, pauses.
        if ("run".equals(clickAction))
          DownloadController.getInstance(context).update(downloadId, "control", "0");
        else
          DownloadController.getInstance(context).pause(downloadId);
        // Not reached if the controller call throws, and the exception is swallowed so the
        // receiver returns normally.
        DownloadStat.report(downloadId, clickAction);
      }
      catch (Exception e)
      {
      }
      return;
    }
    if ("com.igexin.increment".equals(action))
    {
      String incrementAction = intent.getStringExtra("action");
      if ("download".equals(incrementAction))
      {
        // only intents carrying the current verify code are accepted
        if (ExtConfig.verifyCode != intent.getIntExtra("verifyCode", -1))
          return;
        int notifId = intent.getIntExtra("notifID", 0);
        // Zero means no notification to cancel.
        if (notifId != 0)
          ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifId);
        boolean isWifi = NetworkUtil.isWifi(this.context);
        Intent activityIntent = new Intent(context, GetuiExtActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Forwards every extra so the activity sees the same update fields, plus whether the
        // network is Wi-Fi.
        activityIntent.putExtras(intent);
        activityIntent.putExtra("isWifi", isWifi);
        context.startActivity(activityIntent);
        return;
      }
      if (!"install".equals(incrementAction) || ExtConfig.verifyCode != intent.getIntExtra("verifyCode", -1))
        return;
      // A missing id defaults to 0 and is still looked up.
      int downloadId = intent.getIntExtra("downloadId", 0);
      String filePath = intent.getStringExtra("filepath");
      UpdateInfo info = (UpdateInfo)GetuiExtService.downloadTasks.get(downloadId);
      String updateType = info.updateType;
      String name = info.name;
      String versionName = info.versionName;
      if (name == null)
        name = "new";
      // For example, name "App" and versionName "1.2" give "App1.2.apk"; a null name with no
      // version gives "new.apk".
      String fileName = (versionName != null ? name + versionName : name) + ".apk";
      String targetPath = InstallUtil.apkDir + fileName;
      // A "diff" file is combined into targetPath; a "full" file installs as is; any other type
      // installs nothing, yet the service is still notified.
      if ("diff".equals(updateType))
        InstallUtil.installDiff(context, filePath, targetPath, info.pkgName);
      else if ("full".equals(updateType))
        InstallUtil.install(context, filePath);
      // Tells the service which package this install was for.
      Message message = new Message();
      message.what = 11003;
      Bundle bundle = new Bundle();
      bundle.putString("pkgName", info.pkgName);
      message.setData(bundle);
      GetuiExtService.sendMessage(message);
    }
  }
}
