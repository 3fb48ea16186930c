/*
 * Form for entering, editing or deleting a shipping address. onViewCreated fills the fields and
 * wires listeners that mark the form as changed and enable accept once the five required fields
 * are non-empty. Accepting copies the fields into the address and sends it with ChangeAddressTask,
 * while deleting sends a null address. A response without error messages resets the validation
 * views and hands the address to the host's OnShiptoChanged; any error messages are shown on the
 * matching fields instead.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.ChangeAddressResponse;
import de.fenmelix.zackone.beans.ChangeShippingAddressRequest;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.control.AddressValidation;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.ChangeAddressTask;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.util.Text;
import de.fenmelix.zackone.view.TitleView;

/**
 * Edit the shipping address.
 */
public class EditShiptoFragment extends Fragment implements BackstackFragment {

	public static int ID = 103;
	private RadioGroup editShiptoSalut;
	private EditText editShiptoName;
	private EditText editShiptoLastName;
	private EditText editShiptoStreet;
	private EditText editShiptoCity;
	private EditText editShiptoStreetAddon;
	private CheckoutAddress address;
	private View editShiptoAccept;
	private EditText editShiptoZip;
	/**
	 * The host activity; set in onAttach and cleared in onDetach.
	 */
	private OnShiptoChanged onShiptoChangedListener;
	private View editShiptoDelete;
	/**
	 * Set by any text or salutation change. While it is still false, accepting just leaves the
	 * screen without sending a request.
	 */
	private boolean addressChanged = false;
	private TitleView titleView;

