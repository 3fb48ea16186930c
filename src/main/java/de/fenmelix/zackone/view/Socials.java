package de.fenmelix.zackone.view;

/**
 * The abstract sharing contract
 */
public interface Socials {
	/**
	 * Shares the provided content
	 * @param subject The content to share
	 */
	void onShare(String subject);
}
