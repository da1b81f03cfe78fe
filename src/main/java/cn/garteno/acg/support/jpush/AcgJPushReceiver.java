/*
 * Handles JPush broadcasts by logging each action and, when the user opens a push notification,
 * starting SystemMessageActivity.
 */
package cn.garteno.acg.support.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.garteno.acg.friends.activity.SystemMessageActivity;
import cn.jpush.android.api.JPushInterface;

public class AcgJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AcgJPushReceiver", "onReceive - " + intent.getAction());
        if ( JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) ) {
            Intent i = new Intent(context, SystemMessageActivity.class);
            // A receiver's context is not an activity, so the start needs FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity can throw.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if ( JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

        }
    }
}