	/**
	 * Change to new Ship to on pressed return key.
	 */
	private TextView.OnEditorActionListener onChangedListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the Go action on the city field submits, and only when the required fields are
			// filled. Any other action returns false and keeps its default handling.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				if (checkForInput()) {
					requestChange();
				}
				// A Go action with missing fields is still consumed, so nothing is sent and it is
				// not passed on.
				handled = true;
			}
			return handled;
		}
	};

	private View.OnClickListener editShiptoAcceptClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestChange();
		}
	};

	/**
	 * Enable the accept button while all required fields are filled.
	 */
	private final TextWatcher onInputChangeListener = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			addressChanged = true;
			// Recomputed on every edit, so clearing a required field disables accept again.
			editShiptoAccept.setEnabled(checkForInput());
		}
	};

	/**
	 * @param toBeChanged
	 *            : CheckoutAddress to be displayed and changed.
	 */
	public static EditShiptoFragment newInstance(CheckoutAddress toBeChanged) {
		EditShiptoFragment esf = new EditShiptoFragment();
		// A null address leaves the field null, which the form treats as a new address: fields
		// stay empty and delete is disabled. Otherwise a new CheckoutAddress is built from the
		// given one instead of keeping the caller's reference.
		if (toBeChanged != null) {
			esf.address = new CheckoutAddress(toBeChanged);
		}

		Bundle args = new Bundle();
		esf.setArguments(args);
		return esf;
	}

	@Override
	public int getIdent() {
		return ID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_edit_shipto,
				container, false);

		titleView = (TitleView) rootView.findViewById(R.id.titleView);

		editShiptoSalut = (RadioGroup) rootView
				.findViewById(R.id.edit_salutation);
		editShiptoName = (EditText) rootView.findViewById(R.id.edit_name);
		editShiptoName.setTypeface(Text.radioButton(getActivity()));
		editShiptoLastName = (EditText) rootView
				.findViewById(R.id.edit_lastname);
		editShiptoLastName.setTypeface(Text.radioButton(getActivity()));
		editShiptoStreetAddon = (EditText) rootView
				.findViewById(R.id.edit_street_addon);
		editShiptoStreetAddon.setTypeface(Text.radioButton(getActivity()));
		editShiptoStreet = (EditText) rootView.findViewById(R.id.edit_street);
		editShiptoStreet.setTypeface(Text.radioButton(getActivity()));
		editShiptoCity = (EditText) rootView.findViewById(R.id.edit_city);
		editShiptoCity.setTypeface(Text.radioButton(getActivity()));
		editShiptoAccept = rootView
				.findViewById(R.id.edit_shipto_change_accept_btn);
		editShiptoZip = (EditText) rootView.findViewById(R.id.edit_zip);
		editShiptoZip.setTypeface(Text.radioButton(getActivity()));

		editShiptoDelete = rootView.findViewById(R.id.shipto_delete);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				getFragmentManager().popBackStack();
			}
		});

		// Only "frau", in any case, selects the female button; any other value, null or a missing
		// address selects male. The check runs before the change listener is attached, so it does
		// not mark the form as changed.
		String salutation = (address != null && address.getSalutation() != null) ? address
				.getSalutation() : "";
		editShiptoSalut
				.check("frau".equalsIgnoreCase(salutation) ? R.id.edit_salutation_female
						: R.id.edit_salutation_male);

		// The watchers are attached before the fields are filled below, so each setText runs
		// afterTextChanged and sets addressChanged for a prefilled address.
		editShiptoCity.addTextChangedListener(onInputChangeListener);
		editShiptoCity.setOnEditorActionListener(onChangedListener);
		editShiptoAccept.setOnClickListener(editShiptoAcceptClick);
		editShiptoStreet.addTextChangedListener(onInputChangeListener);
		editShiptoZip.addTextChangedListener(onInputChangeListener);
		editShiptoStreetAddon.addTextChangedListener(onInputChangeListener);
		editShiptoName.addTextChangedListener(onInputChangeListener);
		editShiptoLastName.addTextChangedListener(onInputChangeListener);
		editShiptoSalut
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						addressChanged = true;
						// This only ever enables accept; a salutation change never disables it.
						if (checkForInput()) {
							editShiptoAccept.setEnabled(true);
						}
					}
				});

		if (address != null) {
			editShiptoName.setText(address.getFirstName());
			editShiptoLastName.setText(address.getLastName());
			editShiptoStreetAddon.setText(address.getStreetAddOn());
			editShiptoStreet.setText(address.getStreet());
			editShiptoZip.setText(address.getZip());
			editShiptoCity.setText(address.getCity());
			editShiptoDelete.setEnabled(true);
			editShiptoDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passing null sends a request with no address, which is how deletion is
					// expressed.
					execRequest(null);
				}
			});
		} else {
			editShiptoDelete.setEnabled(false);
		}
		// Runs last, so any enabling done by the watchers while the fields were filled is undone;
		// accept stays off until the next edit.
		editShiptoAccept.setEnabled(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onShiptoChangedListener = (OnShiptoChanged) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement EditShiptoFragment.OnShiptoChanged");
		}
	}

	@Override
	public void onDetach() {
		onShiptoChangedListener = null;
		super.onDetach();
	}

	/**
	 * Change checkout address, do tasks, back to parent
	 */
	private void requestChange() {
		// Close keyboard after submitting data
		hideKeyboard();
		if (addressChanged) {
			if (address == null) {
				address = new CheckoutAddress();
			}

			address.setStreet(editShiptoStreet.getText().toString());
			address.setCity(editShiptoCity.getText().toString());
			address.setZip(editShiptoZip.getText().toString());
			address.setFirstName(editShiptoName.getText().toString());
			address.setLastName(editShiptoLastName.getText().toString());
			address.setStreetAddOn(editShiptoStreetAddon.getText().toString());
			// Any selection other than the male button, including none at all, is saved as Frau;
			// the country is always DE.
			address.setSalutation(editShiptoSalut.getCheckedRadioButtonId() == R.id.edit_salutation_male ? "Herr"
					: "Frau");
			address.setCountryCode("DE");

			execRequest(address);
		} else {
			getFragmentManager().popBackStack();
		}

	}

	/**
	 * The address comes in as a parameter, not from the field, so the delete path can pass null
	 * and a reload resends exactly the same value.
	 */
	private void execRequest(final CheckoutAddress address) {
		try {
			ChangeShippingAddressRequest request = new ChangeShippingAddressRequest();
			request.setAddress(address);
			ChangeAddressTask task = new ChangeAddressTask(getActivity(), true);
			task.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {

				@Override
				public void onTaskCompleted(Object o) {
					ChangeAddressResponse result = (ChangeAddressResponse) o;
					
					// A null response, or a null or empty error list, counts as success. The
					// fragment does not pop itself here and leaves navigation to the host.
					if(result == null || result.getErrorMessages() == null || result.getErrorMessages().isEmpty()) {
						AddressValidation.resetViews(getView());
						if (onShiptoChangedListener != null) {
							onShiptoChangedListener.onShiptoChanged(address);
						}
					} else {
						AddressValidation.validateFields(result.getErrorMessages(), getActivity(), getView());
					}
				}
			});

			task.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {

				@Override
				public void onRequestReload() {
					// A retry builds a new request and a new task for the same address.
					execRequest(address);
				}
			});

			task.execute(request);
		} catch (NetworkException e) {
			Alert.screamNoNet(getActivity());
		} catch (AuthentificationNeededException e) {
			// When login is needed, a LoginFragment is added on top in R.id.container, and this
			// fragment stays underneath.
			FragmentTransaction fragmentTransaction = getFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.container,
					LoginFragment.newInstance(null));
			fragmentTransaction.commit();
		}
	}

	private void hideKeyboard() {
		try {
			// Any exception here is swallowed, for example when no view has focus or no activity
			// is attached.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			// there is not any EditText on focus
		}
	}

	/**
	 * @return true if the user has filled in all required fields.
	 */
	private boolean checkForInput() {
		// Street add-on and salutation are optional. For example, zip 10115 with an empty city and
		// all other fields filled gives false.
		boolean ok = true;
		ok &= (editShiptoZip.length() > 0);
		ok &= (editShiptoCity.length() > 0);
		ok &= (editShiptoStreet.length() > 0);
		ok &= (editShiptoLastName.length() > 0);
		ok &= (editShiptoName.length() > 0);
		return ok;
	}

	public interface OnShiptoChanged {
		/**
		 * Receives the address that was sent, or null after a deletion.
		 */
		void onShiptoChanged(CheckoutAddress changedAddr);
	}
}
