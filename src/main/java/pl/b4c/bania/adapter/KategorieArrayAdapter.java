/*
 * Shows guide categories as rows with a name, tinting each row white when its item reports it is
 * selected and light gray otherwise.
 */
package pl.b4c.bania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaPrzewodnikKategorieData;

public class KategorieArrayAdapter extends ArrayAdapter<BaniaPrzewodnikKategorieData> {

	private List<BaniaPrzewodnikKategorieData> items;

	public KategorieArrayAdapter(Context context, int textViewResourceId,
			List<BaniaPrzewodnikKategorieData> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	/**
	 * Returns the same list passed to the constructor, not a copy, so callers can change items and
	 * their selection in place.
	 */
	public List<BaniaPrzewodnikKategorieData> getItems() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		final ViewHolderItem viewHolder;

		if (null == convertView) {
			// Inflation needs getContext() to be an Activity.
			LayoutInflater layoutInflater = ((Activity) getContext())
					.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.activity_przewodnik_kategorie_list_row,
					parent, false);

			viewHolder = new ViewHolderItem();
			viewHolder.tvName = (TextView) view
					.findViewById(R.id.tv_kategoria);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		BaniaPrzewodnikKategorieData kat = getItem(position);

		// Both colors are set every time because a recycled row would otherwise keep the
		// background of the item it last showed.
		if (kat.isSelected()) {
			view.setBackgroundColor(getContext().getResources().getColor(R.color.bania_white));
		} else {
			view.setBackgroundColor(getContext().getResources().getColor(R.color.bania_gray_light_light));
		}
		
		viewHolder.tvName.setText(kat.getName());

		return view;
	}

	static class ViewHolderItem {
		TextView tvName;
	}

	

}
