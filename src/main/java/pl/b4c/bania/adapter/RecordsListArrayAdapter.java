/*
 * Fills a ranking list of RecordUserData rows, each showing a place starting at 1, a nickname, a
 * distance and a time. The first three positions get gold, silver and bronze backgrounds with
 * white text, and every other row gets a white background with gray text. Rows are recycled, so
 * every color a row uses is set on each bind; a row that once showed a podium entry is reset when
 * it shows a lower one. Place comes from the list position, so the order of the list given to the
 * adapter decides each shown rank.
 */
package pl.b4c.bania.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.b4c.bania.R;
import pl.b4c.bania.api.response.RecordUserData;
import pl.b4c.bania.helper.TimeHelper;

public class RecordsListArrayAdapter extends ArrayAdapter<RecordUserData> {
    public RecordsListArrayAdapter(Context context, int textViewResourceId, List<RecordUserData> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderItem viewHolder;

        if (convertView == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity.
            LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.fragment_list_ski_challenge_row, parent, false);

            viewHolder = new ViewHolderItem();
            viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_ski_challenge_list_row_position);
            viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_ski_challenge_list_row_nickname);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_ski_challenge_list_row_distance);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_ski_challenge_list_row_time);
            viewHolder.vDivider = convertView.findViewById(R.id.v_ski_challenge_list_divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        RecordUserData rud = getItem(position);
        if (rud != null) {
            // Position 0 is shown as place 1.
            viewHolder.tvPosition.setText(Integer.toString(position + 1));
            // Only values above 1000 are shown in km; a value of exactly 1000 stays in the metre
            // branch and shows as 1000 m.
            if (rud.getDistance() > 1000) {
                viewHolder.tvDistance.setText("Dystans: " + (rud.getDistance() / 1000) + " km");
            } else {
                viewHolder.tvDistance.setText("Dystans: " + rud.getDistance() + " m");
            }
            viewHolder.tvNickname.setText(rud.getNickname());
            viewHolder.tvTime.setText("Czas: " + TimeHelper.ConvertSecondToHHMMString(rud.getTime()));

            // For every position the switch sets the background and nickname color; the other
            // podium colors are set after it.
            switch (position) {
                case 0:
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.bania_gold));
                    viewHolder.tvNickname.setTextColor(getContext().getResources().getColor(R.color.bania_ski_challenge_gray));
                    break;
                case 1:
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.bania_silver));
                    viewHolder.tvNickname.setTextColor(getContext().getResources().getColor(R.color.bania_white));
                    break;
                case 2:
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.bania_bronze));
                    viewHolder.tvNickname.setTextColor(getContext().getResources().getColor(R.color.bania_white));
                    break;
                // Resets all five colors, because the recycled view may have been a podium row
                // with white text and divider.
                default:
                    convertView.setBackgroundColor(getContext().getResources().getColor(R.color.bania_white));
                    viewHolder.tvNickname.setTextColor(getContext().getResources().getColor(R.color.bania_ski_challenge_gray));
                    viewHolder.tvDistance.setTextColor(getContext().getResources().getColor(R.color.bania_ski_challenge_gray));
                    viewHolder.tvPosition.setTextColor(getContext().getResources().getColor(R.color.bania_ski_challenge_gray));
                    viewHolder.tvTime.setTextColor(getContext().getResources().getColor(R.color.bania_ski_challenge_gray));
                    viewHolder.vDivider.setBackgroundColor(getContext().getResources().getColor(R.color.bania_ski_challenge_gray));
                    break;
            }

            // All three podium rows share white position, distance and time text and a white
            // divider, whatever their background.
            if (position < 3) {
                viewHolder.tvDistance.setTextColor(getContext().getResources().getColor(R.color.bania_white));
                viewHolder.tvPosition.setTextColor(getContext().getResources().getColor(R.color.bania_white));
                viewHolder.tvTime.setTextColor(getContext().getResources().getColor(R.color.bania_white));
                viewHolder.vDivider.setBackgroundColor(getContext().getResources().getColor(R.color.bania_white));
            }
        }

        return convertView;
    }

    static class ViewHolderItem {
        TextView tvPosition;
        TextView tvNickname;
        TextView tvDistance;
        TextView tvTime;
        View vDivider;
    }
}
