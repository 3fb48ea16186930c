/*
 * Shows one full-size, zoomable picture per ViewPager page. Each page is built on demand, and the
 * picture's URL is turned into a cache entry through AssetEntryMapper.mapPicture using the
 * adapter's zid. The inflated page view is itself the key object, which keeps removal and matching
 * simple.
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
import de.fenmelix.zackone.view.CachableZoomImageView;

import java.util.List;

/**
 * One page per picture, showing the full-size picture through the image cache. Page i shows
 * pictures.get(i).
 */
public class BigimagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Picture> pictures;
    /**
     * Passed with every picture to AssetEntryMapper.mapPicture when a page is built.
     */
    private String zid;

    public BigimagePagerAdapter(Context context, List<Picture> pictures, String zid) {
        this.context = context;
        this.pictures = pictures;
        this.zid = zid;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the explicit addView below is the one place the
        // page joins the container.
        View page = LayoutInflater.from(context).inflate(R.layout.bigimage_pager_view, container, false);
        CachableZoomImageView image = (CachableZoomImageView) page.findViewById(R.id.cachable_zoom_image_view);
        // The ViewPager asks only for positions 0 to getCount()-1. A null entry in the list is
        // allowed and shows the "no picture" state.
        Picture picture = pictures.get(position);
        // Without a picture URL the view shows its "no picture" image.
        CacheEntry pictureAsset = null;
        if (picture != null && picture.getUrl() != null && !picture.getUrl().isEmpty()) {
            pictureAsset = AssetEntryMapper.mapPicture(picture, zid);
        }
        image.loadImage(pictureAsset);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as the key object.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the page view returned by instantiateItem, since that view is its own key.
        return view == object;
    }
}
