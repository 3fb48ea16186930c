/*
 * Returns two values together: an Android account Bundle and a gcmDisabled flag, which defaults to
 * false while the bundle starts null.
 */
package de.fenmelix.zackone.beans;

import android.os.Bundle;

public class ReadPrefsResult {
	private Bundle accountBundle;
	private boolean gcmDisabled;

	public boolean isGcmDisabled() {
		return this.gcmDisabled;
	}

	public void setGcmDisabled(boolean gcmDisabled) {
		this.gcmDisabled = gcmDisabled;
	}

	public Bundle getAccountBundle() {
		return this.accountBundle;
	}

	public void setAccountBundle(Bundle accountBundle) {
		this.accountBundle = accountBundle;
	}
}
