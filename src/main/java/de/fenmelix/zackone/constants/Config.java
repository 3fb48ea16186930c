package de.fenmelix.zackone.constants;

/**
 * All values are compile-time constants that get inlined into callers, so changing one needs a
 * full rebuild.
 */
public interface Config {
	/**
	 * empty if nothing should be set
	 */
	String HTTP_AUTH_USER = "";
	String HTTP_AUTH_PASSWD = "";

	boolean FEATURE_BASIC_AUTH = false;
	boolean FEATURE_DIGEST_AUTH = false;


	String CONTACT_ADDRESS = "contact@shop.example";

	/**
	 * Link, welcher geteilt wird, wenn Nutzer etwas teilen.
	 */
	String LINK_TO_SHARE = "https://www.shop.example/app";

	long PRODUCT_UPDATE_INTERVAL = 10000;
}
