package pl.b4c.bania.fragment;

import android.app.ListFragment;
import android.os.Bundle;

import java.util.ArrayList;

import pl.b4c.bania.R;
import pl.b4c.bania.adapter.RecordsListArrayAdapter;
import pl.b4c.bania.api.response.RecordUserData;

/**
 * Ski challenge ranking. The records come sorted best first, so the row position is the rank.
 */
public class SkiChallengeListFragment extends ListFragment {

	private ArrayList<RecordUserData> records;

	public static final SkiChallengeListFragment newInstance(ArrayList<RecordUserData> records) {
		SkiChallengeListFragment fragment = new SkiChallengeListFragment();
		Bundle bundle = new Bundle();
		// The "records" key must match the one read in onCreate.
		bundle.putParcelableArrayList("records", records);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		records = getArguments().getParcelableArrayList("records");
		setListAdapter(new RecordsListArrayAdapter(getActivity(), R.layout.fragment_list_ski_challenge_row, records));
	}
}
