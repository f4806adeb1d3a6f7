/*
 * Shows the signed-in Facebook user's picture and name, lets the user switch the profile type
 * between ski and snowboard, delete the profile after a confirmation dialog, and save a
 * regular-guest number in shared preferences. newInstance stores the initial type in the
 * arguments, onCreate reads it back, and onCreateView builds the views, marks the current type and
 * starts the asynchronous user request. Type changes and deletion go to the host activity through
 * mListener, which onAttach sets and onDetach clears, so the click handlers rely on the fragment
 * being attached.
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

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

import pl.b4c.bania.R;
import pl.b4c.bania.SettingsActivity;
import pl.b4c.bania.fragment.listener.OnSettingsFragmentListener;

// Fragment ustawien widoczny po logowaniu na konto FB.
public class SettingsFBLogoutFragment extends Fragment
{
    // Parametr przekazany do fragmentu - typ profilu narciarza.
    private int user_type;

    // Elementy kontrolki widoku fragmentu.
    private ProfilePictureView profilePictureView;
    /**
     * Filled with the user's name by the callback of makeMeRequest, not during onCreateView
     * itself.
     */
    private TextView userNameView;

    /**
     * Icon and label pairs for the two profile types; selecting one switches it to the active
     * image and orange text and the other to the inactive image and gray text.
     */
    private ImageButton imgBtnSki;
    private TextView tvSki;
    private ImageButton imgBtnSnowboard;
    private TextView tvSnowboard;

    // Listener interfejsu fragmentu ustawien.
    private OnSettingsFragmentListener mListener;

    /**
     * The type goes into the argument bundle under the key "user_type" rather than a field,
     * because Android restores arguments when it recreates the fragment with its no-argument
     * constructor.
     */
    public static final SettingsFBLogoutFragment newInstance(int user_type)
    {
        SettingsFBLogoutFragment f = new SettingsFBLogoutFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("user_type", user_type);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null.
        user_type = getArguments().getInt("user_type");
    }

	@Override
	public View onCreateView (LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) 
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_settings_fblogout, container, false);

        // Pobiera obecna sesje.
        Session session = Session.getActiveSession();

        // Pobiera dane uzytkownika.
        makeMeRequest(session);

        // Pobiera obiekty.
        profilePictureView = (ProfilePictureView)rootView.findViewById(R.id.selection_profile_pic);
        profilePictureView.setCropped(true);
        userNameView = (TextView)rootView.findViewById(R.id.selection_user_name);

        // Ikony narty / deska.
        imgBtnSki = (ImageButton) rootView.findViewById(R.id.img_btn_ski);
        tvSki = (TextView) rootView.findViewById(R.id.tv_ski);
        imgBtnSnowboard = (ImageButton) rootView.findViewById(R.id.img_btn_snowboard);
        tvSnowboard = (TextView) rootView.findViewById(R.id.tv_snowboard);

        // Ustawia zaznaczenie domyslnie dla typu podpietego narciarza.
        if (user_type == SettingsActivity.USER_TYPE_SKI) // Narta.
        {
            imgBtnSki.setImageResource(R.drawable.img_skiing_active);
            tvSki.setTextColor(getResources().getColor(R.color.bania_orange));
        }
        else if(user_type == SettingsActivity.USER_TYPE_SNOWBOARD) // Deska.
        {
            imgBtnSnowboard.setImageResource(R.drawable.img_boarding_active);
            tvSnowboard.setTextColor(getResources().getColor(R.color.bania_orange));
        }

        // Listener dla kliknietego typu narty.
        imgBtnSki.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ImageButton) v).setImageResource(R.drawable.img_skiing_active);

                imgBtnSnowboard.setImageResource(R.drawable.img_boarding_noactive);

                tvSki.setTextColor(getResources().getColor(R.color.bania_orange));
                tvSnowboard.setTextColor(getResources().getColor(R.color.bania_gray));

                // Passes the chosen type to the host activity, which decides how to store it.
                mListener.onSaveSettings(SettingsActivity.USER_TYPE_SKI);
            }
        });

        // Listener dla kliknietego typu deska.
        imgBtnSnowboard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ImageButton) v).setImageResource(R.drawable.img_boarding_active);

                imgBtnSki.setImageResource(R.drawable.img_skiing_noactive);

                tvSki.setTextColor(getResources().getColor(R.color.bania_gray));
                tvSnowboard.setTextColor(getResources().getColor(R.color.bania_orange));

                mListener.onSaveSettings(SettingsActivity.USER_TYPE_SNOWBOARD);
            }
        });

        // Przycisk usuniecia profilu.
        Button btnRemove = (Button) rootView.findViewById(R.id.btn_remove_profil);
        btnRemove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Not cancelable, so back or outside taps do not close it and only the two buttons
                // end the dialog.
                AlertDialog ad = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).create();
                ad.setCancelable(false);
                ad.setMessage("Proszę potwierdzić usunięcie profilu");
                ad.setButton(DialogInterface.BUTTON_POSITIVE, "Usuń", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Removal is left to the host activity; the dialog closes on its own after
                        // a button press.
                        mListener.onDeletUser();
                    }
                });
                ad.setButton(DialogInterface.BUTTON_NEUTRAL, "Anuluj", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                ad.show();
            }
        });

        // Numer stalego goscia.
        final EditText etNumerGoscia = (EditText) rootView.findViewById(R.id.et_numer_goscia);
        // Prefills the field from the stored number, or an empty string when nothing has been
        // saved yet.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        etNumerGoscia.setText(sharedPref.getString(getString(R.string.pref_numer_goscia), ""));

        // Przycisk zapisu numeru goscia.
        Button btnNumerGoscia = (Button) rootView.findViewById(R.id.btn_numer_goscia_zatwierdz);
        btnNumerGoscia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Zapis stalego goscia w shared_preference.
                SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getString(R.string.pref_numer_goscia), etNumerGoscia.getText().toString());
                // commit writes synchronously, so the value is stored before the confirmation
                // toast appears.
                editor.commit();

                // Ukryj klawiature.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token of the edit field identifies which window's keyboard to close.
                imm.hideSoftInputFromWindow(etNumerGoscia.getWindowToken(), 0);

                Toast.makeText(getActivity(), "Numer stałego gościa został zapisany", Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Any host activity must implement OnSettingsFragmentListener; otherwise the cast
            // fails and is rethrown with a message naming the activity.
            mListener = (OnSettingsFragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnSettingsFragmentListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Dropping the reference keeps the fragment from holding on to an activity it has left.
        mListener = null;
    }

    // Prywatna metode pobierajaca informacje o uzytkowniku z FB.
    private void makeMeRequest(final Session session)
    {
        // Make an API call to get user data and define a new callback to handle the response.
        Request request = Request.newMeRequest(session, new Request.GraphUserCallback()
        {
            // Runs after the request completes; if the active session changed meanwhile, for
            // example after logging out, the result is ignored.
            @Override
            public void onCompleted(GraphUser user, Response response)
            {
                // Only if the session is still the active one
                if (session == Session.getActiveSession())
                {
                    // user is null when the request gave no data; the picture and name then stay
                    // unchanged.
                    if (user != null)
                    {
                        // Set the id for the ProfilePictureView
                        // view that in turn displays the profile picture.
                        profilePictureView.setProfileId(user.getId());

                        // Set the Textview's text to the user's name.
                        userNameView.setText(user.getName());
                    }
                }
                if (response.getError() != null)
                {
                }
            }
        });
        // Returns at once; by the time the callback runs, onCreateView has already assigned
        // profilePictureView and userNameView.
        request.executeAsync();
    }
}
