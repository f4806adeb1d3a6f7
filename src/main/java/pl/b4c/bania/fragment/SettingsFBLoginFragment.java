/*
 * A settings screen with three independent parts: a ski or snowboard choice, profile removal
 * behind a confirmation dialog, and a regular-guest number kept in SharedPreferences. The user
 * type arrives as an int argument from newInstance and only sets the initial highlight. A click on
 * either icon swaps the active and inactive images and the orange and gray labels, then reports
 * the new type through OnSettingsFragmentListener.onSaveSettings. The host activity must implement
 * that listener, which onAttach checks, and onDetach clears the reference. The guest number is
 * read from and written to the same preference file and key, so the field shows the last saved
 * value whenever the view is rebuilt.
 */
package pl.b4c.bania.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import pl.b4c.bania.R;
import pl.b4c.bania.SettingsActivity;
import pl.b4c.bania.fragment.listener.OnSettingsFragmentListener;

/**
 * Fragment ustawień: wybór typu użytkownika, usunięcie profilu i numer stałego gościa
 */
public class SettingsFBLoginFragment extends Fragment {
	
	private ImageButton imgBtnSki, imgBtnSnowboard;
	private TextView tvSki, tvSnowboard;
	private int user_type;
	private OnSettingsFragmentListener mListener;

	/**
	 * Metoda tworzy nową instancję naszego fragmentu
	 * @param user_type typ usera
	 * @return Nowa instancja SettingsFBLoginFragment
	 */
	public final static SettingsFBLoginFragment newInstance(int user_type) {
		SettingsFBLoginFragment fragment = new SettingsFBLoginFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("user_type", user_type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_type=getArguments().getInt("user_type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_fblogin, container, false);
		
		imgBtnSki=(ImageButton)rootView.findViewById(R.id.img_btn_ski);
		tvSki=(TextView)rootView.findViewById(R.id.tv_ski);
		
		imgBtnSnowboard=(ImageButton)rootView.findViewById(R.id.img_btn_snowboard);
		tvSnowboard=(TextView)rootView.findViewById(R.id.tv_snowboard);
		
		// 1 - narciarz, 2 - snowboardzista
		if (user_type==SettingsActivity.USER_TYPE_SKI) {
			imgBtnSki.setImageResource(R.drawable.img_skiing_active);
			tvSki.setTextColor(getResources().getColor(R.color.bania_orange));
		} else if (user_type==SettingsActivity.USER_TYPE_SNOWBOARD) {
			imgBtnSnowboard.setImageResource(R.drawable.img_boarding_active);
			tvSnowboard.setTextColor(getResources().getColor(R.color.bania_orange));
		}
		
		imgBtnSki.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ImageButton)v).setImageResource(R.drawable.img_skiing_active);
				imgBtnSnowboard.setImageResource(R.drawable.img_boarding_noactive);
				tvSki.setTextColor(getResources().getColor(R.color.bania_orange));
				tvSnowboard.setTextColor(getResources().getColor(R.color.bania_gray));
				mListener.onSaveSettings(SettingsActivity.USER_TYPE_SKI);
			}
		});
		
		imgBtnSnowboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ImageButton)v).setImageResource(R.drawable.img_boarding_active);
				imgBtnSki.setImageResource(R.drawable.img_skiing_noactive);
				tvSki.setTextColor(getResources().getColor(R.color.bania_gray));
				tvSnowboard.setTextColor(getResources().getColor(R.color.bania_orange));
				mListener.onSaveSettings(SettingsActivity.USER_TYPE_SNOWBOARD);
			}
		});
		
		Button btnRemove=(Button)rootView.findViewById(R.id.btn_remove_profil);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog ad=new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).create();  
				// The dialog is not cancelable, so back or an outside tap cannot dismiss it; only
				// Usuń, which calls onDeletUser, or Anuluj closes it.
				ad.setCancelable(false);
				ad.setMessage("Proszę potwierdzić usunięcie profilu");
				ad.setButton(DialogInterface.BUTTON_POSITIVE, "Usuń", new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	mListener.onDeletUser();
				    }  
				});
				ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Anuluj", new DialogInterface.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	dialog.dismiss();
				    }  
				});
				ad.show();
			}
		});
		
		final EditText etNumerGoscia=(EditText)rootView.findViewById(R.id.et_numer_goscia);
		SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		// An empty string is the default when no number has been saved yet.
		etNumerGoscia.setText(sharedPref.getString(getString(R.string.pref_numer_goscia), ""));
		
		Button btnNumerGoscia=(Button)rootView.findViewById(R.id.btn_numer_goscia_zatwierdz);
		btnNumerGoscia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPref.edit();
				editor.putString(getString(R.string.pref_numer_goscia), etNumerGoscia.getText().toString());
				// commit writes the preference synchronously, so the value is stored before the
				// toast confirms it.
				editor.commit();
				
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etNumerGoscia.getWindowToken(), 0);
				Toast.makeText(getActivity(), "Numer stałego gościa został zapisany", Toast.LENGTH_LONG).show();
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        mListener = (OnSettingsFragmentListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnSettingsFragmentListener");
	    }
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to a detached activity; onAttach sets it
		// again on the next attach.
		mListener=null;
	}
}
