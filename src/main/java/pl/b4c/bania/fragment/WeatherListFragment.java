/*
 * Shows a list of weather rows. newInstance puts the WeatherItem list into the arguments Bundle,
 * and onCreate takes it back out and hands it to a WeatherArrayAdapter with the row layout.
 */
package pl.b4c.bania.fragment;

import android.app.ListFragment;
import android.os.Bundle;

import java.util.ArrayList;

import pl.b4c.bania.R;
import pl.b4c.bania.adapter.WeatherArrayAdapter;
import pl.b4c.bania.adapter.item.WeatherItem;

/**
 * Display-only list of the weather values.
 */
public class WeatherListFragment extends ListFragment {

	private ArrayList<WeatherItem> weatherItems;

	public static final WeatherListFragment newInstance(ArrayList<WeatherItem> weatherItems) {
		WeatherListFragment fragment = new WeatherListFragment();
		Bundle bundle = new Bundle();
		// The "weatherItems" key must match the one read in onCreate.
		bundle.putParcelableArrayList("weatherItems", weatherItems);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading from the arguments, not from a value set on the instance, lets the list survive
		// when the system recreates the fragment.
		weatherItems = getArguments().getParcelableArrayList("weatherItems");
		setListAdapter(new WeatherArrayAdapter(getActivity(), R.layout.fragment_list_weather_row, weatherItems));
	}
}
