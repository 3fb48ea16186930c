/*
 * Collects the app's error and status dialogs as static helpers that build and show them at once.
 * Most wrap ZoAlertDialog with a title, message and buttons whose listeners may finish the calling
 * activity or open system settings; three nested Dialog subclasses draw full-screen layouts over a
 * transparent window instead. ProgressDialog and NetworkProblemDialog are public for callers to
 * keep and dismiss, while CancelableFullscreenDialog is reachable only through techErrorDialog.
 */
package de.fenmelix.zackone.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.view.ZoAlertDialog;

public class Alert {

	/**
	 * Private so no instance can be made; the class serves only through its static methods.
	 */
	private Alert() {
	}

	public static void screamNoNet(final Activity activity){
		// Defaults to a cancelable dialog; pass false when the user must choose between settings
		// and finishing.
		screamNoNet(activity, true);
	}

	public static void screamNoNet(final Activity activity, boolean cancelable){
		final ZoAlertDialog dialog = new ZoAlertDialog(activity, false);
		dialog.setTitle(activity.getString(R.string.alert_title_network_error));
		dialog.setMessage(activity.getString(R.string.alert_message_no_network));
		dialog.setCancelable(cancelable);
		dialog.setPositiveButton(
				activity.getString(R.string.settings),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system settings without finishing the activity, so the caller
						// is still there when the user comes back.
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						activity.startActivity(intent);
					}
				});
		dialog.setNegativeButton(
				activity.getString(R.string.finish),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.finish();
					}
				});
		dialog.show();
	}

	public static void screamLoginFailed(Activity activity) {
		ZoAlertDialog dialog = new ZoAlertDialog(activity, false);
		dialog.setTitle(activity.getString(R.string.login_failed_title));
		dialog.setMessage(activity.getString(R.string.login_failed));
		dialog.setNeutralButton(
				activity.getString(android.R.string.ok),
				null);
		dialog.show();
	}

	public static void screamAuthError(Activity activity, DialogInterface.OnClickListener clickListener) {
		ZoAlertDialog dialog = new ZoAlertDialog(activity, false);
		dialog.setTitle(activity.getString(R.string.login_failed_title));
		dialog.setMessage(activity.getString(R.string.reenter_login_data));
		// Only the yes button runs the caller's listener; no passes none, so the caller is not
		// told of that choice.
		dialog.setPositiveButton(activity.getString(android.R.string.yes), clickListener);
		dialog.setNegativeButton(activity.getString(android.R.string.no), null);
		dialog.show();
	}

	public static void screamNoDeal(final Activity activity) {
		final ZoAlertDialog dialog = new ZoAlertDialog(activity, false);
		dialog.setTitle(activity.getString(R.string.alert_title_error_loading_zack));
		dialog.setMessage(activity.getString(R.string.alert_message_no_zack_found));
		// Made non-cancelable, so OK, which finishes the activity, is the intended way out.
		dialog.setCancelable(false);
		dialog.setPositiveButton(
				activity.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						activity.finish();
					}
				});
		dialog.show();
	}

	/**
	 * Simple dialog to tell user something went wrong, a retry or finish might already belong to the call.
	 * @param activity Calling activity
	 * @param errorMessage Error message
	 * @param action nullable action for retry
	 * @return Dialog
	 */
	public static AlertDialog screamErrorOccurred(final Activity activity, String errorMessage, DialogInterface.OnClickListener action) {
		ZoAlertDialog dialog = new ZoAlertDialog(activity, false);
		dialog.setTitle(activity.getString(R.string.error_title));
		dialog.setMessage(errorMessage);
		dialog.setCancelable(false);
		// OK is first set with no listener; when action is given the same button is set again with
		// it, so OK then runs the retry or finish the caller supplied.
		dialog.setNeutralButton(activity.getString(android.R.string.ok), null);
		if(action != null) {
			dialog.setNeutralButton(activity.getString(android.R.string.ok), action);
		}
		return dialog.show();
	}

	public static class ProgressDialog extends Dialog {
		public String getMessage() {
			return message;
		}

		/**
		 * Must be called before show, which copies the message into the layout; a later call does
		 * not change a dialog already showing.
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		private String message;

		/**
		 * Simple call, just a burning loading circle to scream that something is happening
		 * @param context calling context
		 */
		public ProgressDialog(Context context) {
			super(context, android.R.style.Theme_Holo_Light_NoActionBar);
			// Back press and outside touches do not cancel it, so the caller must dismiss it when
			// the work ends.
			setCancelable(false);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

		@Override
		public void show() {
			// Each show sets the content view anew, so the layout is rebuilt and the current
			// message applied every time.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.progress_dialog_view);
			TextView messageView = (TextView)findViewById(R.id.message);
			messageView.setText(message);
			super.show();
		}

	}

	public static class NetworkProblemDialog extends Dialog {

		public interface OnReloadClickCallback {
			void onReloadClick();
		}

		private final OnReloadClickCallback onReloadClickListener;

		/**
		 * Full screen dialog telling the user about a network problem, with an optional reload button.
		 * @param context calling context
		 */
		public NetworkProblemDialog(Context context, OnReloadClickCallback onReloadClickListener) {
			super(context, android.R.style.Theme_Holo_Light_NoActionBar);
			this.onReloadClickListener = onReloadClickListener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

		@Override
		public void show() {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setContentView(R.layout.net_error_dialog);
			TextView reloadButton = (TextView)findViewById(R.id.reload_button);
			// With a null callback the reload button gets no listener and does nothing when
			// tapped.
			if(onReloadClickListener != null) {
				reloadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses before calling back, so the callback can show a new dialog,
						// e.g. another NetworkProblemDialog, without this one still on screen.
						dismiss();
						onReloadClickListener.onReloadClick();
					}
				});
			}
			super.show();
		}
	}

	private static class CancelableFullscreenDialog extends Dialog implements View.OnTouchListener{

		/**
		 * Full screen dialog that is dismissed by touching anywhere on it.
		 * @param context calling context
		 */
		public CancelableFullscreenDialog(Context context) {
			super(context, android.R.style.Theme_Holo_Light_NoActionBar);
		}

		/**
		 * Walks the tree depth first and attaches this dialog as touch listener to every view,
		 * groups included, so a touch anywhere reaches onTouch.
		 */
		private void traverseChildView(View viewTree) {
			if(viewTree instanceof ViewGroup) {
				int childCount = ((ViewGroup)viewTree).getChildCount();
				for(int i=0; i<childCount; i++) {
					View child = ((ViewGroup)viewTree).getChildAt(i);
					traverseChildView(child);
				}
			}
			viewTree.setOnTouchListener(this);
		}

		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}

		@Override
		public void show() {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Reads the content set by setContentView, so content must be set before show;
			// techErrorDialog does this.
			ViewGroup content = (ViewGroup)findViewById(android.R.id.content);
			traverseChildView(content);
			super.show();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN is consumed so that the gesture's ACTION_UP reaches this listener, and
			// ACTION_UP dismisses the dialog. Other events return false so the views still receive
			// them.
			boolean ret = true;
			switch(event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					dismiss();
					break;
				default:
					ret = false;
					break;
			}
			return ret;
		}
	}

	public static Dialog screamNetworkProblem(Context context, NetworkProblemDialog.OnReloadClickCallback onReloadClickCallback) {
		NetworkProblemDialog dialog = new NetworkProblemDialog(context, onReloadClickCallback);
		dialog.show();
		// Returned already showing so the caller can dismiss it itself.
		return dialog;
	}

	public static void techErrorDialog(Context context) {
		CancelableFullscreenDialog dialog = new CancelableFullscreenDialog(context);
		// Content is set before show because show attaches the dismiss-on-touch listener only to
		// the views present at that moment.
		dialog.setContentView(R.layout.tech_error_dialog);
		dialog.show();
	}
}
