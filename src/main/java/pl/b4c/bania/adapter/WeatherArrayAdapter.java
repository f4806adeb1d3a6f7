/*
 * Shows weather data as read-only rows of a name and a value, with black text for day items and
 * white text for the rest.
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
import pl.b4c.bania.adapter.item.WeatherItem;

public class WeatherArrayAdapter extends ArrayAdapter<WeatherItem> {
    public WeatherArrayAdapter(Context context, int textViewResourceId, List<WeatherItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row clickable or selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;

        if (convertView == null) {
            // Requires an Activity context for the inflater.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.fragment_list_weather_row, parent, false);

            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvWeatherName = (TextView) convertView.findViewById(R.id.tv_weather_name);
            viewHolderItem.tvWeatherValue = (TextView) convertView.findViewById(R.id.tv_weather_value);

            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        WeatherItem wi = getItem(position);
        if (wi != null) {
            // Both branches set the color, since a recycled row may still carry the other mode's
            // color.
            if (wi.isDay()) {
                viewHolderItem.tvWeatherName.setTextColor(getContext().getResources().getColorStateList(R.color.bania_black));
                viewHolderItem.tvWeatherValue.setTextColor(getContext().getResources().getColorStateList(R.color.bania_black));
            } else {
                viewHolderItem.tvWeatherName.setTextColor(getContext().getResources().getColorStateList(R.color.bania_white));
                viewHolderItem.tvWeatherValue.setTextColor(getContext().getResources().getColorStateList(R.color.bania_white));
            }

            // A null item skips all of this, so a recycled row would keep showing its previous
            // content and colors.
            viewHolderItem.tvWeatherName.setText(wi.getName());
            viewHolderItem.tvWeatherValue.setText(wi.getValue());
        }

        return convertView;
    }

    static class ViewHolderItem {
        TextView tvWeatherName;
        TextView tvWeatherValue;
    }
}
