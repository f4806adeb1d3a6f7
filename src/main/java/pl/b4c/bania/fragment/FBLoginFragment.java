/*
 * Shows the Facebook login button, restyled with a rounded background, a logo on the left and
 * white text, next to a skip button that leaves the hosting activity and opens MainActivity.
 * changePomin relabels the skip button through the field set in onCreateView, so it works only
 * after the view has been created.
 */
package pl.b4c.bania.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.widget.LoginButton;

import pl.b4c.bania.MainActivity;
import pl.b4c.bania.R;

/**
 * Fragment prezentuje przycisk logowania do Facebooka
 */
public class FBLoginFragment extends Fragment {
	
	private Button btnFBSkip;

	/**
	 * Metoda tworzy nową instancję naszego fragmentu
	 * @return Nowa instancja FBLoginFragment
	 */
	public final static FBLoginFragment newInstance() {
		return new FBLoginFragment();
	}
	
	/**
	 * Metoda zmienia tekst na przycisku pomiń
	 * @param btnCaption nowy tekst przycisku
	 */
	public void changePomin(String btnCaption) {
		btnFBSkip.setText(btnCaption);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fb_login, container, false);
		LoginButton btnFBLogin = (LoginButton) rootView.findViewById(R.id.login_button);
		// The styling is applied in code after inflation and replaces the login button's default
		// background and left icon.
		btnFBLogin.setBackground(getResources().getDrawable(R.drawable.button_rounded_fb));
		btnFBLogin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fblogo, 0, 0, 0);
		btnFBLogin.setTextColor(getResources().getColor(R.color.bania_white));
		
		btnFBSkip=(Button)rootView.findViewById(R.id.btn_fb_skip);
		btnFBSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MainActivity starts in a new task and any activities above an existing instance
				// are cleared. The host activity is finished first, and passing zero to
				// overridePendingTransition turns off its exit animation so the switch shows no
				// transition.
				Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
			    intent.addCategory(Intent.CATEGORY_HOME);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    getActivity().finish();
				getActivity().overridePendingTransition(0, 0);
				startActivity(intent);
			}
		});
		
		return rootView;
	}
}
