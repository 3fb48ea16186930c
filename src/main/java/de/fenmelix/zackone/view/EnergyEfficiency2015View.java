package de.fenmelix.zackone.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.ZackProduct;

/**
 * View to show energy efficiency.
 * Shows label-img and lable description or only label image.
 * Note that label and datasheet are shown if set.
 * Use method {@link #populate(ZackProduct)} to make its contents visible.
 * Use {@link OnAssetClick} to make label and label icon clickable and register {@link #setOnAssetClick(OnAssetClick)} to set the callback
 *
 * @see #populate(ZackProduct)
 */
public class EnergyEfficiency2015View extends LinearLayout {

    private ImageView eeArrow;
    private TextView eeLink;
    private OnAssetClick onAssetClick;

    public OnAssetClick getOnAssetClick() {
        return onAssetClick;
    }

    public void setOnAssetClick(OnAssetClick onAssetClick) {
        this.onAssetClick = onAssetClick;
    }

    public EnergyEfficiency2015View(Context context) {
        super(context);
        init();
    }

    public EnergyEfficiency2015View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Maps an energy efficiency class to the corresponding drawable reference id
     *
     * @param eeClass The energy efficiency class
     * @return The drawable resource id or 0 if invalid input
     */
    public static int getDrawableResourceId(String eeClass) {
        // Returns 0 for null, empty or unknown classes. Matching ignores case, so "a++" maps like
        // "A++".
        int arrowId = 0;
        if (eeClass != null && eeClass.length() > 0) {
            if ("A".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.a;
            } else if ("A+".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.ap;
            } else if ("A++".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.app;
            } else if ("A+++".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.appp;
            } else if ("B".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.b;
            } else if ("C".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.c;
            } else if ("D".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.d;
            } else if ("E".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.e;
            } else if ("F".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.f;
            } else if ("G".equalsIgnoreCase(eeClass)) {
                arrowId = R.drawable.g;
            } // else: don't show
        }
        return arrowId;
    }

    /**
     * Initializes this view inflates all the necessary stuff. Called whenever a constructor is called.
     */
    public void init() {
        // Inflating into this view appends children. Calling init again after construction adds a
        // second copy of the layout.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.view_ee2015, this);
        eeArrow = (ImageView) v.findViewById(R.id.ee2015_arrow);
        eeLink = (TextView) v.findViewById(R.id.ee2015_datasheetLink);
    }

    /**
     * Populates all the energy efficiency related fields<br/>
     * <br/>
     * Is nothing visible is data is null. Please make sure here still to be visible areas have real data before setting visibility to View.VISIBLE
     *
     * @param zp The product
     */
    public void populate(ZackProduct zp) {
        // EE LABEL
        if (zp.getEeClass() != null && zp.getEeClass().length() > 0) {
            // zp must not be null. This method only ever makes views visible and attaches
            // listeners; it never hides or detaches them, so a reused view keeps earlier state.
            int arrowResId = getDrawableResourceId(zp.getEeClass());
            eeArrow.setImageResource(arrowResId);
            eeArrow.setVisibility(View.VISIBLE);

            
            // Make the label openable if a label URL exists
            if (zp.getEeLabelUrl() != null && zp.getEeLabelUrl().length() > 0) {
                eeArrow.setClickable(true);
                // The click is forwarded with the label URL. The callback is looked up at click
                // time, so setOnAssetClick may be called after populate.
                eeArrow.setOnClickListener(createAssetClickListener(zp.getEeLabelUrl()));
            }
            
        } // Else: don't show

        // EE DATASHEET LINK
        if (zp.getEeDataSheetURL() != null && zp.getEeDataSheetURL().length() > 0) {
            // // LINK ///
            eeLink.setText(getResources().getString(R.string.eeDatasheetLabel));

            eeLink.setClickable(true);
            eeLink.setMovementMethod(LinkMovementMethod.getInstance());
            eeLink.setVisibility(View.VISIBLE);

            eeLink.setClickable(true);
            // Tapping the link hands the datasheet URL to the OnAssetClick callback.
            eeLink.setOnClickListener(createAssetClickListener(zp.getEeDataSheetURL()));

        } // Else: don't show

    }

    /**
     * Creates the click listener for the EE elements (label and link)
     *
     * @param uri The clickable asset URI
     * @return The click listener
     */
    public OnClickListener createAssetClickListener(final String uri) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, clicks do nothing.
                if (onAssetClick != null) {
                    onAssetClick.onAssetClick(uri);
                }
            }
        };
    }

    /**
     * Interface definition to be invoked if asset has been clicked
     */
    public interface OnAssetClick {
        /**
         * Called when an asset has been clicked
         *
         * @param uri The asset URI or null.
         */
        void onAssetClick(String uri);
    }
}
