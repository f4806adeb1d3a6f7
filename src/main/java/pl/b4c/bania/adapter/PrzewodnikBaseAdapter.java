/*
 * Backs the guide list, whose rows show a place name and a thumbnail loaded from the server
 * through the shared ImageLoader. Items and their ids come straight from the BaniaPrzewodnik data
 * list. A nested listener shows the thumbnail on success and hides it on failure, fading in each
 * URI the first time. It uses the static notify flag to post a single message to the
 * PrzewodnikActivity handler 500 ms after the first image either loads or fails.
 */
package pl.b4c.bania.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.b4c.bania.PrzewodnikActivity;
import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaPrzewodnik;
import pl.b4c.bania.api.response.BaniaPrzewodnikData;

public class PrzewodnikBaseAdapter extends BaseAdapter {
    private BaniaPrzewodnik baniaPrzewodnik;
    private LayoutInflater layoutInflater;
    private ImageLoadingListener animateFirstListener;
    /**
     * Static, so all instances share it; the constructor resets it to 0, and the listener sets it
     * to 1 once a message is posted.
     */
    private static int notify = 0;

    public PrzewodnikBaseAdapter(Context context, BaniaPrzewodnik baniaPrzewodnik) {
        super();
        this.baniaPrzewodnik = baniaPrzewodnik;
        layoutInflater = LayoutInflater.from(context);
        animateFirstListener=new AnimateFirstDisplayListener(context);
        notify = 0;
    }

    @Override
    public int getCount() {
        return baniaPrzewodnik.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return baniaPrzewodnik.getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the item's own id rather than its position.
        return baniaPrzewodnik.getData().get(i).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.activity_przewodnik_list_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_przewodnik_name);
            viewHolder.imgThumb = (ImageView) view.findViewById(R.id.img_przewodnik_thumb);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BaniaPrzewodnikData bpd = (BaniaPrzewodnikData) getItem(position);
        viewHolder.tvName.setText(bpd.getName());
        // Every row requests an image whatever its thumb value; a failed load hides the thumbnail
        // through the listener.
        ImageLoader.getInstance().displayImage("http://app-server.example/assets/places_thumbs/" + bpd.getThumb(), viewHolder.imgThumb, animateFirstListener);


        return view;
    }

    static class ViewHolder {
        TextView tvName;
        ImageView imgThumb;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        private Context context;

        public AnimateFirstDisplayListener(Context context) {
            this.context = context;
        }

        @Override
        public synchronized void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Made visible again because onLoadingFailed hides the view and rows are recycled.
                view.setVisibility(View.VISIBLE);

                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 150);
                    displayedImages.add(imageUri);
                }

                // Notify the activity once, after the first image has loaded
                if (notify == 0) {
                    notify = 1;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((PrzewodnikActivity) context).getHandler().sendEmptyMessage(0);
                        }
                    }, 500);
                }
            }
        }

        @Override
        public synchronized void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public synchronized void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);

            // Hiding collapses the thumbnail in the row; a later successful load into the same
            // recycled view shows it again.
            view.setVisibility(View.GONE);
            // Notify the activity once, even if the first image failed to load
            if (notify == 0) {
                // Set before posting, so any success or failure during the 500 ms delay finds 1
                // and posts nothing; the context must be a PrzewodnikActivity for the cast in run.
                notify = 1;
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((PrzewodnikActivity) context).getHandler().sendEmptyMessage(0);
                    }
                }, 500);
            }
        }
    }
}
