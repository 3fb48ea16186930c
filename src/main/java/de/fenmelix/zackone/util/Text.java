package de.fenmelix.zackone.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import de.fenmelix.zackone.activity.R;
import de.fenmelix.zackone.constants.Font;

/**
 * Class to create Typefaces of the app
 * Change in here, to change text appearances.
 *
 */
public class Text {

	/**
	 * Creates the app default typeface.<br>
	 * <br>
	 * Change this method if you want the "default" font to change
	 * @param ctx {@link Context} to load assets
	 * @return The corresponding {@link Typeface}
	 */
	public static Typeface appDefault(Context ctx) {
		// Every call creates a new Typeface from assets. Nothing is cached here.
		return Typeface.createFromAsset(ctx.getAssets(), Font.UBUNTU_R.getFile()); 
	}

	/**
	 * Creates the app clock typeface.<br>
	 * <br>
	 * Change this method if you want the "clock" font to change
	 * @param ctx {@link Context} to load assets
	 * @return The corresponding {@link Typeface}
	 */
	public static Typeface clock(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), Font.BEBASNEUE_L.getFile());
	}
	
	/**
	 * Creates the app radio button typeface.<br>
	 * <br>
	 * Change this method if you want the "checkbox/radiobutton" font to change
	 * @param ctx {@link Context} to load assets
	 * @return The corresponding {@link Typeface}
	 */
	public static Typeface radioButton(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), Font.UBUNTU_L.getFile());
	}

	/**
	 * Creates the app typeface for hint view in intro
	 * @param ctx {@link Context} to load assets
	 * @return The corresponding {@link Typeface}
	 */
	public static Typeface hintIntro(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), Font.UBUNTUMONO_BOLD.getFile());
	}

	/**
	 * Creates the app typeface for billing payment type view
	 * @param ctx {@link Context} to load assets
	 * @return The corresponding {@link Typeface}
	 */
	public static Typeface paymentTypes(Context ctx) {
		return Typeface.createFromAsset(ctx.getAssets(), Font.UBUNTU_R.getFile());
	}


	/**
	 * Creates a new typeface from specified attributes
	 * @param ctx {@link Context} to load assets
	 * @param attrs {@link AttributeSet} holding the font xml-attribute.
	 * @return {@link Typeface} if attribute declared in XML or null
	 */
	public static Typeface fromAttrs(Context ctx, AttributeSet attrs) {
		if(attrs != null) {
			TypedArray a =  ctx.obtainStyledAttributes(attrs, R.styleable.zo_text_view);
			if(a != null) {
				// If the attribute is absent, the default 0 selects the first Font constant. An
				// index beyond Font.values() throws ArrayIndexOutOfBoundsException.
				int index = a.getInt(R.styleable.zo_text_view_font, 0); //get font type enum
				a.recycle();
				//transform to font
				Font f = Font.values()[index]; //get enum of this index
				if(f != null){
					return Typeface.createFromAsset(ctx.getAssets(), f.getFile()); //create the typeface!
				}
			}
		}
		// Reached only when attrs or the TypedArray is null.
		return null;
	}
}
