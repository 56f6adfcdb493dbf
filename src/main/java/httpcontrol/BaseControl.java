/*
 * Base for request controls that turn worker-thread results into Handler messages for a screen.
 * Subclasses report through callMessageBack or callEmptyMessageBack, and both drop the message
 * once cancelRequest has run.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Base of the request controls: hands each result to the screen's Handler as a message, until
 * cancelRequest is called.
 */
public class BaseControl {
	protected Handler mHandler;
	protected ArrayList<Runnable> baseRequestList;
	/**
	 * volatile so a worker thread sees a cancel made on the main thread; nothing resets it, so
	 * cancelling is permanent for this control.
	 */
	private volatile boolean cancelled = false;

	public BaseControl(Context ctx, Handler handler) {
		this.mHandler = handler;
	}

	protected void callMessageBack(int what, Object obj) {
		if (!cancelled) {
			// what and obj reach the screen's Handler as msg.what and msg.obj.
			mHandler.sendMessage(Message.obtain(mHandler, what, obj));
		}
	}

	protected void callEmptyMessageBack(int what) {
		if (!cancelled) {
			mHandler.sendEmptyMessage(what);
		}
	}

	/**
	 * The server is under maintenance: screens show the code's message on 1001.
	 */
	protected void sendSystemMaintance(String errorCode) {
		callMessageBack(1001, errorCode);
	}

	/**
	 * No result of a request sent so far or later reaches the Handler.
	 */
	public void cancelRequest() {
		cancelled = true;
		if (baseRequestList != null) {
			baseRequestList.clear();
		}
	}
}
