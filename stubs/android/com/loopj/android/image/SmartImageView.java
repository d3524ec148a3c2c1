/*
 * Stand-in for android-smart-image-view's SmartImageView, which no package registry serves: an
 * ImageView whose setImageUrl fetches the picture off the UI thread and then shows it.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SmartImageView extends ImageView {

	private String url;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url) {
		this.url = url;
		setImageDrawable(null);
		// Unlike the library, which caches pictures, every call fetches the picture again.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				post(new Runnable() {
					@Override
					public void run() {
						// A recycled view may have been given another URL meanwhile.
						if (url.equals(SmartImageView.this.url))
							setImageBitmap(loaded);
					}
				});
			}
		});
	}
}
