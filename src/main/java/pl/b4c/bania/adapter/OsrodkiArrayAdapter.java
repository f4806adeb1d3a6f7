/*
 * Adapter that binds each Osrodek in the list to a row by writing its name into a TextView. It
 * inflates only for new rows and reuses the holder kept in the view tag for recycled ones.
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
import pl.b4c.bania.adapter.item.Osrodek;

/**
 * List of resorts, one name per row.
 */
public class OsrodkiArrayAdapter extends ArrayAdapter<Osrodek> {

	private int resource;

	public OsrodkiArrayAdapter(Context context, int textViewResourceId, List<Osrodek> objects) {
		super(context, textViewResourceId, objects);
		// ArrayAdapter keeps its resource id private, so a copy is held here for inflation in
		// getView.
		this.resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;

		if (convertView == null) {
			// The context must be an Activity, because its inflater is used.
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			convertView = inflater.inflate(resource, parent, false);

			viewHolder = new ViewHolderItem();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_osrodek_name);

			convertView.setTag(viewHolder);
		} else {
			// The tag must be this adapter's ViewHolderItem, so convertView has to come from this
			// adapter.
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		Osrodek osrodek = getItem(position);
		// A null item leaves the row untouched, so a recycled row keeps the name of the item it
		// showed before.
		if (osrodek != null) {
			viewHolder.tvName.setText(osrodek.getName());
		}

		return convertView;
	}

	static class ViewHolderItem {
		TextView tvName;
	}
}
