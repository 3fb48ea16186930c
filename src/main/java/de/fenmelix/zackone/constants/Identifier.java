package de.fenmelix.zackone.constants;

/**
 * Constants that identifys relevant data or identifys types.
 */
public interface Identifier {
	/**
	 * Package name to identify all relationas to this base
	 * for intent/code registration and so on.
	 */
	String PACKAGE_NAME = "de.fenmelix.zackone";

	/**
	 * Log-Tag for all Log-calls.
	 */
	String LOG_TAG = "ZackOne";

	/**
	 * Intent extra, when broadcast raised, when a new deal is available
	 */
	String INTENT_DEAL_ENDED = "deal-ended";

	/** Raised if there is an error connecting to server. */
	String INTENT_NETWORK_PROBLEM = "network-problem";

	/** Intent extra, when broadcast raised when stats of current deal updated */
	String INTENT_STATS_UPDATE = "stats-update";

	/** Store account information for app usage. */
	String PREFS_STORE_ACCOUNT = "store_account";

	/** Key to see if a user learned the concept of the app. */
	String PREFS_USER_LEARNED_ZACK = "zack_learned";

	/** Static Content Retrieval IDs */
	int STATIC_CONTENT_HELP = 0x01;
	/**
	 * These IDs must stay distinct. They run consecutively from 1 to 7.
	 */
	int STATIC_CONTENT_SHIPCOSTS = 0x02;
	int STATIC_CONTENT_PRIVACY = 0x03;
	int STATIC_CONTENT_WITHDRAWL = 0x04;
	int STATIC_CONTENT_AGB = 0x05;
	int STATIC_CONTENT_IMPRINT = 0x06;
	int STATIC_CONTENT_POSTIDENT = 0x07;

	/**
	 * Must differ from every other request code used by the same activity, or their results cannot
	 * be told apart.
	 */
	int VIEW_PDF_REQUEST_CODE = 600004;
}
