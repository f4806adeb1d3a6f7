/*
 * Shows BaniaData entries as rows of name and thumbnail, the thumbnail loaded by the image loader
 * from a chase-thumbs base address plus the entry's thumb name. Rows are recycled with a
 * ViewHolderItem in the tag and bound from getItem, with no paging of their own. The nested
 * listener fades in first-seen URIs and hides image views whose load fails. After the first
 * successful load it posts one delayed message to the PodchodyActivity handler.
 */
package pl.b4c.bania.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.PodchodyActivity;
import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaData;

public class PodchodyArrayAdapter extends ArrayAdapter<BaniaData> {

	// Becomes 1 once the activity's handler has been notified after the first image load
	private static int notify = 0;
	private ImageLoadingListener animateFirstListener;

	public PodchodyArrayAdapter(Context context, int textViewResourceId,
			List<BaniaData> items) {
		super(context, textViewResourceId, items);
		this.animateFirstListener = new AnimateFirstDisplayListener(getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderItem viewHolder;

		if (convertView == null) {

			// A new row is inflated with the Activity's inflater, so the context must be an
			// Activity; its name and image views are cached in the tag for later reuse.
			convertView = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.fragment_podchody_row, parent, false);

			viewHolder = new ViewHolderItem();

			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_info_name);
			viewHolder.imgThumb = (ImageView) convertView
					.findViewById(R.id.img_info_thumb);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		BaniaData bpd = getItem(position);

		viewHolder.tvName.setText(bpd.getName());
		// The image view is shown again before each load because a recycled row may have been
		// hidden by a missing thumb or set to GONE after a failed load.
		if (null != bpd.getThumb() && bpd.getThumb().length() > 0) {
			viewHolder.imgThumb.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					"http://app.example/assets/chase_thumbs/"
							+ bpd.getThumb(), viewHolder.imgThumb,
					animateFirstListener);
		} else {
			viewHolder.imgThumb.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	static class ViewHolderItem {
		TextView tvName;
		ImageView imgThumb;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and kept for the process lifetime, so a URI shown once by any adapter of this
		 * class is later displayed without the fade.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		private Context context;

		public AnimateFirstDisplayListener(Context context) {
			this.context = context;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					displayedImages.add(imageUri);
				}

				// The context must be a PodchodyActivity. The flag is set at once, so loads
				// completing before the 500 ms runnable runs post no more messages.
				if (notify == 0) {
					notify = 1;
					view.postDelayed(new Runnable() {
						public void run() {
							((PodchodyActivity) context).getHandler()
									.sendEmptyMessage(0);
						}
					}, 500);
				}
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			view.setVisibility(View.GONE);
		}

	}

}
