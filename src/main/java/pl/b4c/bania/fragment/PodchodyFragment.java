/*
 * Shows the chases from a BaniaPodchody as a list. newInstance stores the data in the arguments
 * Bundle, and onCreate reads it back and builds a PodchodyArrayAdapter over its items. When a row
 * is tapped, the adapter's item at that position goes to the host activity. The host is captured
 * as the listener in onAttach and released in onDetach, so clicks reach it only while the fragment
 * is attached.
 */
package pl.b4c.bania.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import pl.b4c.bania.R;
import pl.b4c.bania.adapter.PodchodyArrayAdapter;
import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.api.response.BaniaPodchody;
import pl.b4c.bania.fragment.listener.OnPodchodyFragmentListener;

/**
 * List of chases. A tapped item is handed to the host, which must implement
 * OnPodchodyFragmentListener.
 */
public class PodchodyFragment extends ListFragment {

	private BaniaPodchody podchody;
	private PodchodyArrayAdapter podchodyArrayAdapter;
	private OnPodchodyFragmentListener mListener;

	public static final PodchodyFragment newInstance(BaniaPodchody podchody) {
		PodchodyFragment fragment = new PodchodyFragment();
		Bundle bundle = new Bundle();
		// The "podchody" key must match the one read in onCreate.
		bundle.putParcelable("podchody", podchody);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnPodchodyFragmentListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message that names the activity which lacks the interface, so a
			// wrong host fails at attach and not at the first click.
			throw new ClassCastException(activity.toString() + " must implement OnPodchodyFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The data comes from the arguments, which the system keeps when it recreates the
		// fragment, so it is found here again after a restore.
		podchody = getArguments().getParcelable("podchody");
		podchodyArrayAdapter = new PodchodyArrayAdapter(getActivity(), R.layout.fragment_podchody_row, podchody.getData());
		setListAdapter(podchodyArrayAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		mListener.OnInfoItemClick((BaniaData) getListAdapter().getItem(position));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
}
