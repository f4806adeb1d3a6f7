/*
 * Fills the voucher list with rows holding a name and a thumbnail fetched from the server through
 * the shared ImageLoader. A nested listener fades in each URI on its first display, shows the
 * thumbnail on success and hides it on failure. After the first successful load it posts one
 * message, delayed 500 ms, to the handler of the StalyGoscActivity that built the adapter. The
 * static notify flag guards that message, and each new adapter resets it.
 */
package pl.b4c.bania.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import pl.b4c.bania.R;
import pl.b4c.bania.StalyGoscActivity;
import pl.b4c.bania.api.response.BaniaVoucherData;

public class VoucherArrayAdapter extends ArrayAdapter<BaniaVoucherData> {
    private ImageLoadingListener animateFirstListener;
    /**
     * Shared by all instances and by the listener; 1 means the message has already been posted.
     */
    private static int notify = 0;

    public VoucherArrayAdapter(Context context, int textViewResourceId, List<BaniaVoucherData> objects) {
        super(context, textViewResourceId, objects);

        // getContext() returns the context passed to super, and the listener later casts it to
        // StalyGoscActivity.
        animateFirstListener = new AnimateFirstDisplayListener(getContext());
        notify = 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;

        if (convertView == null) {
            // Requires an Activity context, both for this cast and for the listener's.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            convertView = inflater.inflate(R.layout.activity_staly_gosc_list_row, parent, false);
            viewHolderItem = new ViewHolderItem();

            viewHolderItem.tvName = (TextView) convertView.findViewById(R.id.tv_voucher_name);
            viewHolderItem.imgThumb = (ImageView) convertView.findViewById(R.id.img_voucher_thumb);

            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        BaniaVoucherData bvd = getItem(position);
        viewHolderItem.tvName.setText(bvd.getName());
        // The thumb is appended without checking for an empty value; a failed load hides the image
        // through the listener.
        ImageLoader.getInstance().displayImage("http://app-server.example/assets/vouchers_thumbs/" + bvd.getThumb(), viewHolderItem.imgThumb, animateFirstListener);

        return convertView;
    }

    static class ViewHolderItem {
        TextView tvName;
        ImageView imgThumb;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static: a URI faded in once is not faded again, even in a later adapter instance.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        private Context context;

        public AnimateFirstDisplayListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 150);
                    displayedImages.add(imageUri);
                }

                // Notify the activity once, after the first image has loaded
                if (notify == 0) {
                    // The flag is set before posting, so other images completing during the 500 ms
                    // delay do not post again.
                    notify = 1;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((StalyGoscActivity) context).getHandler().sendEmptyMessage(0);
                        }
                    }, 500);
                }

                // Restores the visibility that onLoadingFailed may have removed from this recycled
                // view.
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            // A failure hides the thumbnail but posts no message, so if no image ever loads the
            // activity is never notified.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }
    }
}
