/*
 * Draws a centered row of round dots, one per page, with the dot at the selected index black and
 * the rest gray. The constructors build nothing. setItemCount and setSelectedItemIndex both run
 * init, which throws away the previous dot container and rebuilds every dot. A tap left or right
 * of the selected dot is reported to the listener as the neighbouring index. The view does not
 * change its own selection, so the new index shows only after setSelectedItemIndex is called.
 */
package de.fenmelix.zackone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Simple UI element to show the select index of a page. A number of n-dots are placed, where the nth-index is colored filled to be selected.
 *
 */
public class PageIndicator extends RelativeLayout {
    // Constants
    private static final int DOT_HEIGHT_DP = 6;
    private static final int DOT_WIDTH_DP = 6;

    /**
     * Lazily computed density factor, where 0 means not yet read (see getScale).
     */
    private float scale = 0;
    private int selectedItemIndex = 0;
    /**
     * Starts at 1, so calling setSelectedItemIndex before setItemCount draws a single dot.
     */
    private int itemCount = 1;

    // Container
    private ViewGroup indiWrap;
    private ShapeDrawable shape;
	private ShapeDrawable selectedShape;
	private View[] dotViewHolder;
    private OnIndicatorClickListener onIndicatorClickListener;



    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(int selected) {

        // Each drawable is built once, and the same instance is set as background on every dot of
        // its kind.
        if (shape == null) {
			shape = new ShapeDrawable(new OvalShape());
			shape.getPaint().setColor(Color.GRAY);
		}
		if(selectedShape == null) {
			selectedShape = new ShapeDrawable(new OvalShape());
			selectedShape.getPaint().setColor(Color.BLACK);
		}
		
        // Removing the old container first keeps repeated calls from stacking rows of dots.
        if(indiWrap != null){
            removeView(indiWrap);
            invalidate();
        }

        indiWrap  = createCenteredContainer();
		addView(indiWrap);

		dotViewHolder = new View[itemCount];

        for(int i = 0; i < itemCount; i++){
			// An index outside 0..itemCount-1 matches no dot, so all dots are gray, yet
			// selectedItemIndex still stores it.
			View child = createDot(i == selected);
			dotViewHolder[i] = child;
			indiWrap.addView(child);
		}
        selectedItemIndex = selected;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int selIdx) {
        // Rebuilds all dots rather than recoloring two, so the cost grows with itemCount.
        init(selIdx);
		indiWrap.invalidate();
		forceLayout();
    }

    public int getItemCount() {
        return itemCount;
    }
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // Resets the selection to the first dot. A count of 0 leaves an empty row.
        init(0);
    }

    public OnIndicatorClickListener getOnIndicatorClickListener() {
        return onIndicatorClickListener;
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener onIndicatorClickListener) {
        this.onIndicatorClickListener = onIndicatorClickListener;
    }

    private ViewGroup createCenteredContainer(){
        RelativeLayout.LayoutParams wrapperParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapperParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        wrapperParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        wrapperParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setLayoutParams(wrapperParam);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        return wrapper;
    }
    
	private View createDot(boolean selected) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(DOT_WIDTH_DP), dpToPx(DOT_HEIGHT_DP));
		// Each dot gets 3 dp on both sides, so neighbouring dots are 6 dp apart.
		lp.setMargins(dpToPx(3), 0, dpToPx(3), 0);
		View dotView = new View(getContext());
		dotView.setLayoutParams(lp);
		dotView.setBackgroundDrawable(selected ? selectedShape : shape);
		return dotView;
	}

	private float getScale() {
		if (scale == 0f) {
			// densityDpi is divided by the 160 dpi baseline. At 480 dpi the factor is 3, so a 6 dp
			// dot is 18 px wide.
			scale = getResources().getDisplayMetrics().densityDpi / 160f;
		}
		return scale;
	}

	private int dpToPx(float dp) {
		// The cast truncates. At 240 dpi (factor 1.5) the 3 dp margin gives 4.5, stored as 4 px.
		return (int) (getScale() * dp);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the superclass leaves the event unhandled. The method returns true in
        // every case, so this view consumes every touch it receives.
        if(!super.onTouchEvent(event)){ // If super is not taking care
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch(action){
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    float clickX = event.getX();
                    // indiWrap is null before the first setItemCount or setSelectedItemIndex; then
                    // there is no dot and the tap does nothing.
                    View currentSelectedDotView = indiWrap != null ? indiWrap.getChildAt(selectedItemIndex) : null;

                    // Evaluate the x-Coordinate
                    if(currentSelectedDotView != null){ // Save of null-pointer
                        // compare with the selected view boundaries
                        if(clickX < currentSelectedDotView.getLeft()){ // scroll to left
                            // A tap left of the selected dot asks for the previous index. Nothing
                            // is reported at index 0 or when there is no listener.
                            if(selectedItemIndex - 1 >= 0 && onIndicatorClickListener != null) {
                                onIndicatorClickListener.onIndicatorClick(selectedItemIndex - 1);
                            }
                        }else{
                            if(clickX > currentSelectedDotView.getRight()){ // scroll to right
                                // A tap right of it asks for the next index, bounded by itemCount.
                                // A tap on the dot itself reports nothing.
                                if(selectedItemIndex + 1 < getItemCount() && onIndicatorClickListener != null){
                                    onIndicatorClickListener.onIndicatorClick(selectedItemIndex + 1);
                                }
                            }
                        }

                    }

                    break;
            }
        }
        return true; // handled
    }

    /**
     * Interface definition to be invoked when a click-action on indicator was performed
     */
    public interface OnIndicatorClickListener{
		/**
		 * Called when indicator was clicked
		 * @param index Index of the clicked indicator
		 */
		void onIndicatorClick(int index);
    }
}
