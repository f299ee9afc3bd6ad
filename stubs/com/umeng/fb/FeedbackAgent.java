// Stand-in for the Umeng feedback SDK (not served by any registry): there is no feedback
// service here, so starting the conversation only says so in a toast and the log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity");
		Toast.makeText(context, "feedback", Toast.LENGTH_SHORT).show();
	}
}
