/*
 * Lists BaniaData entries as rows with a name and an optional thumbnail, which the image loader
 * fetches from an info-thumbs base address joined with the entry's thumb name. Pages arrive
 * through addEvents, which appends to the backing list only when the page number grows. The nested
 * listener fades a thumbnail in on its URI's first display and hides image views whose load fails.
 * After the first successful load it posts a single delayed handler message to the InfoActivity,
 * gated by the static notify flag that each new adapter clears.
 */
package pl.b4c.bania.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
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

import pl.b4c.bania.InfoActivity;
import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaData;

public class InfoArrayAdapter extends ArrayAdapter<BaniaData> {

	private List<BaniaData> items;
	// Becomes 1 once the activity's handler has been notified after the first image load
	private static int notify = 0;
	private ImageLoadingListener animateFirstListener;
	private int pagesLoaded;

	public InfoArrayAdapter(Context context, int textViewResourceId,
			List<BaniaData> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.animateFirstListener = new AnimateFirstDisplayListener(getContext());
		// notify is static, so clearing it here lets this adapter send its own first-load message
		// even if an earlier InfoArrayAdapter already sent one.
		InfoArrayAdapter.notify = 0;
		// Zero means nothing appended yet, so page 1 is accepted.
		pagesLoaded = 0;
	}

	/**
	 * Only a page above pagesLoaded is appended, and it becomes pagesLoaded. A page already seen
	 * or a lower one adds nothing and leaves the counter.
	 */
	public void addEvents(List<BaniaData> itemsData, int page) {
		if (pagesLoaded < page) {
			items.addAll(itemsData);
			notifyDataSetChanged();
			pagesLoaded = page;
		}
		
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		final ViewHolderItem viewHolder;

		if (null == convertView) {
			LayoutInflater layoutInflater = ((Activity) getContext())
					.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.fragment_list_info_row,
					parent, false);

			viewHolder = new ViewHolderItem();
			viewHolder.tvName = (TextView) view
					.findViewById(R.id.tv_info_name);
			viewHolder.imgThumb = (ImageView) view.findViewById(R.id.img_info_thumb);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		BaniaData baniaData = getItem(position);

		if (null != baniaData) {

			viewHolder.tvName.setText(baniaData.getName());

			// A null or empty thumb name makes the image INVISIBLE, so the row keeps its layout
			// space. With a name, the view is made VISIBLE first, because a recycled row may carry
			// GONE from a failed load or INVISIBLE from an item without a thumb.
			if (null != baniaData.getThumb()
					&& baniaData.getThumb().length() > 0) {
				viewHolder.imgThumb.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						"http://app.example/assets/info_thumbs/"
								+ baniaData.getThumb(), viewHolder.imgThumb,
						animateFirstListener);
			} else {
				viewHolder.imgThumb.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

	static class ViewHolderItem {
		TextView tvName;
		ImageView imgThumb;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * One static list per listener class: URIs are remembered across all InfoArrayAdapter
		 * instances, so only the first display anywhere in the process fades in over 150 ms.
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

				// The context must be an InfoActivity. The flag is set at once, so later loads
				// post no more messages.
				if (InfoArrayAdapter.notify == 0) {
					InfoArrayAdapter.notify = 1;
					view.postDelayed(new Runnable() {
						public void run() {
							((InfoActivity) context).getHandler()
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
			// GONE removes the image from the layout, unlike the INVISIBLE used for a missing
			// thumb.
			view.setVisibility(View.GONE);
		}

	}

}
