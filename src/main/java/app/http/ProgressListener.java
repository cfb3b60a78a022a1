/*
 * Callback for byte progress during a stream copy.
 */
package app.http;

/**
 * http进度监听器
 */
public interface ProgressListener {
	/**
	 * offset is bytes copied so far; total is the expected length.
	 */
	public void onProgress(long offset,long total);
}
