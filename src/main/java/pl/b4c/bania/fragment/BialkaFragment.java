package pl.b4c.bania.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaHello;

/**
 * Fragment wyświetlający tytuł i treść z obiektu BaniaHello
 */
public class BialkaFragment extends Fragment {
	
	private LinearLayout llBialkaInfo, llLoader;
	private TextView tvBialkaTitle;
	private WebView wvBialkaContent;
	
	public static final String TAG=BialkaFragment.class.getName();

	/**
	 * Metoda tworzy nową instancję naszego fragmentu
	 * @return Nowa instancja BialkaFragment
	 */
	public final static BialkaFragment newInstance() {
		return new BialkaFragment();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bialka, container, false);
		
		llLoader=(LinearLayout)rootView.findViewById(R.id.ll_fragment_bialka_loader);
		llBialkaInfo=(LinearLayout)rootView.findViewById(R.id.ll_fragment_bialka_info);
		
		tvBialkaTitle=(TextView)rootView.findViewById(R.id.tv_bialka_title);
		wvBialkaContent=(WebView)rootView.findViewById(R.id.wv_bialka_content);
				
		return rootView;
	}
	
	/**
	 * Metoda wypełnia nasz fragment zawartością
	 * @param baniaHello obiekt BaniaHello z tytułem i treścią do wyświetlenia
	 */
	public void setContent(BaniaHello baniaHello) {
		// Call only after onCreateView has run, because the title, web view and both layouts are
		// assigned there.
		tvBialkaTitle.setText(baniaHello.getData().getName());
		// Every backslash is removed from the content, so an escaped quote such as <a href=\"x\">
		// becomes <a href="x">.
		String html=baniaHello.getData().getContent().replace("\\", "");
		// The content is wrapped in a page with a white background and grey text. It is loaded
		// as UTF-8 text, so '#' and '%' in it stay part of the page.
		wvBialkaContent.loadDataWithBaseURL(null, "<html><head></head><body style=\"background-color:#fff;color:#b3b3b3\">"+html+"</body></html>", "text/html", "UTF-8", null);
		// The loader is hidden before the info layout is shown, so the two never appear together.
		stopAnim();
		llBialkaInfo.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Metoda ukrywa loader
	 */
	public void stopAnim() {
		llLoader.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		stopAnim();
		super.onDestroy();
	}
	
}
