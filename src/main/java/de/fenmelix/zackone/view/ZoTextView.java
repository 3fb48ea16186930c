/*
 * A TextView that ends with an ellipsis and lowers its text size one pixel per measure pass while
 * the last line is still ellipsized, stopping at a minimum read from the minTextSize attribute.
 * The typeface comes from the XML attributes through Text.fromAttrs, or from the app default when
 * none is given. None of this runs in a layout editor preview.
 */
package de.fenmelix.zackone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import de.fenmelix.zackone.activity.R;
import de.fenmelix.zackone.util.Text;

public class ZoTextView extends TextView {

    private float mMaxTextSize;
    private float mMinTextSize;
    private int maxLines;
    private boolean isSingleLine;
    private float mTextSize;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private static final Canvas offscreenCanvas = new Canvas();

    public ZoTextView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(null);
        }
    }

    public ZoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public ZoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    private void init(AttributeSet attrs) {
        // END ellipsizing is what makes getEllipsisCount in onMeasure report text that was cut.
        setEllipsize(TextUtils.TruncateAt.END);

        Typeface tf = Text.fromAttrs(getContext(), attrs);

        TypedArray a =
                getContext().obtainStyledAttributes(attrs,
                        new int[]{
                                android.R.attr.textSize,
                                android.R.attr.maxLines,
                                android.R.attr.singleLine
                        });
        // Indices follow the order of the int array above, which must ascend by attribute id.
        maxLines = a.getInt(1, 0);
        isSingleLine = a.getBoolean(2, false);
        // Falls back to 12 pixels when no textSize is set.
        mMaxTextSize = a.getDimension(0, 12f);
        a.recycle();

        if (tf == null) {
            tf = Text.appDefault(getContext());
        }
        this.setTypeface(tf);

        a = getContext().obtainStyledAttributes(attrs, R.styleable.zo_text_view);
        // Read as a plain float and compared with getTextSize(), which is in pixels, so the
        // attribute acts as a pixel value; it defaults to 12.
        mMinTextSize = a.getFloat(R.styleable.zo_text_view_minTextSize, 12f);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Layout layout = getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                // Only the last line is checked, since END ellipsizing cuts the text at its end.
                final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                if (ellipsisCount > 0 && getTextSize() - 1 >= mMinTextSize) {
                    // Shrinks by one pixel per pass. setTextSize requests another layout, so the
                    // size keeps dropping over later passes until the last line fits or the size
                    // reaches mMinTextSize.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);

                    // Measure again with the reduced text size
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }
}
