/*
 * Turns a weight-reminder broadcast into a system notification that opens the login screen when
 * tapped. Broadcasts with an empty action, or an action outside the expected prefix, are ignored.
 */
package com.belnolix.bodifit.module.mine.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.utils.Logger;

public class WeightRemindReceiver extends BroadcastReceiver {

   @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      Logger.Info("wwwww", "进来这里了>>>>>>>>>" + action);
      if (TextUtils.isEmpty(action)) {
         return;
      }
      // Uses a prefix match, so actions that add a suffix to this name are accepted as well.
      if (!action.startsWith("com.belnolix.bodifit.receiver.WeightRemindReceiver")) {
         return;
      }
      String remindMessage = context.getString(R.string.mine_weight_remind_message);
      String remindTitle = context.getString(R.string.mine_weight_remind_title);

      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      Intent pendingIntent = new Intent(context, LoginActivity.class);
      PendingIntent pi = PendingIntent.getActivity(context, 0, pendingIntent, 0);
      Notification notification = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
          .setTicker(context.getString(R.string.app_name))
          .setContentTitle(remindTitle)
          .setContentText(remindMessage)
          .setContentIntent(pi)
          .build();

      // Defaults are OR-ed in after build to add lights and vibration, and sound is set to the
      // default notification tone.
      notification.defaults |= Notification.DEFAULT_LIGHTS;
      notification.defaults |= Notification.DEFAULT_VIBRATE;
      // This assignment replaces any flags the builder set; auto-cancel removes the notification
      // when it is tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      // A fixed id means a new reminder replaces the one already showing instead of stacking.
      notificationManager.notify(100023, notification);
   }
}
