/*
 * Collects a nickname and hands it to the host activity, which must implement
 * OnRegisterFragmentListener; onAttach casts the activity and throws otherwise. A register click
 * hides the keyboard, ignores an empty nickname, and disables the button only when the listener
 * returns true, so the host decides whether a request is under way. The host then drives the
 * loader with startAnim and stopAnim and can re-enable the button with setEnableBtnRegister. All
 * of these use views assigned in onCreateView, so the view must exist first.
 */
package pl.b4c.bania.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import pl.b4c.bania.R;
import pl.b4c.bania.fragment.listener.OnRegisterFragmentListener;

/**
 * Fragment zapewnia formularz rejestracji z pseudonimem
 */
public class RegisterFragment extends Fragment {
	
	private OnRegisterFragmentListener mCallback;
	private ViewAnimator viewAnimator;
	private Animation slide_in_left, slide_out_right, animRotation;
	private ImageView imgLoader;
	private Button btnRegister;
	private EditText etNickname;

	/**
	 * Metoda tworzy nową instancję naszego fragmentu
	 * @return Nowa instancja RegisterFragment
	 */
	public final static RegisterFragment newInstance() {
		return new RegisterFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        mCallback = (OnRegisterFragmentListener) activity;
	    } catch (ClassCastException e) {
	        // Rethrowing with the activity's name makes a missing interface fail at attach time
	        // instead of at the first click.
	        throw new ClassCastException(activity.toString()+" wymagana implementacja OnRegisterFragmentListener");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container, false);
		
		viewAnimator=(ViewAnimator)rootView.findViewById(R.id.va_loader);
		slide_in_left=AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
		slide_out_right=AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
		animRotation = AnimationUtils.loadAnimation(getActivity(), R.anim.loader);

		imgLoader=(ImageView)rootView.findViewById(R.id.img_fragment_login_loader);
		// The in and out animations are set before any showNext or showPrevious, so the first
		// switch in startAnim already slides.
		viewAnimator.setInAnimation(slide_in_left);
		viewAnimator.setOutAnimation(slide_out_right);
		
		btnRegister=(Button)rootView.findViewById(R.id.btn_register);
		etNickname=(EditText)rootView.findViewById(R.id.et_nickname);
		
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(etNickname.getWindowToken(), 0); 
				// Empty text never reaches the listener. The text is not trimmed, so a nickname of
				// only spaces still passes.
				if (etNickname.getText().toString().length()>0) { 
					if (mCallback.onRegisterButtonClick(etNickname.getText().toString())) {
						v.setEnabled(false);
					}
				}
			}
		});
		
		return rootView;
	}
	
	/**
	 * Metoda pozwala ustawić enabled na przycisk rejestracji
	 * @param enabled
	 */
	public void setEnableBtnRegister(boolean enabled) {
		btnRegister.setEnabled(enabled);
	}
	
	/**
	 * Metoda uruchamia animacje obracającego się loader
	 */
	public void startAnim() {
		// startAnim and stopAnim are meant to be called in pairs. showNext followed by
		// showPrevious returns the animator to the child it started on.
		viewAnimator.showNext();
		viewAnimator.setVisibility(ViewAnimator.VISIBLE);
		imgLoader.startAnimation(animRotation);
	}
	
	/**
	 * Metoda zatrzymuje animacje obracającego się loader
	 */
	public void stopAnim() {
		viewAnimator.showPrevious();
		viewAnimator.setVisibility(ViewAnimator.GONE);
		animRotation.cancel();
	}
}
