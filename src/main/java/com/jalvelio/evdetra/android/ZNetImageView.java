/*
 * Displays an image fetched from a URL, using the shared ImageLoader cache and executor.
 * setImageUrl and each layout pass call refreshImage, which applies a cached bitmap at once or
 * queues downloadTask. That task fetches and decodes the bytes off the UI thread, caches the
 * bitmap by URL and posts displayTask, which then reads the cache for whatever URL is current.
 * Detaching clears the image and cancels the last request.
 */
package com.jalvelio.evdetra.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.http.HttpTask;

public class ZNetImageView extends ImageView {

	private HttpTask request;
	private String imageUrl;

	public ZNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@SuppressLint("NewApi")
	private void refreshImage() {
		int width = getWidth();
		int height = getHeight();
		int paramsWidth = 0;
		int paramsHeight = 0;

		// 宽高均为wrap_content时即使尚未测量也要加载
		if(getLayoutParams()!=null&&getLayoutParams().height==ViewGroup.LayoutParams.WRAP_CONTENT&&getLayoutParams().width==ViewGroup.LayoutParams.WRAP_CONTENT){
			paramsWidth = 1;
			paramsHeight = 1;
		}
		// A 0x0 view that does not wrap both dimensions waits here, and onLayout calls back once a
		// real size exists.
		if ((width == 0) && (height == 0) && paramsWidth==0 && paramsHeight==0) {
			return;
		}

		if (TextUtils.isEmpty(imageUrl)) {
			setImageBitmap(null);
			return;
		}
		Bitmap bitmap = ImageLoader.cache.get(imageUrl);
		if (bitmap == null) {
			ImageLoader.executor.execute(this.downloadTask);
		} else {
			requestLayout();
			setImageBitmap(bitmap);
		}
	}
	
	private Runnable downloadTask = new Runnable() {
		@Override
		@SuppressLint("NewApi")
		public void run() {
			if (!TextUtils.isEmpty(imageUrl)) {
				String url = imageUrl;
				request = new HttpTask(url, null, null, null);
				byte[] data = request.getBytes(0);
				if (data == null) {
					return;
				}

				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					return;
				}

				ImageLoader.cache.put(url, bitmap);
				post(this.displayTask);
			}
		}
		
		private Runnable displayTask = new Runnable() {
			@Override
			public void run() {
				// Reads imageUrl again rather than the downloaded url, so if the URL changed
				// meanwhile, this shows nothing unless the new URL is already cached.
				Bitmap bitmap = ImageLoader.cache.get(imageUrl);
				if (bitmap != null) {
					requestLayout();
					setImageBitmap(bitmap);
				}
			}
		};
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.setImageBitmap(null);
		if (request != null) {
			request.cancel();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		refreshImage();
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
		refreshImage();
	}
	
}
