/*
 * Shows the current deal from the ZackDeal singleton as a remaining-stock bar with percentage
 * text, a clock drawable for the remaining time, and a button whose image and enabled state follow
 * the deal's state. Attaching to a window starts a Poller on the view's Handler and runs one full
 * update(). The Poller then redraws only the clock, once per UPDATE_INTERVAL, until detaching
 * cancels it. Stock and button state change only when update() is called again. Taps on the button
 * are passed on with the current deal's id to an OnZackNowClick listener, when one is set.
 */
package de.fenmelix.zackone.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.control.ClockDrawable;

import java.lang.ref.WeakReference;

public class StockAndTimer extends LinearLayout {

    private TextView stockPercentageText;
    private ProgressBar stockProgressBar;
    private ImageView zackNowButton;
    private View clockView;
    private ClockDrawable clock;
    private View containerView;
    /**
     * The Poller now scheduled on the Handler, or null when none runs; only resume() and cancel()
     * write it, so at most one is live per view.
     */
    private Poller poller;
    private OnZackNowClick onZackNowClickListener;

    /**
     * Delay in milliseconds between Poller runs, so the clock redraws about once a second.
     */
    private static final long UPDATE_INTERVAL = 1000;

    public StockAndTimer(Context context) {
        super(context);
        // In a layout editor preview, inflation and the ZackDeal lookups are skipped, which leaves
        // the view empty.
        if (!isInEditMode()) {
            init();
        }
    }

    public StockAndTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public StockAndTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called after super so the view is attached and getHandler() can return the UI thread's
        // Handler; the Poller's first run is posted, not run here.
        resume();
        if (!isInEditMode()) {
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Poller before super detaches, while getHandler() still returns the Handler its
        // pending callback must be removed from.
        cancel();
        super.onDetachedFromWindow();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root adds the layout's views as children of this LinearLayout, so
        // root is this view itself.
        View root = inflater.inflate(R.layout.stock_and_timer_view, this);
        containerView = root.findViewById(R.id.stockAndTimer);
        stockPercentageText = (TextView) root.findViewById(R.id.stock_percentage);
        stockProgressBar = (ProgressBar) root.findViewById(R.id.stock_progress_bar);
        zackNowButton = (ImageView) root.findViewById(R.id.zack_now);
        zackNowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZackNowClickListener != null) {
                    // The button is disabled only while the listener call runs and is enabled
                    // again right after, so a listener that works synchronously sees it disabled;
                    // the id passed is null when no deal is current.
                    zackNowButton.setEnabled(false);
                    String id = ZackDeal.getInstance().getCurrentDeal() != null ?
                            ZackDeal.getInstance().getCurrentDeal().getZid() : null;
                    onZackNowClickListener.onClick(id);
                    zackNowButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Reads the current deal and sets visibility and enabled state from its state, checked in this
     * order: reserved, available, already bought, too late. Already bought returns early; every
     * other non-null deal, including one that matches none of the four, gets its clock and stock
     * refreshed.
     */
    public void update() {
        ZackProduct deal = ZackDeal.getInstance().getCurrentDeal();

        if (clockView == null) {
            clockView = findViewById(R.id.clock);
        }

        // With no deal only the button and clock change; the container and stock views keep
        // whatever the last call set.
        if (deal == null) {
            // kein deal da
            zackNowButton.setEnabled(false);
            clockView.setVisibility(View.GONE);
        } else {
            if (deal.isReserved()) {
                clockView.setVisibility(View.VISIBLE);
                stockProgressBar.setVisibility(View.VISIBLE);
                zackNowButton.setImageResource(R.drawable.ic_reserviert);
                zackNowButton.setEnabled(false);
                zackNowButton.setVisibility(View.VISIBLE);
                stockPercentageText.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.VISIBLE);
            } else if (deal.isAvailable()) {
                clockView.setVisibility(View.VISIBLE);
                stockProgressBar.setVisibility(View.VISIBLE);
                zackNowButton.setImageResource(R.drawable.ic_jetzt_zacken);
                zackNowButton.setEnabled(true);
                zackNowButton.setVisibility(View.VISIBLE);
                stockPercentageText.setVisibility(View.VISIBLE);
                containerView.setVisibility(View.VISIBLE);
            } else if (deal.isAlreadyBought()) {
                stockProgressBar.setVisibility(View.GONE);
                stockPercentageText.setVisibility(View.GONE);
                clockView.setVisibility(View.INVISIBLE);
                zackNowButton.setImageResource(R.drawable.ic_bereits_gekauft);
                zackNowButton.setEnabled(false);
                containerView.setVisibility(View.VISIBLE);
                // Returning here skips updateClock and updateStock, so those views keep their last
                // values.
                return;
            } else if (deal.isTooLate()) {
                containerView.setVisibility(View.GONE);
                zackNowButton.setEnabled(false);
            }

            updateClock(deal.getRemainingTimeInMillis());
            updateStock(deal.getRemainingPercentage());
            invalidate();
        }
    }

