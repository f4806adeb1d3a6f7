/*
 * Shows one of three detail screens for the place passed in the starting intent: a zoomable map
 * image, an image grid, or a ski report. A shared header carries a drop-down menu that links to
 * other screens. onCreate picks the case from viewType. The map and gallery fragments are added at
 * once from the intent data. The ski case sends a broadcast, and infoViewReceiver turns the reply
 * into a SkiRaportFragment or an alert. The map image loads through a shared image loader, whose
 * listener messages the activity's handler, which then hides the map fragment's loading indicator.
 */
package pl.b4c.bania;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.adapter.GalleryGridViewArrayAdapter;
import pl.b4c.bania.adapter.WeatherArrayAdapter;
import pl.b4c.bania.adapter.item.WeatherItem;
import pl.b4c.bania.api.response.BaniaData;
import pl.b4c.bania.api.response.BaniaSkiRaport;
import pl.b4c.bania.api.response.SkiRaportData;
import pl.b4c.bania.fragment.listener.OnGalleryFragmentListener;
import pl.b4c.bania.widget.SlideFrameLayout;

/**
 * Implements OnGalleryFragmentListener because GalleryFragment casts its host to that interface in
 * onAttach and sends grid clicks back to OnInfoItemClick.
 */
public class InfoViewActivity extends AbstractActivity implements OnGalleryFragmentListener{

	public static final String TAG = InfoViewActivity.class.getName();
	
	/**
	 * Read from the "baniaData" extra and stays null when that extra is absent. The map and
	 * gallery branches of onCreate read its map and gallery values.
	 */
	private BaniaData baniaData = null;
	/**
	 * Decides which fragment onCreate shows, compared against the InfoActivity view type
	 * constants. It is read only together with "baniaData"; without that extra it keeps its
	 * initial 0.
	 */
	private int viewType = 0;	

