/*
 * Viewer screen that reads an image file name from the launching intent and hands the gallery
 * folder path plus that name to the shared ImageLoader. It then hides the indicator layout from
 * the listener callbacks. This screen never calls initImageLoader, so it depends on the loader
 * already being initialised.
 */
package pl.b4c.bania;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import pl.b4c.bania.helper.BaniaHelper;

/**
 * Shows one gallery image, named by the "galleryImageFileName" extra, from the gallery folder.
 * The loading indicator is hidden when the load ends, whether it succeeded or not.
 */
public class InfoGalleryImageViewActivity extends AbstractActivity {

	public static final String TAG = InfoGalleryImageViewActivity.class.getName();

	private String galleryImageFileName;
	private LinearLayout llIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_gallery_image_view);

		// The launching intent must carry extras, and the key must match the one the sender uses.
		galleryImageFileName = getIntent().getExtras().getString("galleryImageFileName");

		llIndicator = (LinearLayout) findViewById(R.id.ll_gallery_image_indicator);
		ImageView imgGallery = (ImageView) findViewById(R.id.img_gallery_image_view);

		// The URI is the folder constant and the name joined with no separator added, so the
		// constant has to supply any separator.
		ImageLoader.getInstance().displayImage(BaniaHelper.GALLERY_THUMBS_FOLDER + galleryImageFileName, imgGallery, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				llIndicator.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				llIndicator.setVisibility(View.GONE);
			}
		});
	}
}
