/*
 * Shows calendar events as list rows whose backing list lives inside a BaniaCalendar, read on
 * every count, item and view call. Each row splits the event's date string into day, month, year
 * and time texts and loads its thumbnail URL through the image loader. addEvents appends later
 * pages into that same nested list and tracks the highest page. The image listener fades in
 * first-time URIs. Through the static notify flag, reset in the constructor, it posts one delayed
 * handler message to the hosting activity whether the first load succeeds or fails.
 */
package pl.b4c.bania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.Locale;

import pl.b4c.bania.R;
import pl.b4c.bania.WydarzeniaActivity;
import pl.b4c.bania.api.response.BaniaCalendar;
import pl.b4c.bania.api.response.CalendarDataData;

public class EventsBaseAdapter extends BaseAdapter {

	public static final String TAG = EventsBaseAdapter.class.getName();
	private BaniaCalendar baniaCalendar;
	private LayoutInflater layoutInflater;
	private ImageLoadingListener animateFirstListener;
	// Becomes 1 once the activity's handler has been notified after the first image load
	private static int notify = 0;
	private int pagesLoaded;

	public EventsBaseAdapter(Context context, BaniaCalendar baniaCalendar) {
		this.baniaCalendar = baniaCalendar;
		this.layoutInflater = LayoutInflater.from(context);
		// Starts at 1, taking the calendar given here as page 1, so page 1 is never appended again
		// and the first append needs page 2.
		this.pagesLoaded = 1;
		notify = 0;

		this.animateFirstListener = new AnimateFirstDisplayListener(context);
	}
	
	@Override
	public int getCount() {
		// Reads through the calendar each time, so items added by addEvents are counted without
		// copying.
		return baniaCalendar.getData().getData().size();
	}

	@Override
	public Object getItem(int position) {

		return baniaCalendar.getData().getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id; nothing is taken from the item.
		return position;
	}

	/**
	 * A page not above pagesLoaded appends nothing and leaves pagesLoaded. Pages 2, 2, 3 append
	 * twice; page 1 after that appends nothing and pagesLoaded stays 3.
	 */
	public void addEvents(List<CalendarDataData> calendarData, int page) {

		if (pagesLoaded < page) {

			baniaCalendar.getData().getData().addAll(calendarData);
			notifyDataSetChanged();
			pagesLoaded = page;

		}
	}

	public int getLoadedPages() {
		return pagesLoaded;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.list_calendar_row,
					null);

			holder = new ViewHolder();

			holder.tvDateDay = (TextView) convertView
					.findViewById(R.id.tv_calendar_list_date_day);
			holder.tvDateMonth = (TextView) convertView
					.findViewById(R.id.tv_calendar_list_date_month);
			holder.tvDateYear = (TextView) convertView
					.findViewById(R.id.tv_calendar_list_date_year);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_calendar_list_time);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_calendar_list_name);
			holder.tvLocalization = (TextView) convertView
					.findViewById(R.id.tv_calendar_list_localization);
			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.img_calendar_thumb);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		CalendarDataData cdd = baniaCalendar.getData()
				.getData().get(position);

		// Date is split into day, month, year and time parts around '/' and '|'
		holder.tvDateDay.setText(cdd.getDate().substring(0,
				cdd.getDate().indexOf("/")));
		// Month starts at index 3, so the day before the first '/' must be two characters. With
		// "05/mar/2014 |18:00" the day above is "05" and the month is substring(3, 6) of the
		// upper-cased text, "MAR".
		holder.tvDateMonth.setText(cdd.getDate().toUpperCase(Locale
				.getDefault()).substring(3, cdd.getDate().indexOf("/", 3)));
		// Year runs from after the second '/' to one before '|', dropping the character just
		// before it; in the example that is substring(7, 11), "2014", without the space.
		holder.tvDateYear.setText(cdd
				.getDate()
				.toUpperCase(Locale.getDefault())
				.substring(cdd.getDate().indexOf("/", 3) + 1,
						cdd.getDate().indexOf("|") - 1));
		// Everything after '|' is the time, "18:00" in the example.
		holder.tvTime.setText(cdd.getDate().substring(
				cdd.getDate().indexOf("|") + 1));
		holder.tvName.setText(cdd.getName());
		holder.tvLocalization.setText(cdd.getLocalization());
		ImageLoader.getInstance().displayImage(cdd.getUrlThumb(),
				holder.imgThumb, animateFirstListener);

		return convertView;
	}

	static class ViewHolder {
		TextView tvDateDay;
		TextView tvDateMonth;
		TextView tvDateYear;
		TextView tvTime;
		TextView tvName;
		TextView tvLocalization;
		ImageView imgThumb;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so first-display tracking is shared by all listeners of this class for the life
		 * of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		private Context context;

		public AnimateFirstDisplayListener(Context context) {
			this.context = context;
		}

		@Override
		public synchronized void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					displayedImages.add(imageUri);
				}

				// The context must be a WydarzeniaActivity. The flag is set at once, so loads
				// completing within those 500 ms post no more messages.
				if (notify == 0) {
					notify = 1;
					view.postDelayed(new Runnable() {
						public void run() {
							((WydarzeniaActivity) context).getHandler()
									.sendEmptyMessage(0);
						}
					}, 500);
				}
			}
		}

		@Override
		public synchronized void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public synchronized void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// A failed first load also triggers the single delayed message, so the activity hears
			// back even when no image arrives; this listener does not change the view's
			// visibility.
			super.onLoadingFailed(imageUri, view, failReason);
			if (notify == 0) {
				notify = 1;
				view.postDelayed(new Runnable() {
					public void run() {
						((WydarzeniaActivity) context).getHandler()
								.sendEmptyMessage(0);
					}
				}, 500);
			}
		}
	}

}
