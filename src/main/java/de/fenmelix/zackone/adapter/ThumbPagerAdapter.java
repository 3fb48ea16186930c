/*
 * Shows one thumbnail per ViewPager page and turns a tap on a page into a position callback. Each
 * page is inflated on demand, and the picture's thumbnail URL is mapped to a cache entry through
 * AssetEntryMapper.mapThumb with the adapter's zid. The click handler holds the page position and
 * checks the current listener field when the tap happens. The inflated page view also serves as
 * the pager's key object.
 */
package de.fenmelix.zackone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.mapper.AssetEntryMapper;
import de.fenmelix.zackone.view.CachableImageView;

import java.util.List;

/**
 * One page per picture, showing its thumbnail through the image cache. A tap on a page reports
 * the page's position.
 */
public class ThumbPagerAdapter extends PagerAdapter {

    /**
     * Receives the index into the pictures list of the tapped page, for example to show that
     * picture large.
     */
    public interface OnThumbClickListener {

        public void OnThumbClick(int position);
    }

    private Context context;
    private List<Picture> pictures;
    private String zid;
    /**
     * Null until set; taps are then ignored.
     */
    private OnThumbClickListener onThumbClickListener;

    public ThumbPagerAdapter(Context context, List<Picture> pictures, String zid) {
        this.context = context;
        this.pictures = pictures;
        this.zid = zid;
    }

    /**
     * The listener is read at tap time, so it may be set after the adapter is attached.
     */
    public void setOnThumbClickListener(OnThumbClickListener listener) {
        this.onThumbClickListener = listener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.pager_image_view, container, false);
        // The view is cast without a check, so the layout must hold a CachableImageView with this
        // id.
        CachableImageView thumb = (CachableImageView) page.findViewById(R.id.thumb_image_view);
        Picture picture = pictures.get(position);
        // Without a thumbnail URL the view shows its "no picture" image.
        CacheEntry thumbAsset = null;
        if (picture != null && picture.getThumbUrl() != null && !picture.getThumbUrl().isEmpty()) {
            thumbAsset = AssetEntryMapper.mapThumb(picture, zid);
        }
        thumb.loadImage(thumbAsset);
        // The whole page is clickable, not just the image, so a tap anywhere on the page reports
        // its position.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing, and nothing throws.
                if (onThumbClickListener != null) {
                    onThumbClickListener.OnThumbClick(position);
                }
            }
        });
        // Needed because inflate used attachToRoot false, and destroyItem removes exactly this
        // view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only the page view that instantiateItem returned.
        return view == object;
    }
}
