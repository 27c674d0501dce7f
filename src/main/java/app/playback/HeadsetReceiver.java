/*
 * Broadcast receiver that first reports every received intent to the analytics push helper. When
 * the intent carries a "state" extra, it logs whether that state equals 1. It does not touch
 * playback.
 */
package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger2;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public final class HeadsetReceiver extends BroadcastReceiver {
    @Override  // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if(intent != null) {
            if(intent.hasExtra("state")) {
                // getExtras is non-null here because hasExtra has just returned true.
                Logger2.info("MusicPlayerService", "耳机插入状态 ：" + (intent.getExtras().getInt("state") == 1));
            }
        }
    }
}
