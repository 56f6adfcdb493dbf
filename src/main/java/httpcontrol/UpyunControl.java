/*
 * Starts an asynchronous upload of a local file under a remote file name and reports the outcome
 * through the inherited callMessageBack. The request runs on the shared DefaultThreadPool and is
 * then kept in the inherited baseRequestList.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpbase.AsyncUploadAvatar;
import httpbase.DefaultThreadPool;
import httpbase.RequestResultCallback;

import java.util.ArrayList;

public class UpyunControl extends BaseControl {
	
	public UpyunControl(Context ctx, Handler pHandler) {
		super(ctx, pHandler);
		
		// The list starts empty for each instance, and uploadAvatar appends to it.
		baseRequestList = new ArrayList<>();
	}
	
	public void uploadAvatar(String fileName, String webFilename) {
		
		// Unlike the UserControl callbacks, onError here does no check for codes beginning with
		// "ST": every server error code goes out with 205102, and network failures go out with
		// 205101.
		AsyncUploadAvatar request = new AsyncUploadAvatar(fileName, webFilename, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				callMessageBack(205100, response);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205101, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				callMessageBack(205102, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}


}
