/*
 * Shows one ProfitsViewFragment item from a ProfitsDataData: its name, an optional thumbnail
 * loaded by the shared ImageLoader, and its description rendered as HTML in a WebView. The object
 * travels as a Parcelable under the "pdd" argument key. newInstance stores it, onCreate reads it
 * back into the field, and onCreateView fills the views from it. The fragment therefore has to be
 * built through newInstance, or onCreate finds no arguments to read.
 */
package pl.b4c.bania.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pl.b4c.bania.R;
import pl.b4c.bania.api.response.ProfitsDataData;

/**
 * Fragment wyświetla szczegóły obiektu ProfitsDataData
 */
public class ProfitsViewFragment extends Fragment {
	
	private ProfitsDataData pdd;
	public final static String TAG=ProfitsViewFragment.class.getName();

	/**
	 * Metoda tworzy nową instancję tego fragmentu
	 * @param pdd Obiekt ProfitsDataData, który zawiera wszystko co potrzebne fragmentowi
	 * @return Nowa instancja ProfitsViewFragment
	 */
	public final static ProfitsViewFragment newInstance(ProfitsDataData pdd) {
		ProfitsViewFragment fragment = new ProfitsViewFragment();
		Bundle bundle = new Bundle();
		// The key "pdd" must match the one read back in onCreate.
		bundle.putParcelable("pdd", pdd);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pdd=getArguments().getParcelable("pdd");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profits_view, container, false);
		TextView tvProfitsName=(TextView)rootView.findViewById(R.id.tv_profits_view_name);
		ImageView imgThumb=(ImageView)rootView.findViewById(R.id.img_profits_thumb);
		WebView wvProfitsContent=(WebView)rootView.findViewById(R.id.wv_profits_view_content);
		
		tvProfitsName.setText(pdd.getName());
		// A null or empty thumb name skips loading and sets the image view to GONE, so it takes no
		// space in the layout.
		if (pdd.getThumb()!=null && pdd.getThumb().length()>0) {
			ImageLoader.getInstance().displayImage("http://thumbs.example/assets/profits_thumbs/"+pdd.getThumb(), imgThumb);
		} else imgThumb.setVisibility(View.GONE);
		// Every backslash is removed from the description, so "<p>a\/b</p>" becomes "<p>a/b</p>".
		// The result is then wrapped in a body styled with a white background and grey text.
		wvProfitsContent.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">"+pdd.getDescription().replace("\\", "")+"</body></html>", "text/html", "UTF-8", null);
		
		return rootView;
	}
}