	/**
	 * Action of the broadcast that carries the ski report reply. The receiver is registered for
	 * this action alone, and onReceive checks it again.
	 */
	public static final String API_RESPONSE_SKI_RAPORT = "api_response_ski_raport";
	
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there. Any message, whatever its what value, hides the map fragment's indicator when a map
	 * fragment is held. Returning false lets the Handler go on to its own handleMessage.
	 */
	private Handler mInfoViewHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			if(mapFragment != null)
				mapFragment.hideIndicator();
			return false;
		}
	});
	
	/**
	 * Drop-down menu panel. The menu button shows it; the in-menu back button, the Back key and
	 * every entry wired in dropDownMenu hide it.
	 */
	private SlideFrameLayout slideMenu;
	private Animation inAnimation;
	private Animation outAnimation;
	    
	//ski raport props
	private BaniaSkiRaport baniaSkiRaport;
	
	//map fragment
	private MapFragment mapFragment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_view);

        slideMenu = (SlideFrameLayout) findViewById(R.id.slide_menu);
        inAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_down);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_up);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
        
        // Header settings button; unlike the menu entries it starts settings without touching the
        // slide menu.
        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.img_btn_settings);
        imgBtnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InfoViewActivity.this, SettingsActivity.class));
			}
		});
        ImageButton imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
        imgBtnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				slideMenu.setInAnimation(inAnimation);
				slideMenu.setVisibility(View.VISIBLE);
			}
		});
        
        ImageButton imgBtnMenuBack = (ImageButton) findViewById(R.id.img_btn_menu_back);
        imgBtnMenuBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
				slideMenu.setVisibility(View.GONE);
			}
		});
        
        // Wires every menu entry. The handlers read slideMenu and outAnimation only when clicked.
        dropDownMenu();
        
        // Both extras are read only when "baniaData" exists. The screen view is then tracked under
        // the place name, with a leading slash forming the path.
        if(getIntent().hasExtra("baniaData")){
    		baniaData = getIntent().getExtras().getParcelable("baniaData");
    		viewType = getIntent().getExtras().getInt("viewType");
    	
        	((HotelBaniaApplication) getApplication()).getTracker().trackScreenView("/" + baniaData.getName(), baniaData.getName());
    	}
        
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, including while it is stopped. From API 33 (TIRAMISU), a
        // context-registered receiver must say whether it is exported; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        IntentFilter intentFilter = new IntentFilter(API_RESPONSE_SKI_RAPORT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(infoViewReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(infoViewReceiver, intentFilter);

		// Fragments are added only on a fresh start. After re-creation the FragmentManager
		// restores the fragment already in R.id.container, and adding again would stack a second
		// one. commitAllowingStateLoss lets the commit run even after state was saved, but such a
		// transaction can be lost on restore.
		if (savedInstanceState == null) {
			switch(viewType){
				case InfoActivity.VIEW_TYPE_MAP:
					mapFragment = MapFragment.newInstance(baniaData.getMap());
					getFragmentManager().beginTransaction().add(R.id.container, mapFragment).commitAllowingStateLoss();
					break;
				case InfoActivity.VIEW_TYPE_GALLERY:
					getFragmentManager().beginTransaction().add(R.id.container, GalleryFragment.newInstance(baniaData.getGallery())).commitAllowingStateLoss();
					break;
				case InfoActivity.VIEW_TYPE_SKI:
					// No fragment yet. The report is requested by broadcast, and infoViewReceiver
					// adds the fragment when the reply arrives.
					sendBroadcast(new Intent("api_get_ski_raport"));
					break;
				default:
					// An unknown view type closes the screen straight away.
					finish();
			}
		} else if (viewType == InfoActivity.VIEW_TYPE_MAP) {
			// Only the map case needs re-binding, because mInfoViewHandler reaches the indicator
			// through the mapFragment field. The cast expects the restored fragment in the
			// container to be a MapFragment.
			mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.container);
		}
        
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back key closes the open slide menu
	    if(keyCode == KeyEvent.KEYCODE_BACK && slideMenu.getVisibility() == View.VISIBLE) {
	        
	    	// Returns without calling super, so this Back press only closes the menu and is not
	    	// passed on to the default Back handling.
	    	slideMenu.setOutAnimation(outAnimation);
	        slideMenu.setVisibility(View.GONE);
	        return false;
	    }
	    
	    // Any other key, or Back while the menu is hidden, gets the default behaviour.
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item finishes the screen. True is returned for every item, so none is
        // reported as unhandled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(infoViewReceiver);
		super.onDestroy();
	}
	
	/**
	 * Handles the ski report reply. The report is stored in baniaSkiRaport only when the "bundle"
	 * extra holds a bundle; otherwise the previous value stays.
	 */
	private BroadcastReceiver infoViewReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(API_RESPONSE_SKI_RAPORT)){
				Bundle bundle = intent.getExtras().getBundle("bundle");
				if(bundle != null)
					baniaSkiRaport = bundle.getParcelable("baniaSkiRaport");
				
				// The error flag takes priority: with isError true, the error text is shown even
				// if a report came in.
				boolean isError = intent.getExtras().getBoolean("isError", false);
				String error = intent.getExtras().getString("error", "");
				
				// Example: isError false with a report of status 200 adds the fragment, while
				// status 500 or no stored report shows the fixed retry text. The fragment is
				// added, not replaced, so each successful reply puts another fragment into the
				// container.
				if(isError)
					showAlert(error);
				else if(baniaSkiRaport != null && baniaSkiRaport.getStatus() == 200)
					getFragmentManager().beginTransaction().add(R.id.container, SkiRaportFragment.newInstance(baniaSkiRaport.getData())).commitAllowingStateLoss();
				else{
					showAlert("Proszę spróbować ponownie później");
				}
			}
		}
    };
    
	//MAP FRAGMENT
	public static class MapFragment extends Fragment { 
		
		/**
		 * Map image file name, appended to the thumbnail base address when the image is requested.
		 */
		private String map;
		/**
		 * Created in onCreateView with the host activity, which the listener later casts to
		 * InfoViewActivity.
		 */
		private ImageLoadingListener animateFirstListener;
		/**
		 * Loading indicator; null until onCreateView has run.
		 */
		private LinearLayout llIndicator;
		
		/**
		 * Passes the file name through the arguments, which the FragmentManager keeps and hands
		 * back when it re-creates the fragment through its no-argument constructor.
		 */
		public static final MapFragment newInstance(String map) {
			MapFragment f = new MapFragment();
			Bundle bdl = new Bundle();
			bdl.putString("map", map);
			f.setArguments(bdl);
			return f;
		}
		
	   @Override 
	   public void onCreate(Bundle savedInstanceState) { 
	       super.onCreate(savedInstanceState);
	       
	       // Relies on newInstance having set the arguments; a MapFragment created any other way
	       // has none to read here.
	       map = getArguments().getString("map");
	   } 
	   
	   @Override
	    public void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);

	        outState.putString("map", map);
	    }
	   
	   /**
	    * Called through the activity's handler after the image loads. The null check covers a call
	    * that comes before onCreateView has set the indicator.
	    */
	   public void hideIndicator(){
		   if(llIndicator != null)
			   llIndicator.setVisibility(View.GONE);
	   }
		
	   @Override 
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState) { 
	        // attachToRoot is false because the FragmentManager adds the returned view to the
	        // container itself.
	        View rootView = inflater.inflate(R.layout.fragment_info_map_view, container, false); 
	        llIndicator = (LinearLayout) rootView.findViewById(R.id.ll_info_map_indicator);
	        
	       GestureImageView img = (GestureImageView) rootView.findViewById(R.id.img_info_map_view);
	       
	       // The listener fades each image in on its first display, makes the view visible once
	       // loading succeeds and then has the activity's handler hide the indicator.
	       animateFirstListener = new AnimateFirstDisplayListener(getActivity());
	       
	       // Loads asynchronously. The indicator stays up until the listener's success callback
	       // messages the activity; a failed load leaves it visible, because the failure callback
	       // only defers to the base class.
	       ImageLoader.getInstance().displayImage("http://api.example/assets/maps_thumbs/" + map, img, animateFirstListener);
	       
	       // Logs the full request address at error level each time the view is created.
	       Log.e(TAG, "http://api.example/assets/maps_thumbs/" + map);
	       img.refreshDrawableState();
	       
	       return rootView; 
	   }
	}
	
	/**
	 * A static nested class holds no hidden reference to the activity; its only link is the
	 * context passed in.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		private Context context;
		
		/**
		 * Shared by every listener instance for the life of the process, and each single call on
		 * it is synchronized. An address is never removed once added, so its fade-in plays only
		 * the first time it is shown in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		/**
		 * The context must be an InfoViewActivity, because onLoadingComplete casts it to reach the
		 * handler.
		 */
		public AnimateFirstDisplayListener(Context context){
			this.context = context;
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the whole block, so neither the view nor the indicator changes.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of a map fades in over 150 ms and records its address.
				// Re-creating the fragment for the same map then shows the image without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 150);
					displayedImages.add(imageUri);
				}
				
				// Made visible on every successful load. An empty message with what 0 then hides
				// the map indicator through the activity's handler.
				view.setVisibility(View.VISIBLE);
				((InfoViewActivity) context).getHandler().sendEmptyMessage(0);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}
		
	}
	
	//SKI RAPORT FRAGMENT
	public static class SkiRaportFragment extends Fragment {
		
		/**
		 * Read from the arguments in onCreate. onCreateView takes the background address,
		 * temperature, conditions and the three list values from it.
		 */
		private SkiRaportData skiRaportData;
		
		/**
		 * Stores the report as a Parcelable argument, so a re-created fragment gets it back.
		 */
		public static final SkiRaportFragment newInstance(SkiRaportData skiRaportData) {
			final SkiRaportFragment f = new SkiRaportFragment();
			
			final Bundle bdl = new Bundle();
			bdl.putParcelable("skiRaportData", skiRaportData);
			f.setArguments(bdl);
						
			return f;
		}
		
	   @Override 
	   public void onCreate(Bundle savedInstanceState) { 
	       super.onCreate(savedInstanceState);
	       skiRaportData = getArguments().getParcelable("skiRaportData");
	   }
	   
	   @Override 
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	            Bundle savedInstanceState) { 
	        View rootView = inflater.inflate(R.layout.fragment_info_skiraport_view, container, false);
	        
	        List<WeatherItem> skiRaportItems = new ArrayList<WeatherItem>();
	        // The container's background, the content's visibility and the indicator change only
	        // once the background load has ended.
	        final LinearLayout llContainer = (LinearLayout) rootView.findViewById(R.id.ll_ski_raport_container);
	        final LinearLayout llContent = (LinearLayout) rootView.findViewById(R.id.ll_ski_raport_content);
	        final LinearLayout llIndicator = (LinearLayout) rootView.findViewById(R.id.ll_ski_raport_indicator);
	        
	        TextView tvTemp = (TextView) rootView.findViewById(R.id.tv_ski_raport_temp);
	        TextView tvCond = (TextView) rootView.findViewById(R.id.tv_ski_raport_conditions);
	        
	        // The background loads off the UI thread; its listener runs on the UI thread once the
	        // load has ended, and a failed load goes on with no bitmap.
	        ImageLoader.getInstance().loadImage(skiRaportData.getBackground(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed load takes the same path as a success with a null bitmap, so the
					// bundled background is used and the content is still revealed.
					onLoadingComplete(imageUri, view, null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			        // Example: a null bitmap gives a BitmapDrawable whose getBitmap() is null,
			        // which selects the bundled day_weather_bg_384 drawable. A loaded bitmap
			        // becomes the background directly.
			        BitmapDrawable background = new BitmapDrawable(loadedImage);
			        if(background.getBitmap() != null)
			        	llContainer.setBackgroundDrawable(background);
			        else
			        	llContainer.setBackground(llContainer.getResources().getDrawable(R.drawable.day_weather_bg_384));
			        
			        // Runs in both outcomes, so the report is never left hidden behind the
			        // indicator once the load ends.
			        llContent.setVisibility(View.VISIBLE);
			        llIndicator.setVisibility(View.GONE);
				}
			});
	        
	        // Text is filled at once, before the background finishes loading, while the content is
	        // still hidden.
	        tvTemp.setText(skiRaportData.getTemp());
	        tvCond.setText(skiRaportData.getConditions());
	        
	        
	        // Three fixed rows, each pairing a label with one report value: snow, runs and lifts,
	        // in that order.
	        skiRaportItems.add(new WeatherItem("Pokrywa śnieżna:", skiRaportData.getSnow(), true));
	        skiRaportItems.add(new WeatherItem("Trasy:", skiRaportData.getRuns(), true));
	        skiRaportItems.add(new WeatherItem("Czynne koleje/wyciągi:", skiRaportData.getLifts(), true));
	        
	        // The adapter draws each WeatherItem with the weather row layout.
	        WeatherArrayAdapter skiRaportAdapter = new WeatherArrayAdapter(getActivity(), R.layout.fragment_list_weather_row, skiRaportItems); 

	        ListView lvSkiRaport = (ListView) rootView.findViewById(R.id.list_ski_raport);
	        lvSkiRaport.setAdapter(skiRaportAdapter);

	        return rootView; 
	   }
	}
	
	//GALLERY FRAGMENT
	public static class GalleryFragment extends Fragment {

	    private GridView gridView;
	    private GalleryGridViewArrayAdapter gridViewAdapter;
	    /**
	     * File names from the "imageList" argument, handed straight to the grid adapter.
	     */
	    private List<String> imagesList;
	    
	    /**
	     * The host activity, set in onAttach and cleared in onDetach, so clicks reach it only
	     * while the fragment is attached.
	     */
	    OnGalleryFragmentListener mListener;
		
		/**
		 * Stores the list under the "imageList" key, which onCreate reads back.
		 */
		public static final GalleryFragment newInstance(ArrayList<String> imagesList) {
			GalleryFragment f = new GalleryFragment();
			
			Bundle bdl = new Bundle();
			bdl.putStringArrayList("imageList", imagesList);
			f.setArguments(bdl);
						
			return f;
		}
		
		@Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Fails on attach when the host lacks the callback, rethrowing with a message that
	        // names the activity.
	        try {
	            mListener = (OnGalleryFragmentListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement OnGalleryFragmentListener");
	        }
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			imagesList = getArguments().getStringArrayList("imageList");
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_info_gallery_view, container, false);
			
			gridView = (GridView) rootView.findViewById(R.id.grid_view_gallery);
			gridViewAdapter = new GalleryGridViewArrayAdapter(getActivity(), R.layout.fragment_info_gallery_view_grid_row, imagesList);
			
			gridView.setAdapter(gridViewAdapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			    @Override
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			    {
			    	// The clicked item's toString() is logged at error level and is also the value
			    	// passed to the host.
			    	Log.e(TAG, parent.getAdapter().getItem(position).toString());
			    	// In this activity the host callback opens InfoGalleryImageViewActivity for
			    	// the item.
			    	mListener.OnInfoItemClick(parent.getAdapter().getItem(position).toString());
			    }
			});
			
			return rootView;
		}
		
		@Override
		public void onDetach() {
		    super.onDetach();
		    // Dropping the reference means the detached fragment no longer holds the activity.
		    mListener = null;
		}
	}
	
	/**
	 * Opens the single image screen, passing the clicked item as the "galleryImageFileName" extra.
	 */
	@Override
	public void OnInfoItemClick(String item) {
		Intent intent = new Intent(this, InfoGalleryImageViewActivity.class);
		intent.putExtra("galleryImageFileName", item);
		startActivity(intent);
	}
	
	/**
	 * Gives AnimateFirstDisplayListener its route to mInfoViewHandler, the only path from the
	 * image loader to the map indicator.
	 */
	public Handler getHandler()
	{
		return mInfoViewHandler;
	}
	
	/**
	 * Every entry follows one pattern: hide the slide menu with the out animation, then start the
	 * target. The menu is therefore already closed when the user returns. No entry finishes this
	 * activity, so it stays on the back stack under the new screen.
	 */
	private void dropDownMenu(){
        
        Button btnPoznawaj = (Button) findViewById(R.id.btn_poznawaj);
        btnPoznawaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, PoznajActivity.class));
			}
		});
        
        Button btnPoznajBialke = (Button) findViewById(R.id.btn_poznaj_bialke);
        btnPoznajBialke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, InfoActivity.class));
			}
		});
        
        Button btnWydarzenia = (Button) findViewById(R.id.btn_wydarzenia);
        btnWydarzenia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, WydarzeniaActivity.class));
			}
		});
        
        Button btnPogoda = (Button) findViewById(R.id.btn_pogoda);
        btnPogoda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, WeatherActivity.class));
			}
		});
        

        Button btnWypoczywaj = (Button) findViewById(R.id.btn_dm_wypoczywaj);
        btnWypoczywaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, WypoczywajActivity.class));
			}
		});
        
        Button btnTrasyKoleje = (Button) findViewById(R.id.btn_trasy_i_koleje);
        btnTrasyKoleje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, TrasyKolejeActivity.class));
			}
		});
        
        Button btnPrzewodnik = (Button) findViewById(R.id.btn_przewodnik);
        btnPrzewodnik.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, PrzewodnikActivity.class));
			}
		});
        
        
        Button btnSkiChallenge = (Button) findViewById(R.id.btn_ski_challenge);
        btnSkiChallenge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, SkiChallengeActivity.class));
			}
		});
        
        Button btnKorzystaj = (Button) findViewById(R.id.btn_korzystaj);
        btnKorzystaj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, ZyskujActivity.class));
			}
		});
        
        Button btnKorzysci = (Button) findViewById(R.id.btn_korzysci);
        btnKorzysci.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, KorzysciActivity.class));
			}
		});
        
        Button btnKorzystajStalyGosc = (Button) findViewById(R.id.btn_korzystaj_staly_gosc);
        btnKorzystajStalyGosc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, StalyGoscActivity.class));
			}
		});
        
        // Opens the same settings screen as the header settings button.
        Button btnUstawienia = (Button) findViewById(R.id.btn_ustawienia);
        btnUstawienia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, SettingsActivity.class));
			}
		});
        
        Button btnHotel = (Button) findViewById(R.id.btn_hotel);
        btnHotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, HotelActivity.class));
			}
		});
        
		// Unlike the other entries, this one opens a fixed booking web address with ACTION_VIEW,
		// leaving the choice of app to the system. startActivity throws ActivityNotFoundException
		// if no installed app can handle it.
		Button btnMenuRezerwuj = (Button) findViewById(R.id.btn_menu_rezerwuj);
		btnMenuRezerwuj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://upperbooking.com/pl/booking/browse/wrap/samplehotel"));
				startActivity(intent);
			}
		});
		
		Button btnDlaRodzin = (Button) findViewById(R.id.btn_dla_rodzin);
        btnDlaRodzin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, DlaRodzinActivity.class));
			}
		});
        
        Button btnInformacje = (Button) findViewById(R.id.btn_informacje);
        btnInformacje.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideMenu.setOutAnimation(outAnimation);
    			slideMenu.setVisibility(View.GONE);
    			
    			startActivity(new Intent(InfoViewActivity.this, InformacjeActivity.class));
			}
		});

	}

}
