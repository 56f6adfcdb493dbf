/*
 * Both shown senders call exactly one of these per request, on their worker thread.
 */
package httpbase;

/**
 * Outcome of a request: the reply text, a network failure, or the server's error code.
 */
public interface RequestResultCallback {
	void onSuccess(String response);

	void onNetFail(Exception e);

	void onError(String errorCode);
}
