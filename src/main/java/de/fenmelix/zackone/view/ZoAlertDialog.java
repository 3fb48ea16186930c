/*
 * Builds an AlertDialog around a custom layout from values gathered through setters: a title, one
 * message or a bulleted list of messages, up to three buttons, cancelability and a dismiss
 * listener. Nothing is built until show(). show() creates and shows the dialog, then fills its
 * views, which are found through the dialog only after it is shown. The positive flag has three
 * states: TRUE shows a happy icon, FALSE shows a sad icon with the title and bullet dots in red,
 * and null shows no icon. Each show() builds a new dialog from the current settings.
 */
package de.fenmelix.zackone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.util.Text;

import java.util.List;

public class ZoAlertDialog {

    private Context context;
    private String title;
    private String message;
    private String[] messages;
    /**
     * The dialog is cancelable unless setCancelable(false) is called before show().
     */
    private boolean cancelable = true;

    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    private float scale = 0;
    /**
     * Colour for the bullet dots, and for the title only when positive is FALSE; the constructor
     * sets it for FALSE and show() sets it otherwise.
     */
    private int titleColor;
    /**
     * Boxed so that null can mean neither happy nor sad.
     */
    private Boolean positive;
    private DialogInterface.OnDismissListener onDismissListener;

    public ZoAlertDialog(Context context, Boolean positive) {
        this.context = context;
        this.positive = positive;
        if (positive != null && !positive) {
            // Only FALSE sets titleColor here. Otherwise show() gives it the message text colour
            // for the list dots.
            titleColor = context.getResources().getColor(R.color.StdRed);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Buttons are added only for the roles whose setter was called, with the labels and
        // listeners as stored.
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton.label, neutralButton.onClickListener);
        }
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton.label, positiveButton.onClickListener);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton.label, negativeButton.onClickListener);
        }
        // Inflated with no parent, so the dialog attaches the layout itself.
        builder.setView(LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null));
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(onDismissListener);
        // The dialog is shown before the lookups below, so findViewById can reach the views of the
        // custom layout.
        dialog.show();

        TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        // A non-empty messages array takes precedence over message: the single message view is
        // hidden and each non-null entry becomes a row with a dot in the scroll view's first
        // child. An empty array falls through to the single message.
        if (messages != null && messages.length > 0) {
            if (messageView != null) {
                messageView.setVisibility(View.GONE);
            }
            if (positive == null || positive) {
                // For TRUE or null the dots take the message text colour, which is read here
                // before any dot is made.
                titleColor = messageView.getCurrentTextColor();
            }
            ScrollView sc = (ScrollView) dialog.findViewById(R.id.dialog_message_list);
            sc.setVisibility(View.VISIBLE);
            ViewGroup list = (ViewGroup) sc.getChildAt(0);
            for (int i = 0; i < messages.length; i++) {
                String message = messages[i];
                if (message != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    // Each row uses the message view's text size in pixels, so list text matches
                    // single-message text.
                    float size = messageView.getTextSize();
                    int linlayPadding = context.getResources().getDimensionPixelSize(R
                            .dimen.content_padding_left_right);
                    // The same padding is set on each pass: twice the side padding on the left and
                    // once on the other sides, so 16px gives 32, 16, 16, 16.
                    list.setPadding(linlayPadding * 2, linlayPadding, linlayPadding, linlayPadding);
                    list.addView(createListEntry(message, size), params);
                }
            }
        } else {
            if (messageView != null) {
                messageView.setText(message);
            }
        }

        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        if (title != null) {
            title.setText(this.title);
            // Only FALSE colours the title; otherwise the layout's colour stays.
            if (positive != null && !positive) {
                title.setTextColor(titleColor);
            }
        }

        if (positive != null) {
            ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_title_icon);
            if (positive) {
                imageView.setImageResource(R.drawable.happy_bird_03);
            } else {
                imageView.setImageResource(R.drawable.sad_bird_03);
            }
        }

        dialog.show();
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    /**
     * Copies the list into an array. A null list throws NullPointerException, whereas the array
     * overload stores null.
     */
    public void setMessages(List<String> messages) {
        this.messages = messages.toArray(new String[messages.size()]);
    }

    public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
        this.positiveButton = new Button(label, listener);
    }

    public void setNegativeButton(String label, DialogInterface.OnClickListener listener) {
        this.negativeButton = new Button(label, listener);
    }

    public void setNeutralButton(String label, DialogInterface.OnClickListener listener) {
        this.neutralButton = new Button(label, listener);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Builds one horizontal row: a dot half the text size, then a ZoTextView in the app default
     * typeface at the same pixel size; for example, 28px text gives a 14px dot.
     */
    private View createListEntry(String message, float size) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.linlay_spacing);
        LinearLayout entryLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        entryLayout.setOrientation(LinearLayout.HORIZONTAL);
        entryLayout.setLayoutParams(layoutParams);
        // add dot view
        View dotView = createDot(size / 2);
        entryLayout.addView(dotView);

        ZoTextView entryView = new ZoTextView(context);
        // Spacing from linlay_spacing goes above, below and to the left of the text.
        layoutParams.topMargin = padding;
        layoutParams.bottomMargin = padding;
        layoutParams.leftMargin = padding;
        entryView.setLayoutParams(layoutParams);
        entryView.setTypeface(Text.appDefault(context));
        entryView.setText(message);
        entryLayout.addView(entryView);
        // The pixel unit keeps the size exactly as read from getTextSize, which is already in
        // pixels.
        entryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        return entryLayout;
    }

    /**
     * Round dot filled with titleColor, size by size pixels truncated to int, centred vertically,
     * with a right margin that separates it from the text.
     */
    private View createDot(float size) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(titleColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) size, (int) size
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        int margin = context.getResources().getDimensionPixelSize(R.dimen.content_padding_left_right);
        layoutParams.setMargins(0, 0, margin, 0);
        View dotView = new View(context);
        dotView.setLayoutParams(layoutParams);
        dotView.setBackgroundDrawable(drawable);
        return dotView;
    }

    /**
     * Holds a label and a listener until show() passes them to the builder.
     */
    private static class Button {
        private String label;
        private DialogInterface.OnClickListener onClickListener;

        private Button(String label, DialogInterface.OnClickListener onClickListener) {
            this.label = label;
            this.onClickListener = onClickListener;
        }
    }
}
