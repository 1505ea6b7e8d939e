package com.cyrinor.main.backend.peaches;

/**
 * Enables the receiver of the peaches response to work with it.
 *
 * @param <T>
 */
public interface ContentCallback<T> {
	/**
	 * ContentManager calls these methods from the worker thread started for each request.
	 */
	void onDataLoaded(String requestId, T result);
	void onError(APIException exception);
}
