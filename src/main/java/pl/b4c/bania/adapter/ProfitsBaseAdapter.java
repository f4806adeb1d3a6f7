/*
 * Backs a list of profit entries whose rows show a name and an optional thumbnail loaded from the
 * server through the shared ImageLoader. The adapter reads the nested list inside the
 * BaniaProfitsList it was given. Rows that addEvents appends therefore show up through getCount
 * and getItem after notifyDataSetChanged. Page tracking makes addEvents accept only pages numbered
 * above the highest one seen. A nested listener fades in each image URI the first time it is
 * shown. Through the static notify flag, it also posts one message to the hosting
 * KorzysciActivity's handler after the first image arrives.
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

import pl.b4c.bania.KorzysciActivity;
import pl.b4c.bania.R;
import pl.b4c.bania.api.response.BaniaProfitsList;
import pl.b4c.bania.api.response.ProfitsDataData;

public class ProfitsBaseAdapter extends BaseAdapter {

    public static final String TAG = ProfitsBaseAdapter.class.getName();
    /**
     * Shared by all instances of this adapter and read by the listener: 0 means the activity has
     * not yet been told, 1 means it has.
     */
    private static int notify = 0;
    private BaniaProfitsList baniaProfitsList;
    private LayoutInflater layoutInflater;
    /**
     * Highest page already in the list; it starts at 1 because the list passed to the constructor
     * counts as page 1.
     */
    private int pagesLoaded;

    private ImageLoadingListener animateFirstListener;

    public ProfitsBaseAdapter(Context context, BaniaProfitsList baniaProfitsList) {
        super();

        this.baniaProfitsList = baniaProfitsList;
        this.layoutInflater = LayoutInflater.from(context);

        this.pagesLoaded = 1;
        // Resetting the static flag lets a newly built adapter notify its activity again once its
        // first image loads.
        notify = 0;

        animateFirstListener = new AnimateFirstDisplayListener(context);
    }

    @Override
    public int getCount() {
        return baniaProfitsList.getData().getData().size();
    }

    @Override
    public Object getItem(int i) {
        return this.baniaProfitsList.getData().getData().get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, not keys tied to an item.
        return i;
    }

    /**
     * Dodaje nowe wydarzenia do listy, jesli strona nie byla jeszcze wczytana
     */
    public void addEvents(List<ProfitsDataData> profitsData, int page) {
        // Example: with pagesLoaded 1, page 2 is appended and pagesLoaded becomes 2, and a repeat
        // of page 2 is ignored. A jump to page 4 is accepted and makes a later page 3 ignored.
        if (this.pagesLoaded < page) {
            baniaProfitsList.getData().getData().addAll(profitsData);
            notifyDataSetChanged();
            this.pagesLoaded = page;
        }
    }

    public int getLoadedPages() {
        return this.pagesLoaded;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolderItem viewHolderItem;

        if (convertView == null) {
            // A fresh row is inflated only when there is no view to recycle; its child views are
            // looked up once and cached in the tag holder.
            convertView = layoutInflater.inflate(R.layout.fragment_list_profits_row, null);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvName = (TextView) convertView.findViewById(R.id.tv_profits_name);
            viewHolderItem.imgThumb = (ImageView) convertView.findViewById(R.id.img_profits_thumb);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }

        ProfitsDataData pData = (ProfitsDataData) getItem(position);

        if (pData != null) {
            viewHolderItem.tvName.setText(pData.getName());

            // Both branches set visibility because a recycled row may still carry the previous
            // item's thumbnail state; an empty or null thumb hides the image.
            if (pData.getThumb() != null && pData.getThumb().length() > 0) {
                // The thumb value is appended to a fixed server path, and animateFirstListener
                // receives the load callbacks.
                ImageLoader.getInstance().displayImage("http://app-server.example/assets/profits_thumbs/" + pData.getThumb(), viewHolderItem.imgThumb, animateFirstListener);
                viewHolderItem.imgThumb.setVisibility(View.VISIBLE);
            } else {
                viewHolderItem.imgThumb.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolderItem {
        TextView tvName;
        ImageView imgThumb;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized: a URI faded in once stays here for the life of the class,
         * across all adapter instances, so it shows again without the fade.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        private Context context;

        public AnimateFirstDisplayListener(Context context){
            this.context=context;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips both the fade and the notification, so only a loaded image can
            // fire the one-time message.
            if (loadedImage != null){
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 150);
                    displayedImages.add(imageUri);
                }

                // Notify the activity once, after the first image has loaded
                if (notify == 0) {
                    notify = 1;
                    // The message is sent 500 ms later. notify turns 1 at once, and the
                    // context must be a KorzysciActivity or the cast throws.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((KorzysciActivity) context).getHandler().sendEmptyMessage(0);
                        }
                    }, 500);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Failure and start only defer to the base listener; a failed image leaves the view as
            // it was and does not notify the activity.
            super.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }
    }

}
