/*
 * Adapter that turns a list of image file names into grid cells. It inflates the given layout only
 * for new cells and keeps the thumbnail ImageView in a holder stored as the view's tag. Each
 * getView hands the folder path plus the file name to the shared ImageLoader, which loads into the
 * cached view.
 */
package pl.b4c.bania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import pl.b4c.bania.R;
import pl.b4c.bania.helper.BaniaHelper;

/**
 * Grid of gallery thumbnails. Each item is an image file name in the gallery folder.
 */
public class GalleryGridViewArrayAdapter extends ArrayAdapter<String> {

	private int resource;

	public GalleryGridViewArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		// ArrayAdapter keeps its resource id private, so a copy is held here for inflation in
		// getView.
		this.resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;

		if (convertView == null) {
			// The context must be an Activity, because its inflater is used.
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			// attachToRoot is false because the grid adds the returned view itself.
			convertView = inflater.inflate(resource, parent, false);

			viewHolder = new ViewHolderItem();
			viewHolder.imgThumb = (ImageView) convertView.findViewById(R.id.img_gallery_grid_thumb);

			convertView.setTag(viewHolder);
		} else {
			// A recycled view carries the holder set when it was first inflated, so findViewById
			// is not repeated.
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		String fileName = getItem(position);
		// This runs on every bind, including for recycled cells. ImageLoader tracks requests per
		// ImageView, so this request replaces any earlier pending load for the same cell.
		ImageLoader.getInstance().displayImage(BaniaHelper.GALLERY_THUMBS_FOLDER + fileName, viewHolder.imgThumb);

		return convertView;
	}

	static class ViewHolderItem {
		ImageView imgThumb;
	}
}
