/*
 * Shows address input errors: it resets the checkout text fields to black, colors the fields whose
 * names appear in the error messages with a translucent red, and lists all messages in one alert.
 * validateFields runs these in that order so marks from an earlier attempt are cleared before new
 * ones are set; with a null view only the alert appears.
 */
package de.fenmelix.zackone.control;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.view.ZoAlertDialog;

import java.util.List;

/**
 * Resets the views of the checkout and shows
 * paints the input fields which are wrong
 * in red and shows the invalid strings as alert.
 *
 */
public class AddressValidation{

	public static void validateFields(List<String> errorMessage, Context context, View view){
		if(view != null){
			resetViews(view);
			paintItRed(errorMessage, view);
		}
		alert(errorMessage, context);
	}

	/**
	 * The view must contain the six name and address fields; phone and email may be absent, since
	 * findViewById returns null for them then.
	 */
	public static void resetViews(View view){
		int color = view.getResources().getColor(android.R.color.black);
		((EditText) view.findViewById(R.id.edit_name)).setTextColor(color);
		((EditText) view.findViewById(R.id.edit_lastname)).setTextColor(color);
		((EditText) view.findViewById(R.id.edit_street)).setTextColor(color);
		((EditText) view.findViewById(R.id.edit_street_addon)).setTextColor(color);
		((EditText) view.findViewById(R.id.edit_zip)).setTextColor(color);
		((EditText) view.findViewById(R.id.edit_city)).setTextColor(color);
		EditText phone = (EditText) view.findViewById(R.id.edit_phone);
		if(phone != null) phone.setTextColor(color);
		EditText mail = (EditText) view.findViewById(R.id.edit_email);
		if(mail != null) mail.setTextColor(color);
	}

	private static void paintItRed(List<String> errorMessages, View view) {
		int errColor = view.getResources().getColor(R.color.StdRedTranslucent);
		for (String msg : errorMessages) {
			EditText erronous = null;
			// Messages are matched by lowercase German field words and only the first matching
			// branch applies, so a message naming both Vorname and Ort marks just the first name;
			// most keywords carry a trailing space, so "PLZ fehlt" matches but "PLZ:" does not.
			if(msg.toLowerCase().contains("vorname")){
				erronous = (EditText) view.findViewById(R.id.edit_name);
			}else if(msg.toLowerCase().contains("nachname ")){
				erronous = (EditText) view.findViewById(R.id.edit_lastname);
			}else if(msg.toLowerCase().contains("straße ") || msg.toLowerCase().contains("strasse ")){
				erronous = (EditText) view.findViewById(R.id.edit_street);
			}else if(msg.toLowerCase().contains("adresszusatz ") || msg.toLowerCase().contains("straßen-zusatz ")){
				erronous = (EditText) view.findViewById(R.id.edit_street_addon);
			}else if(msg.toLowerCase().contains("postleitzahl ") || msg.toLowerCase().contains("plz ")) {
				erronous = (EditText) view.findViewById(R.id.edit_zip);
			}else if(msg.toLowerCase().contains("ort ")){
				erronous = (EditText) view.findViewById(R.id.edit_city);
			}else if(msg.toLowerCase().contains("email") || msg.toLowerCase().contains("e-mail")){
				erronous = (EditText) view.findViewById(R.id.edit_email);
			}else if(msg.toLowerCase().contains("telefon") || msg.toLowerCase().contains("telephon")){
				erronous = (EditText) view.findViewById(R.id.edit_phone);
			}
			// Messages matching no keyword, or naming a field this layout lacks, leave erronous
			// null and mark nothing.
			if(erronous != null){
				erronous.setTextColor(errColor);
			}
		}
	}

	private static void alert(List<String> errorMessages, Context context){
		// A null or empty list shows no dialog, so calling validateFields with no errors only
		// resets the colors.
		if(errorMessages != null && !errorMessages.isEmpty()) {
			ZoAlertDialog dialog = new ZoAlertDialog(context, false);
			dialog.setMessages(errorMessages);
			dialog.setTitle(context.getString(R.string.alert_title_input_error));
			dialog.setNeutralButton(
					context.getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			dialog.show();
		}
	}

}
