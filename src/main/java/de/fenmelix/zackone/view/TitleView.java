/*
 * A title bar of three text views (centre, left and right) inflated from a layout into this
 * RelativeLayout. All three start hidden and disabled. Only the XML attributes read in parseAttrs
 * make a view visible and enabled, and only when its text is non-empty. Taps on the left and right
 * views come back to this view's onClick, which forwards each to the listener set for that side.
 * The setters change text, enabled state and listeners but never visibility.
 */
package de.fenmelix.zackone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.fenmelix.zackone.R;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private TextView title;
    private TextView titleLeft;
    private TextView titleRight;
    private OnClickListener onLeftTitleClickListener;
    private OnClickListener onRightTitleClickListener;

    /**
     * Built in code there are no attributes, so all three views stay hidden, and setting text
     * later does not show them.
     */
    public TitleView(Context context) {
        super(context);
        init();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        parseAttrs(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttrs(context, attrs);
    }

    public String getTitleText() {
        return (String) title.getText();
    }

    public void setTitleText(String titleText) {
        title.setText(titleText);
    }

    public String getLeftTitleText() {
        return (String) titleLeft.getText();
    }

    public void setLeftTitleText(String leftTitleText) {
        titleLeft.setText(leftTitleText);
    }

    public String getRightTitleText() {
        return (String) titleRight.getText();
    }

    public void setRightTitleText(String rightTitleText) {
        titleRight.setText(rightTitleText);
    }

    public OnClickListener getOnLeftTitleClickListener() {
        return onLeftTitleClickListener;
    }

    /**
     * The listener is stored, not registered on the view; onClick reads it at tap time, so it may
     * be set or replaced at any point.
     */
    public void setOnLeftTitleClickListener(View.OnClickListener onLeftTitleClickListener) {
        this.onLeftTitleClickListener = onLeftTitleClickListener;
    }

    public OnClickListener getOnRightTitleClickListener() {
        return onRightTitleClickListener;
    }

    public void setOnRightTitleClickListener(View.OnClickListener onRightTitleClickListener) {
        this.onRightTitleClickListener = onRightTitleClickListener;
    }

    /**
     * Changes only the enabled state; a view that init hid stays hidden.
     */
    public void setLeftTitleEnabled(boolean enabled) {
        titleLeft.setEnabled(enabled);
    }

    public void setRightTitleEnabled(boolean enabled) {
        titleRight.setEnabled(enabled);
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        title = (TextView) root.findViewById(R.id.title_center);
        titleLeft = (TextView) root.findViewById(R.id.title_left);
        titleRight = (TextView) root.findViewById(R.id.title_right);

        // Hidden and disabled by default; parseAttrs turns on just the views whose attributes give
        // them text.
        title.setVisibility(GONE);
        titleLeft.setVisibility(GONE);
        titleRight.setVisibility(GONE);

        title.setEnabled(false);
        titleLeft.setEnabled(false);
        titleRight.setEnabled(false);

        // Clicks reach onClick only while the view is also enabled, which parseAttrs or
        // setLeftTitleEnabled/setRightTitleEnabled must turn on.
        titleLeft.setClickable(true);
        titleRight.setClickable(true);

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        // The styleable comes from the R class in de.fenmelix.zackone.activity, not from the view
        // package's R.
        TypedArray ta = context.obtainStyledAttributes(attrs, de.fenmelix.zackone.activity.R.styleable.title);

        // getIndexCount and getIndex walk only the attributes actually present in the XML, so
        // absent ones keep the defaults set by init.
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int attrIndx = ta.getIndex(i);
            String attr = ta.getString(attrIndx);
            switch (attrIndx) {
                case de.fenmelix.zackone.activity.R.styleable.title_titleLeft:
                    // An empty or missing value leaves that view hidden and disabled.
                    if (attr != null && !attr.isEmpty()) {
                        titleLeft.setText(attr);
                        titleLeft.setEnabled(true);
                        titleLeft.setVisibility(VISIBLE);
                    }
                    break;
                case de.fenmelix.zackone.activity.R.styleable.title_titleRight:
                    if (attr != null && !attr.isEmpty()) {
                        titleRight.setText(attr);
                        titleRight.setEnabled(true);
                        titleRight.setVisibility(VISIBLE);
                    }
                    break;
                case de.fenmelix.zackone.activity.R.styleable.title_title:
                    if (attr != null && !attr.isEmpty()) {
                        title.setText(attr);
                        title.setEnabled(true);
                        title.setVisibility(VISIBLE);
                    }
                    break;
            }
        }

        // recycle hands the TypedArray back to the framework, so ta must not be used after this.
        ta.recycle();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by equality with the stored fields. The listener receives the
        // tapped text view, not this TitleView, and a side with no listener ignores the tap.
        if (v.equals(titleLeft) && onLeftTitleClickListener != null) {
            onLeftTitleClickListener.onClick(titleLeft);
        } else if (v.equals(titleRight) && onRightTitleClickListener != null) {
            onRightTitleClickListener.onClick(titleRight);
        }
    }

}
