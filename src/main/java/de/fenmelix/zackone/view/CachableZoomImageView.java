package de.fenmelix.zackone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.control.cache.DiskCache;
import de.fenmelix.zackone.control.cache.ImageMemCache;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.LoadBitmapTask;
import de.fenmelix.zackone.control.task.NetworkTask;

/**
 * Same loading behaviour as CachableImageView, inflated from the zoom layout.
 */
public class CachableZoomImageView extends RelativeLayout {
	private View spinnerView;
	private ImageView imageView;
	private CacheEntry currentlyLoaded;
	private DiskCache.FileType fileType;
	private LoadBitmapTask loadTask;

	public CachableZoomImageView(Context context) {
		super(context);
		init();
	}

	public CachableZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CachableZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		final View v = LayoutInflater.from(getContext()).inflate(R.layout.cachable_zoom_image_view, this);
		spinnerView = v.findViewById(R.id.cachable_image_spinner);
		imageView = (ImageView) v.findViewById(R.id.cachable_image_view);
		showSpinner();
	}

	private void showSpinner() {
		spinnerView.setVisibility(VISIBLE);
		imageView.setVisibility(GONE);
	}

	private void showImage() {
		imageView.setVisibility(VISIBLE);
		spinnerView.setVisibility(GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Changing visibility hides the spinner unless a load is still pending.
		if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			showImage();
		}
	}
	
	/**
	 * Loads a cachable asset image.
	 *
	 * @param asset The asset entry
	 */
	public void loadImage(CacheEntry asset) {
		if(asset == null){
			imageView.setImageResource(R.drawable.no_pic);
			showImage(); // Load no_pic and show image. Return.
		}else{
			// Matches only entries recorded by imageLoaded, which happens on memory-cache hits
			// alone.
			if (asset != null && asset.equals(currentlyLoaded)) {
				return; // If image already loaded. Skip. Keep image visible
			}
			// Else: LoadNewImage
			showSpinner(); // avoid flickering
			currentlyLoaded = null;

			// 1. Load from mem cache
			final Bitmap bmp = ImageMemCache.get(asset.getUrl());
			if (bmp != null) {
				if (loadTask != null) {
					// A pending load of an earlier asset must not overwrite this one.
					loadTask.cancel(true);
				}
				imageView.setImageBitmap(bmp);
				// currentlyLoaded is set only here. Bitmaps delivered by the task don't update it.
				imageLoaded(asset);
			} else if (asset != null) {
				// Cancel old task if necessary
				if (loadTask != null) {
					// Cancels the previous request so a new asset starts its own load.
					loadTask.cancel(true);
				}

				// 2. LoadBitmapTasks loads from disk or server
				try {
					loadTask = new LoadBitmapTask(getContext());
					loadTask.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
						@Override
						public void onTaskCompleted(Object result) {
							Bitmap bmp = (Bitmap) result;
							// On a null bitmap the spinner remains.
							if (bmp != null) {
								imageView.setImageBitmap(bmp);
								showImage();
							}
						}
					});
					// When NetworkException is thrown by the constructor, nothing loads and no_pic
					// is shown.
					loadTask.execute(asset);
				} catch (NetworkException nex) {
					// No network access. Constructor fails. Show no_pic.
					imageView.setImageResource(R.drawable.no_pic);
					showImage();
				}
			}
		}

	}

	private void imageLoaded(CacheEntry asset) {
		showImage();

		invalidate();
		currentlyLoaded = asset;
	}
}
