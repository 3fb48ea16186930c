/*
 * Binds a list of Rating beans to rows inflated from R.layout.ratings_item. Inflated rows are
 * reused through a ViewHolder kept as the view tag. Each row shows the rating text and "von "
 * followed by the user name, or an upper-cased fallback string. It also shows a formatted date
 * when the timestamp is positive, and a star image chosen from the star count.
 */
package de.fenmelix.zackone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.Rating;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RatingsListAdapter extends BaseAdapter {
    /**
     * The pattern gives day.month.year followed by the 24-hour hour and minute; the static
     * instance is shared by every row.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private List<Rating> items;
    private Context context;

    public RatingsListAdapter(Context context, List<Rating> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Rating getItem(int position) {
        // A position outside the list returns null instead of throwing.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the rating's hashCode widened to long, and 0 for an out-of-range position.
        return (position >= 0 && position < items.size()) ? items.get(position).hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        // Inflation happens only when there is no recycled view; the holder caches the four
        // findViewById lookups so recycled rows skip them.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.ratings_item, parentView, false);
            holder = new ViewHolder();
            holder.stars = (ImageView) convertView.findViewById(R.id.ratingStars);
            holder.text = (TextView) convertView.findViewById(R.id.ratingText);
            holder.ratingUser = (TextView) convertView.findViewById(R.id.ratingUser);
            holder.ratingDate = (TextView) convertView.findViewById(R.id.ratingDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rating item = getItem(position);
        holder.text.setText(item.getText());
        // A null or empty user name falls back to the R.string.JohnDoe resource in upper case,
        // still prefixed with "von ".
        if (item.getUserName() == null || item.getUserName().isEmpty()) {
            holder.ratingUser.setText("von " + context.getString(R.string.JohnDoe).toUpperCase());
        } else {
            holder.ratingUser.setText("von " + item.getUserName());
        }
        // The date is read as epoch milliseconds; zero or a negative value hides the view with
        // GONE so it takes no space.
        if (item.getDate() > 0) {
            holder.ratingDate.setText(SIMPLE_DATE_FORMAT.format(new Date(item.getDate())));
            holder.ratingDate.setVisibility(View.VISIBLE);
        } else {
            holder.ratingDate.setVisibility(View.GONE);
        }
        // Only 1 to 4 have their own drawables; any other value, for example 0, -1 or 7, shows the
        // five-star image.
        switch (item.getStars()) {
            case 1:
                holder.stars.setImageResource(R.drawable.ic_1star);
                break;
            case 2:
                holder.stars.setImageResource(R.drawable.ic_2star);
                break;
            case 3:
                holder.stars.setImageResource(R.drawable.ic_3star);
                break;
            case 4:
                holder.stars.setImageResource(R.drawable.ic_4star);
                break;
            default:
                holder.stars.setImageResource(R.drawable.ic_5star);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView stars;
        private TextView text;
        private TextView ratingUser;
        private TextView ratingDate;
    }
}
