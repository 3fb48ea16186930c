/*
 * One selectable payment option: a numeric key, a display name and whether it is chosen.
 */
package de.fenmelix.zackone.beans;

public class PaymentType {
	/**
	 * Defaults to 0 and selected to false when not set.
	 */
	private int key;
	private String name;
	private boolean selected;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
