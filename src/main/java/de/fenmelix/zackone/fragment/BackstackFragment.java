/*
 * Gives every back-stack fragment an integer identity through getIdent.
 */
package de.fenmelix.zackone.fragment;

public interface BackstackFragment {
	abstract int getIdent();
}
