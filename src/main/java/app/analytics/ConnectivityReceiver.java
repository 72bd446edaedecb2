/*
 * Broadcast receiver that, on each intent it receives, makes its tracker refresh network state
 * from the given context.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final LogTracker tracker;

	ConnectivityReceiver(LogTracker tracker) {
		
		this.tracker = tracker;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		tracker.updateNetworkState(context);
	}
}
