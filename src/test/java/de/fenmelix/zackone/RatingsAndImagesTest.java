/*
 * Tests the ratings list, the image pagers, the per-deal disk cache, the cachable image views and
 * PageIndicator. The ratings test opens the list and fetches the same ratings JSON itself. It
 * sorts that JSON by date, newest first, compares the rows' user lines, then recreates the
 * activity and waits for the rows to return. The image-view test uses picture() to make cache
 * entries with distinct names and URLs and seeds one in the memory cache. Through shown it checks
 * that the picture asked for last stays displayed, even when an earlier server load finishes
 * afterwards.
 */
package de.fenmelix.zackone;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.control.cache.DiskCache;
import de.fenmelix.zackone.control.cache.ImageMemCache;
import de.fenmelix.zackone.view.CachableImageView;
import de.fenmelix.zackone.view.CachableZoomImageView;
import de.fenmelix.zackone.view.PageIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class RatingsAndImagesTest extends AppTest {

    @Test
    public void ratingsListShowsNewestFirstAlsoAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ZackOne> controller = startApp();
        ZackOne zackOne = controller.get();
        zackOne.findViewById(R.id.ratings_container).performClick();
        // Waits until the list has all three ratings laid out as child rows.
        ListView list = runUntil(() -> {
            ListView view = zackOne.findViewById(R.id.ratingsListView);
            return view != null && view.getChildCount() == 3 ? view : null;
        });

        // the server sends them in its own order; the list must show them by date, newest first
        List<JsonElement> sent = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.baseUrl() + "/rest/deals/ratings/100102").openStream(), StandardCharsets.UTF_8)) {
            JsonParser.parseReader(in).getAsJsonArray().forEach(sent::add);
        }
        // Sorts by the numeric "date", largest first; dates 300, 100 and 200 come out as 300, 200,
        // 100.
        sent.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("date").getAsLong()).reversed());
        List<String> expected = new ArrayList<>();
        for (JsonElement e : sent) {
            // Each row's user line reads "von " followed by the user name.
            expected.add("von " + e.getAsJsonObject().get("userName").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.ratingUser)).getText().toString());
        }
        assertEquals(expected, shown);

        // rotated: the system recreates the ratings screen through its empty constructor
        controller.recreate();
        // Only that the three rows come back is checked here, not their order.
        runUntil(() -> {
            ListView view = controller.get().findViewById(R.id.ratingsListView);
            return view != null && view.getChildCount() == 3;
        });
    }

    @Test
    public void tappingAThumbnailOpensTheBigImageAtThatPicture() {
        ZackOne zackOne = startApp().get();
        ViewPager thumbs = runUntil(() -> {
            ViewPager pager = zackOne.findViewById(R.id.thumb_image_pager);
            // Two children means the pager has built both thumbnail pages.
            return pager.getChildCount() == 2 ? pager : null;
        });
        // ViewPager adds the first page, then its right neighbour: child 1 is the second picture
        thumbs.setCurrentItem(1, false);
        thumbs.getChildAt(1).performClick();
        ViewPager big = runUntil(() -> zackOne.findViewById(R.id.big_image_pager));
        // The big image pager opens at index 1, the picture that was tapped.
        assertEquals(1, big.getCurrentItem());
    }

    @Test
    public void clearingTheCacheRemovesTheFilesOfOtherDeals() throws Exception {
        // images are kept per deal, e.g. THUMB/100102/front.png
        File current = new File(DiskCache.getDirForTypeAndDeal(DiskCache.FileType.THUMB, "100102"), "front.png");
        File old = new File(DiskCache.getDirForTypeAndDeal(DiskCache.FileType.THUMB, "100101"), "front.png");
        // One-byte files are enough, since only existence is checked.
        Files.write(current.toPath(), new byte[] {1});
        Files.write(old.toPath(), new byte[] {1});

        DiskCache.clearCacheForOtherDeal("100102");
        // The other deal's whole directory is gone, not just its file.
        assertFalse(old.getParentFile().exists());
        assertTrue(current.exists());
    }

    @Test
    public void imageViewsShowTheLastRequestedPicture() {
        ZackOne zackOne = startApp().get();
        CachableImageView thumb = new CachableImageView(zackOne);
        showsTheLastRequestedPicture(zackOne, thumb::loadImage, thumb);
        CachableZoomImageView big = new CachableZoomImageView(zackOne);
        showsTheLastRequestedPicture(zackOne, big::loadImage, big);
    }

    @Test
    public void tapOnAPageIndicatorBeforeItHasDotsDoesNothing() {
        ZackOne zackOne = startApp().get();
        PageIndicator indicator = new PageIndicator(zackOne);
        // Any call to the listener fails the test.
        indicator.setOnIndicatorClickListener(index -> fail("no dot to move to"));
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5) make a tap; with no dots there is no index to report.
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Picture A comes from the memory cache, the others from the server. */
    private void showsTheLastRequestedPicture(ZackOne zackOne, Consumer<CacheEntry> load, View view) {
        Bitmap cached = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        CacheEntry a = picture();
        // A is in the memory cache, so it can be shown without asking the server.
        ImageMemCache.put(a.getUrl(), cached);

        // A then a server picture: the server picture must win once it arrives.
        load.accept(a);
        load.accept(picture());
        runUntil(() -> shown(view) != null && shown(view) != cached);
        // Back to A, which is checked at once with no wait, so the cache hit is shown
        // synchronously.
        load.accept(a);
        assertSame(cached, shown(view));

        // A asked for while a server load still runs; once a later load is shown, that one is over too
        load.accept(picture());
        load.accept(a);
        // A separate view, so that its own load cannot change what view shows.
        CachableImageView later = new CachableImageView(zackOne);
        later.loadImage(picture());
        runUntil(() -> shown(later) != null);
        assertSame(cached, shown(view));
    }

    /**
     * Counter that gives each picture() a distinct file name.
     */
    private int pictures = 0;

    private CacheEntry picture() {
        String zid = ZackDeal.getInstance().getCurrentDeal().getZid();
        CacheEntry entry = new CacheEntry();
        entry.setType(DiskCache.FileType.THUMB);
        entry.setZid(zid);
        entry.setName("picture" + (++pictures) + ".png");
        // The nanoTime query makes every URL distinct, so no entry cached by URL is reused, while
        // all of them fetch the same asset.
        entry.setUrl(server.baseUrl() + "/assets/" + zid + "/tv-front-thumb.png?" + System.nanoTime());
        return entry;
    }

    private static Bitmap shown(View view) {
        // Null while the inner image view has no drawable yet.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view.findViewById(R.id.cachable_image_view)).getDrawable();
        return drawable != null ? drawable.getBitmap() : null;
    }
}
