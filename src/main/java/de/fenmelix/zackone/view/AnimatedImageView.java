/*
 * Image view that restarts a frame animation drawable whenever its window focus changes.
 */
package de.fenmelix.zackone.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose AnimationDrawable (android:src) starts on every window
 * focus change, gained or lost. An AnimationDrawable only runs once the view is attached, so
 * callers also invoke onWindowFocusChanged themselves shortly after inflating it.
 */
public class AnimatedImageView extends ImageView {

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The framework's focus handling runs first, before the animation is started.
        super.onWindowFocusChanged(hasWindowFocus);
        Drawable drawable = getDrawable();
        // A missing drawable or a still image is ignored. Starting an animation that is already
        // running has no effect.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
