/*
 * Maps each display font to its TTF file under the app's assets and, once the enum constants
 * exist, builds two inline CSS style blocks for web views from the Ubuntu Light and Regular files.
 * The two style strings differ only in sizes and padding: the large one uses 18px body text where
 * the normal one uses 14px.
 */
package de.fenmelix.zackone.constants;

/**
 * Enum representing all display fonts.
 */
public enum Font{
	UBUNTU_BOLD ("fonts/Ubuntu-B.ttf"),
	UBUNTU_BOLD_ITALIC ("fonts/Ubuntu-BI.ttf"),
	UBUNTU_CURSIV ("fonts/Ubuntu-C.ttf"),
	UBUNTU_L ("fonts/Ubuntu-L.ttf"),
	UBUNTU_L_ITALIC ("fonts/Ubuntu-LI.ttf"),
	UBUNTU_M ("fonts/Ubuntu-M.ttf"),
	UBUNTU_M_ITALIC ("fonts/Ubuntu-MI.ttf"),
	UBUNTU_R ("fonts/Ubuntu-R.ttf"),
	UBUNTU_R_ITALIC ("fonts/Ubuntu-RI.ttf"),

	UBUNTUMONO_BOLD ("fonts/UbuntuMono-B.ttf"),
	UBUNTUMONO_BOLD_ITALIC ("fonts/UbuntuMono-BI.ttf"),
	UBUNTUMONO_BOLD_R ("fonts/UbuntuMono-R.ttf"),
	UBUNTUMONO_BOLD_R_ITALIC ("fonts/UbuntuMono-RI.ttf"),

	BEBASNEUE_R ("fonts/BebasNeue Regular.ttf"),
	BEBASNEUE_B ("fonts/BebasNeue Bold.ttf"),
	BEBASNEUE_BOOK ("fonts/BebasNeue Book.ttf"),
	BEBASNEUE_L ("fonts/BebasNeue Light.ttf"),
	BEBASNEUE_THIN ("fonts/BebasNeue Thin.ttf")
	;

	/**
	 * Asset-relative path such as fonts/Ubuntu-L.ttf; getFile returns it unchanged, and the style
	 * blocks below put the Android asset root in front of it.
	 */
	private final String file;
	Font(String filename) {
		file = filename;
	}
	public String getFile() {
		return file;
	}




	/**
	 * Starts as the opening style tag and the static block right after appends to it. Java runs
	 * this initializer and that block in textual order after all enum constants are created, so
	 * UBUNTU_L.getFile() is already usable there.
	 */
	public static String WEB_VIEW_STYLE = "<style type='text/css'>";
	static {
		WEB_VIEW_STYLE += "@font-face {";
		WEB_VIEW_STYLE += "    font-family: Ubuntu;";
		// Both faces share the family name Ubuntu and differ only by font-weight, so CSS picks the
		// Light file for text with weight lighter (the body) and the Regular file for weight
		// normal (level1 rows).
		WEB_VIEW_STYLE += "    src: url('file:///android_asset/"+UBUNTU_L.getFile()+"');";
		WEB_VIEW_STYLE += "    font-weight: lighter;";
		WEB_VIEW_STYLE += "    font-style: normal;";
		WEB_VIEW_STYLE += "}";

		WEB_VIEW_STYLE += "@font-face {";
		WEB_VIEW_STYLE += "    font-family: Ubuntu;";
		WEB_VIEW_STYLE += "    src: url('file:///android_asset/"+UBUNTU_R.getFile()+"');";
		WEB_VIEW_STYLE += "    font-weight: normal;";
		WEB_VIEW_STYLE += "    font-style: normal;";
		WEB_VIEW_STYLE += "}";

		WEB_VIEW_STYLE += "body{ font-family:Ubuntu; font-size: 14px; margin:0px; padding:2px; background-color:#fff; padding-bottom: 8px; font-weight: lighter; }";
		WEB_VIEW_STYLE += ".level1{ padding-left: 0px; font-size: 14px; padding-top: 10px; font-weight: normal;}";
		WEB_VIEW_STYLE += ".level2{ padding-left: 0px; padding-right: 10px; font-weight: lighter; font-size: 12px; text-align: right;}";
		WEB_VIEW_STYLE += ".level3{ padding-left: 0px; padding-right: 10px; font-weight: lighter; font-size: 14px; }";
		WEB_VIEW_STYLE += ".value{}";
		WEB_VIEW_STYLE += "table { border-collapse: collapse;}";

		// The closing tag has to be appended last; anything added after it would fall outside the
		// style element.
		WEB_VIEW_STYLE += "</style>";
	}

	/**
	 * Built the same way as WEB_VIEW_STYLE with the same two font faces; only sizes and padding
	 * grow, e.g. level2 goes from 12px text with 10px right padding to 16px with 15px.
	 */
	public static String WEB_VIEW_STYLE_LARGE = "<style type='text/css'>";
	static {
		WEB_VIEW_STYLE_LARGE += "@font-face {";
		WEB_VIEW_STYLE_LARGE += "    font-family: Ubuntu;";
		WEB_VIEW_STYLE_LARGE += "    src: url('file:///android_asset/"+UBUNTU_L.getFile()+"');";
		WEB_VIEW_STYLE_LARGE += "    font-weight: lighter;";
		WEB_VIEW_STYLE_LARGE += "    font-style: normal;";
		WEB_VIEW_STYLE_LARGE += "}";

		WEB_VIEW_STYLE_LARGE += "@font-face {";
		WEB_VIEW_STYLE_LARGE += "    font-family: Ubuntu;";
		WEB_VIEW_STYLE_LARGE += "    src: url('file:///android_asset/"+UBUNTU_R.getFile()+"');";
		WEB_VIEW_STYLE_LARGE += "    font-weight: normal;";
		WEB_VIEW_STYLE_LARGE += "    font-style: normal;";
		WEB_VIEW_STYLE_LARGE += "}";

		WEB_VIEW_STYLE_LARGE += "body{ font-family:Ubuntu; font-size: 18px; margin:0px; padding:4px; background-color:#fff; padding-bottom: 16px; font-weight: lighter; }";
		WEB_VIEW_STYLE_LARGE += ".level1{ padding-left: 0px; font-family: Ubuntu; font-size: 18px; padding-top: 14px; font-weight: normal;}";
		WEB_VIEW_STYLE_LARGE += ".level2{ padding-left: 0px; padding-right: 15px; font-weight: lighter; font-size: 16px; text-align: right;}";
		WEB_VIEW_STYLE_LARGE += ".level3{ padding-left: 0px; padding-right: 15px; font-weight: lighter; font-size: 18px; }";
		WEB_VIEW_STYLE_LARGE += ".value{}";
		WEB_VIEW_STYLE_LARGE += "table { border-collapse: collapse;}";

		WEB_VIEW_STYLE_LARGE += "</style>";
	}
};
