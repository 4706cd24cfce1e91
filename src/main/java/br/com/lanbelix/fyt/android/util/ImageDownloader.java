/*
 * download tags the ImageView with its URL and serves a cached bitmap at once. Otherwise it clears
 * the view, shows the progress bar and queues fetch on a shared pool of three daemon threads. The
 * result is cached and posted back through runOnUiThread, where the tag check drops it if the view
 * now belongs to another URL. The cache and the pool are static, so every instance shares them.
 */
package br.com.lanbelix.fyt.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.lanbelix.fyt.android.debug.TFLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images off the UI thread into ImageViews and keeps each fetched bitmap per URL. The
 * ImageView is tagged with its URL, so a recycled row only shows the image it asked for last.
 */
public class ImageDownloader {

	/**
	 * Entries are only ever added. Every access synchronizes on the map, because pool threads
	 * write it while the UI thread reads it.
	 */
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * At most three fetches run at once. Daemon threads do not keep the JVM alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageDownloader");
			t.setDaemon(true);
			return t;
		}
	});

	public ImageDownloader(Context context) {
	}

	public void download(Activity activity, String url, ImageView imageView, ProgressBar progress) {
		download(activity, url, imageView, progress, null);
	}

	/**
	 * icon (may be null) is shown over the image once it is loaded, hidden while loading.
	 */
	public void download(final Activity activity, final String url, final ImageView imageView,
			final ProgressBar progress, final ImageView icon) {
		// The tag is set first, so a download still pending for this view's previous URL sees a
		// different tag and is dropped.
		imageView.setTag(url);
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			show(cached, imageView, progress, icon);
			return;
		}
		// Clears the old picture so a recycled row does not show the previous URL's image while
		// loading.
		imageView.setImageDrawable(null);
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
		if (icon != null)
			icon.setVisibility(View.GONE);

		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url);
				// Failed fetches are not cached, so a later download of the same URL tries again.
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				// View changes must happen on the UI thread, not on the pool thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The view was reused for another URL meanwhile.
						if (url == null ? imageView.getTag() != null : !url.equals(imageView.getTag()))
							return;
						if (bitmap != null) {
							show(bitmap, imageView, progress, icon);
						} else if (progress != null) {
							// On failure only the progress bar is hidden: the view stays empty and
							// the icon stays hidden.
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	private static void show(Bitmap bitmap, ImageView imageView, ProgressBar progress, ImageView icon) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		if (progress != null)
			progress.setVisibility(View.GONE);
		if (icon != null)
			icon.setVisibility(View.VISIBLE);
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Fifteen seconds for the connect and for each read. A timeout throws into the catch
			// and gives null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any final status other than 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the bytes are not a decodable image, and that
				// null is passed on like a failed fetch.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			TFLog.e("br.com.lanbelix.futebol", "image " + url, e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
