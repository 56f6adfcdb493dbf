/*
 * Stand-in for the Umeng feedback SDK, which no registry serves. There is no feedback service
 * here: sync finds no replies and the feedback screen is not shown.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}
}
