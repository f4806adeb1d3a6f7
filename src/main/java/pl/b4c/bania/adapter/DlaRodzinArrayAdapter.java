/*
 * Shows each BaniaData as a list row with its name and a thumbnail, which the image loader fetches
 * from a family-thumbs base address joined with the item's thumb name. addEvents appends later
 * pages to the backing list, and getView fills recycled rows through a ViewHolderItem kept in the
 * view's tag. Thumbnail loads report to AnimateFirstDisplayListener. It fades in an image the
 * first time its URI is shown and, through the static notify flag, sends one delayed handler
 * message to the hosting activity each time the flag is reset.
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

import pl.b4c.bania.DlaRodzinActivity;
import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaData;

public class DlaRodzinArrayAdapter extends ArrayAdapter<BaniaData> {

	/**
	 * Same list handed to the superclass; addEvents appends to it.
	 */
	private List<BaniaData> items;
	// Becomes 1 once the activity's handler has been notified after the first image load
	private static int notify = 0;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Highest page appended so far; starting at 0 lets page 1 be added.
	 */
	private int pagesLoaded;

	public DlaRodzinArrayAdapter(Context context, int textViewResourceId,
			List<BaniaData> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.animateFirstListener = new AnimateFirstDisplayListener(getContext());
		// notify is static, so it is shared by every instance; resetting it lets a newly built
		// adapter notify its activity once more after its first image load.
		notify = 0;
		pagesLoaded = 0;
	}

	/**
	 * Appends only when page is above pagesLoaded, which it then becomes; a repeated or lower page
	 * appends nothing and leaves pagesLoaded. With pagesLoaded 2, pages 2 and 1 are ignored.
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

		ViewHolderItem viewHolder;

		// With no recycled row, a new one is inflated with the Activity's inflater, so the context
		// must be an Activity. Its child views are cached in a holder stored as the tag, and a
		// recycled row reuses that holder instead of calling findViewById.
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

			if (null != baniaData.getThumb()
					&& baniaData.getThumb().length() > 0) {
				// Visibility is set on both branches because rows are recycled: a row that last
				// showed no thumb, or whose failed load left it hidden, is made visible again.
				viewHolder.imgThumb.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(
						"http://app.example/assets/family_thumbs/"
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
		 * Static, so the URIs already faded in are shared by all listeners of this class and kept
		 * for the life of the process; a URI seen before is shown without the 150 ms fade.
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

				// The first successful load sends message 0 to the activity's handler after 500
				// ms, so the context must be a DlaRodzinActivity. The flag is set at once, so loads
				// completing in that gap post no more messages.
				if (notify == 0) {
					notify = 1;
					view.postDelayed(new Runnable() {
						public void run() {
							((DlaRodzinActivity) context).getHandler()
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