    private void updateStock(int remainingPercentage) {
        if (stockPercentageText == null) {
            stockPercentageText = (TextView) findViewById(R.id.stock_percentage);
        }
        if (stockProgressBar == null) {
            stockProgressBar = (ProgressBar) findViewById(R.id.stock_progress_bar);
        }
        stockProgressBar.setMax(100);
        // Setting 0 first makes the following call a real change even when the new value equals
        // the old one, so the bar redraws.
        stockProgressBar.setProgress(0);
        stockProgressBar.setProgress(remainingPercentage);
        stockProgressBar.invalidate();

        // For example, 42 gives "42%", which fills the format placeholder of the string resource.
        String remainingStock = remainingPercentage + "%";
        String stockText = String.format(
                getContext().getString(R.string.remaining_stock_percentage),
                remainingStock);

        SpannableString ss = new SpannableString(stockText);
        // The enlarging span starts at the fixed character index 5 and covers the percentage text,
        // so for "42%" it covers characters 5 to 7. It lines up only when the formatted resource
        // puts the value at that index.
        ss.setSpan(new RelativeSizeSpan(1.3f), 5, 5 + remainingStock.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stockPercentageText.setText(ss);
    }


    /**
     * On the first call, or whenever either field is null, a new ClockDrawable is made and set as
     * the clock view's background. Each call then passes it the remaining time and asks it to
     * redraw.
     */
    private void updateClock(long remainingTimeInMilliseconds) {
        if (clockView == null || clock == null) {
            clockView = findViewById(R.id.clock);
            clock = new ClockDrawable(getContext());
            clockView.setBackgroundDrawable(clock);
        }

        if (clock != null) {
            clock.update(remainingTimeInMilliseconds);
            clock.invalidateSelf();
        }
    }

    public interface OnZackNowClick {
        void onClick(String id);
    }

    public OnZackNowClick getOnZackNowClickListener() {
        return onZackNowClickListener;
    }

    public void setOnZackNowClickListener(OnZackNowClick onZackNowClickListener) {
        this.onZackNowClickListener = onZackNowClickListener;
    }

    /**
     * Self-rescheduling runnable that refreshes only the clock. It holds the view through a
     * WeakReference, so a pending post does not keep a dropped view alive. It stops once
     * cancelled, once the view is collected, or once the view has no Handler.
     */
    private static class Poller implements Runnable {
        private final WeakReference<StockAndTimer> viewRef;
        private boolean cancelled = false;

        public Poller(StockAndTimer view) {
            viewRef = new WeakReference<StockAndTimer>(view);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (!cancelled) {
                StockAndTimer view = viewRef.get();
                if (view != null && view.getHandler() != null) {
                    // The next run is posted before the clock update, so the interval is counted
                    // from the start of this run.
                    view.getHandler().postDelayed(this, UPDATE_INTERVAL);
                    // Without a current deal the clock is given 0 milliseconds.
                    long time = ZackDeal.getInstance().getCurrentDeal() != null ?
                            ZackDeal.getInstance().getCurrentDeal().getRemainingTimeInMillis() :
                            0;
                    view.updateClock(time);
                }
            }
        }
    }

    /**
     * Both the flag and removeCallbacks are used: the flag stops the Poller even when getHandler()
     * is null and its pending post cannot be removed.
     */
    private void cancel() {
        if (poller != null) {
            poller.cancel();
            if (getHandler() != null) getHandler().removeCallbacks(poller);
            poller = null;
        }
    }

    /**
     * Cancels any earlier Poller first, so repeated attaches never leave two of them posting.
     */
    private void resume() {
        cancel();
        poller = new Poller(this);
        getHandler().post(poller);
    }
}
