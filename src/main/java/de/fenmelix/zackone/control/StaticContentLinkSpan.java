/*
 * Makes a span of text tappable by handing the tap to a plain click listener.
 */
package de.fenmelix.zackone.control;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span that hands a tap on its text to the given listener. The TextView needs
 * LinkMovementMethod for taps to arrive.
 */
public class StaticContentLinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    /**
     * The listener must not be null; a tap would then throw in onClick.
     */
    public StaticContentLinkSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Passes the TextView that holds the span as the clicked view.
        listener.onClick(widget);
    }
}
