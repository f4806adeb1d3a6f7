/*
 * Shows one notification passed in through the launching intent: its title goes in a text view and
 * its HTML description in a web view, with a Facebook share button and a slide-down navigation
 * menu. onCreate copies the intent extras into fields, and the share flow reuses them later. A
 * share tap checks login and publish permission, fetches the user's names with an asynchronous me
 * request, and then publishFeedDialog builds the feed post from the description and share text.
 * The menu opens and closes by toggling the SlideFrameLayout's visibility with preset animations,
 * whose listeners hide and reshow the content container.
 */
package pl.b4c.bania;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import pl.b4c.bania.widget.SlideFrameLayout;

public class NotificationActivity extends AbstractActivity {

	/**
	 * Filled from the intent extras in onCreate; publishFeedDialog reads name, description and
	 * fb_text again when it builds the post.
	 */
	private String name;
	private String description;
	/**
	 * Zero hides the share button, and any other value leaves it shown.
	 */
	private int fb_button;
	/**
	 * Share text template; when it is non-empty it replaces the description text in the post, with
	 * %%userName%% filled in.
	 */
	private String fb_text;

	private SlideFrameLayout slideMenu;
	/**
	 * inAnimation hides activityContainer when it ends, and outAnimation shows it again when it
	 * starts, so the content stays hidden while the menu is open.
	 */
	private Animation inAnimation, outAnimation;
	private LinearLayout activityContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notyfication);

		TextView tv_name = (TextView) findViewById(R.id.tv_notification_view_name);
		WebView wv_desc = (WebView) findViewById(R.id.wv_notification_content);

		// All four values come from the extras bundle; a missing fb_button reads as 0 from getInt,
		// which hides the share button.
		name = getIntent().getExtras().getString("name");
		description = getIntent().getExtras().getString("description");
		fb_button = getIntent().getExtras().getInt("fb_button");
		fb_text = getIntent().getExtras().getString("fb_text");

		((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/Notyfikacja", name);

		tv_name.setText(name);
		// Backslashes are stripped before the description is wrapped in a white page with grey
		// text; with no description, an empty page with the same style is loaded so the web view
		// keeps its background.
		if (description != null)
			wv_desc.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">"+description.replace("\\", "")+"</body></html>", "text/html", "UTF-8", null);
		else
			wv_desc.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\"></body></html>", "text/html", "UTF-8", null);

		Button btn_fb_share = (Button) findViewById(R.id.btn_fb_share);
		// Only the visibility changes here; the click listener below is still attached.
		if (fb_button == 0)
			btn_fb_share.setVisibility(View.GONE);
		btn_fb_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a Facebook login the tap only opens SettingsActivity, and no post is
				// attempted.
				if (!isFBLoggedIn()) {
					Intent intent = new Intent(NotificationActivity.this, SettingsActivity.class);
					startActivity(intent);
				}
				else {
					final Session session = Session.getActiveSession();
					// When publish_actions is missing it is requested from this activity, and the
					// check below then decides whether the post goes ahead on this tap.
					if (!session.getPermissions().contains("publish_actions")) {
						List<String> permission = new ArrayList<String>();
						permission.add("publish_actions");
						session.requestNewPublishPermissions(new Session.NewPermissionsRequest(NotificationActivity.this, permission));
					}
					// The me request runs only when the session is open and its permission list
					// already holds publish_actions; otherwise the tap ends here with no message.
					if (session.isOpened() && session.getPermissions().contains("publish_actions")) {
						Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
							public void onCompleted(GraphUser user, Response response) {
								// The reply is dropped if the active session changed while the
								// request was in flight, or if no user came back; an error shows
								// the publishing failure message.
								if (session == Session.getActiveSession())
									if (user != null) {
										publishFeedDialog(user.getFirstName(), user.getLastName());
									}
								if (response.getError() != null) {
									Toast.makeText(getApplicationContext(), "B\u0142\u0105d podczas publikacji", Toast.LENGTH_SHORT).show();
								}
							}
						});
						// The callback runs later, so the feed dialog opens only after the user's
						// first and last names arrive.
						request.executeAsync();
					}
				}
			}
		});

		activityContainer = (LinearLayout) findViewById(R.id.container);
		slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
		inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
		// The container is hidden at the end of the slide-in rather than at the start, so the
		// content stays in view while the menu slides over it.
		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				activityContainer.setVisibility(View.GONE);
			}
		});
		// The container is shown at the start of the slide-out, so the content is already in place
		// while the menu slides away.
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				activityContainer.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {}
		});

		// przejscie do ustawien
		ImageButton imgbtn_settings = (ImageButton) findViewById(R.id.img_btn_settings);
		imgbtn_settings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NotificationActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});

		ImageButton imgbtn_menu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgbtn_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The animation is set before the visibility change so that this change plays it.
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});

		ImageButton imgbtn_menu_back = (ImageButton) findViewById(R.id.img_btn_menu_back);
		imgbtn_menu_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
		dropDownMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back closes an open menu with the slide-out animation and returns false without calling
		// super, so the default back handling is skipped for that key press; any other key, or
		// back with the menu closed, goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& slideMenu.getVisibility() == View.VISIBLE) {
			slideMenu.setOutAnimation(outAnimation);
			slideMenu.setVisibility(View.GONE);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void publishFeedDialog(String fname, String lname) {
		// The description is cleaned the same way as in onCreate, and null becomes an empty
		// document, so the text and image lookups below never see null.
		Document doc = Jsoup.parse(description != null ? description.replace("\\", "") : "");
		String message = doc.body().text();
		// This gives the src of the first img that has one, or an empty string when there is none;
		// for example, a description with two images yields the first image's address.
		String image = doc.getElementsByTag("img").attr("src");
		// The replacement goes to a copy, so each share puts in the name of the user sharing. With
		// "Hi %%userName%%!", first name "A" and last name "B", the text is "Hi A B!".
		String text = fb_text;
		// Only a non-empty template goes through the name replacement; an empty one is left as it
		// is, and the post then uses the description text instead.
		if (fb_text.length() > 0)
			text = fb_text.replace("%%userName%%", fname + " " + lname);
		
		Bundle params = new Bundle();
		// The notification title serves as both the post name and its caption.
		params.putString("name", name);
		params.putString("caption", name);
		// For example, with fb_text "Hi %%userName%%!" the post reads "Hi A B!", and with an empty
		// fb_text it carries the plain text of the description body.
		if (fb_text.length() > 0)
			params.putString("description", text);
		else
			params.putString("description", message);
		params.putString("link", "http://stay.hotel.example");
		// The picture parameter is added only when the description contained an image with a src.
		if (image.length() > 0)
			params.putString("picture", image);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(
				NotificationActivity.this, Session.getActiveSession(), params))
				.setOnCompleteListener(new OnCompleteListener() {
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// A null error counts as success, but the confirmation toast appears only
						// when a post_id came back. A cancel exception shows the cancel toast, and
						// any other exception shows the publishing error toast.
						if (error == null) {
							final String postId = values
									.getString("post_id");
							if (postId != null)
								Toast.makeText(NotificationActivity.this, "Post zosta\u0142 opublikowany",
										Toast.LENGTH_SHORT).show();
						} else if (error instanceof FacebookOperationCanceledException) {
							Toast.makeText(getApplicationContext(),
											"Publikacja anulowana",
											Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"B\u0142\u0105d podczas publikacji",
									Toast.LENGTH_SHORT).show();
						}
					}
				}).build();
		feedDialog.show();
	}
	
	/**
	 * Wires each entry of the slide menu. Every entry first hides the menu with the slide-out
	 * animation, so the content container is shown again before the next screen starts.
	 */
	private void dropDownMenu() {
		Button btn_poznawaj = (Button) findViewById(R.id.btn_poznawaj);
		btn_poznawaj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, PoznajActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_poznaj_bialke = (Button) findViewById(R.id.btn_poznaj_bialke);
		btn_poznaj_bialke.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, InfoActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_wydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
		btn_wydarzenia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, WydarzeniaActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_pogoda = (Button) findViewById(R.id.btn_pogoda);
		btn_pogoda.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, WeatherActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_menu_dm_wypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
		btn_menu_dm_wypoczywaj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent i = new Intent(NotificationActivity.this,
						WypoczywajActivity.class);
				startActivity(i);
			}
		});
		
		Button btn_trasy_i_koleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
		btn_trasy_i_koleje.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, TrasyKolejeActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_przewodnik = (Button) findViewById(R.id.btn_przewodnik);
		btn_przewodnik.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, PrzewodnikActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_ski_challenge = (Button) findViewById(R.id.btn_ski_challenge);
		btn_ski_challenge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, SkiChallengeActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_korzystaj = (Button) findViewById(R.id.btn_korzystaj);
		btn_korzystaj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, ZyskujActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_korzysci = (Button) findViewById(R.id.btn_korzysci);
		btn_korzysci.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, KorzysciActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_korzystaj_staly_gosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
		btn_korzystaj_staly_gosc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, StalyGoscActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_ustawienia = (Button) findViewById(R.id.btn_ustawienia);
		btn_ustawienia.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
		
		Button btn_hotel = (Button) findViewById(R.id.btn_hotel);
		btn_hotel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, HotelActivity.class);
				startActivity(intent);
			}
		});
		
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				// Unlike the other entries, this one leaves the app: it sends a view intent for a
				// fixed booking web address, which a browser handles.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW)
						.setData(Uri
								.parse("http://upperbooking.com/pl/booking/browse/wrap/examplehotel"));
				startActivity(browserIntent);
			}
		});
		
		Button btn_dla_rodzin = (Button) findViewById(R.id.btn_dla_rodzin);
		btn_dla_rodzin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, DlaRodzinActivity.class);
				startActivity(intent);
			}
		});
		
		// The last entry follows the same pattern: it closes the menu and then starts
		// InformacjeActivity.
		Button btn_informacje = (Button) findViewById(R.id.btn_informacje);
		btn_informacje.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
				Intent intent = new Intent(NotificationActivity.this, InformacjeActivity.class);
				startActivity(intent);
			}
		});
	}
}
