/*
 * Shows the user's account settings and an editable invoice address form. onCreateView starts a
 * loader, and its result goes to mapAccountDataViews, which sets the store-account and
 * notification switches and shows either the invoice form or the login prompt. Each edit re-runs
 * checkForInput to enable or disable the accept button. Accept, or the GO key, copies the fields
 * into the shared address field and sends it with ChangeAddressTask, which retries after a login
 * or a reload and reports success to the hosting activity. onAttach requires that activity to
 * implement both callback interfaces declared here.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.beans.ChangeAddressResponse;
import de.fenmelix.zackone.beans.ChangeInvoiceAddressRequest;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.GetInvoiceAddressResponse;
import de.fenmelix.zackone.beans.ReadPrefsResult;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.AddressValidation;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.AuthenticatedNetworkTask;
import de.fenmelix.zackone.control.task.ChangeAddressTask;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.control.task.ReadPrefsAndDecryptForUI;
import de.fenmelix.zackone.util.GCM;
import de.fenmelix.zackone.util.Text;
import de.fenmelix.zackone.view.TitleView;
import de.fenmelix.zackone.view.ZoAlertDialog;

public class AccountFragment extends Fragment implements BackstackFragment, LoaderManager.LoaderCallbacks<ReadPrefsResult> {

	/**
	 * Returned by getIdent and passed to showLogin, so the login screen knows which fragment asked
	 * for it.
	 */
	public static final int ID = 0;

	private TitleView titleView;

	private View accountAcceptButton;
	private View storeAccountSettingsContainer;
	private Switch storeAccountSwitch;
	private Switch notificationSwitch;
	private TextView deleteAccountButton;
	

	private EditText editInvoiceName;
	private EditText editInvoiceLastName;
	private EditText editInvoiceStreetAddon;
	private EditText editInvoiceStreet;
	private EditText editInvoiceCity;
	private EditText editInvoiceZip;
	private EditText editInvoicePhone;
	private EditText editInvoiceEmail;
	private RadioGroup editInvoiceSalut;

	private RadioButton editInvoiceSalutMale;
	private RadioButton editInvoiceSalutFemale;

	/**
	 * Held only in this field, because the arguments Bundle built in newInstance is empty.
	 * newInstance fills it, onViewCreated reads it to prefill the form, and requestChange
	 * overwrites it or creates it.
	 */
	private CheckoutAddress address;
	private View invoiceContainer;
	private View needToBeLoggedInContainer;
	private View loginNowButton;
	
	private boolean addressChanged = false;

	private OnInvoiceChanged onInvoiceChangedCallback;
	private OnRequestLogin onRequestLoginCallback;
		
	public static interface OnInvoiceChanged{
		public void onInvoiceChanged(CheckoutAddress address);
	}
	
	public static interface OnRequestLogin{
		public void onRequestLogin();
	}
			
	/**
	 * The address may be null, which gives an empty form with the male salutation preselected.
	 */
	public static AccountFragment newInstance(CheckoutAddress address) {
		AccountFragment fragment = new AccountFragment();
		fragment.address = address;
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getIdent() {
		return ID;
	}

	/**
	 * Asks for confirmation first. On yes it removes the "account" preference, resets the login,
	 * and re-maps the views from User's bundle so the screen shows the state after the reset.
	 */
	private View.OnClickListener deleteAccountClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			ZoAlertDialog dialog = new ZoAlertDialog(getActivity(), null);
			// The "store_account" flag only picks the dialog title, either
			// delete stored account or log out.
			boolean store = getActivity().getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE).getBoolean(Identifier.PREFS_STORE_ACCOUNT, false);

			dialog.setTitle(store ? getString(R.string.delete_stored_account) : getString(R.string.logout));
			dialog.setMessage(getActivity().getResources().getString(R.string.are_u_sure));
			dialog.setNegativeButton(getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = getActivity().getApplicationContext().getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE).edit();
					editor.remove("account");
					editor.commit();
					
					// authenticate with an empty response to drop the current login
					AuthResponse fake = new AuthResponse();
					User.getInstance().authenticate(fake, null, null);
					readPrefsInMainThread();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};

	
	
	/**
	 * Turns push messaging on or off through GCM on a background thread. The application context
	 * is taken on the UI thread before the task starts, so the background work does not depend on
	 * getActivity().
	 */
	private CompoundButton.OnCheckedChangeListener notificationSwitchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final Context appContext = getActivity().getApplicationContext();
				AsyncTask<Boolean, Void, Void> writer = new AsyncTask<Boolean, Void, Void>(){

					@Override
					protected Void doInBackground(Boolean... params) {
						
						Boolean enable = params[0];
						if(enable != null){
							if(enable){
								GCM.enable(appContext);								
							}else{
								GCM.disable(appContext);
							}
						}
						
						return null;
					}
					
				};
				writer.execute(isChecked);
		}
	};	
	
	
	
	/**
	 * Saves the store-account choice on a background thread, since SharedPreferences.Editor.commit
	 * writes to storage synchronously.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final Context appContext = getActivity().getApplicationContext();
			AsyncTask<Boolean, Void, Void> writer = new AsyncTask<Boolean, Void, Void>(){

				@Override
				protected Void doInBackground(Boolean... params) {
					
					Boolean doStore = params[0];
					if(doStore != null){
						
						SharedPreferences.Editor editor = appContext.getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE).edit();
						editor.putBoolean(Identifier.PREFS_STORE_ACCOUNT, doStore).commit();
					}
					
					return null;
				}
				
			};
			writer.execute(isChecked);
			
		}
	};

	private TextView.OnEditorActionListener onChangedListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the GO action submits the form, and only when the accept button's input rule
			// holds. Returning true consumes it, and any other action keeps the keyboard's default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_GO) {
				if (checkForInput()) {
					requestChange();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Only afterTextChanged does work: after every edit it recomputes whether the accept button is
	 * enabled.
	 */
	private final TextWatcher onInputChangeListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, clearing the zip field makes checkForInput return false, which greys
			// out the button until the field is filled again.
			accountAcceptButton.setEnabled(checkForInput());
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        titleView = (TitleView)rootView.findViewById(R.id.titleView);
		
		editInvoiceSalut = (RadioGroup) rootView.findViewById(R.id.edit_salutation);

		editInvoiceSalutMale = (RadioButton) rootView.findViewById(R.id.edit_salutation_male);
		editInvoiceSalutFemale = (RadioButton) rootView.findViewById(R.id.edit_salutation_female);

		editInvoiceName = (EditText) rootView.findViewById(R.id.edit_name);
		editInvoiceName.setTypeface(Text.radioButton(getActivity()));
		editInvoiceLastName = (EditText) rootView.findViewById(R.id.edit_lastname);
		editInvoiceLastName.setTypeface(Text.radioButton(getActivity()));
		editInvoiceStreetAddon = (EditText) rootView.findViewById(R.id.edit_street_addon);
		editInvoiceStreetAddon.setTypeface(Text.radioButton(getActivity()));
		editInvoiceStreet = (EditText) rootView.findViewById(R.id.edit_street);
		editInvoiceStreet.setTypeface(Text.radioButton(getActivity()));
		editInvoiceCity = (EditText) rootView.findViewById(R.id.edit_city);
		editInvoiceCity.setTypeface(Text.radioButton(getActivity()));
		editInvoiceZip = (EditText) rootView.findViewById(R.id.edit_zip);
		editInvoiceZip.setTypeface(Text.radioButton(getActivity()));
		editInvoicePhone = (EditText) rootView.findViewById(R.id.edit_phone);
		editInvoicePhone.setTypeface(Text.radioButton(getActivity()));
		editInvoiceEmail = (EditText) rootView.findViewById(R.id.edit_email);
		editInvoiceEmail.setTypeface(Text.radioButton(getActivity()));

		accountAcceptButton = rootView.findViewById(R.id.account_accept_btn);
		storeAccountSettingsContainer = rootView.findViewById(R.id.store_passwd_feature);
		storeAccountSwitch = ((Switch) rootView.findViewById(R.id.account_switch_store_account));
		notificationSwitch = ((Switch) rootView.findViewById(R.id.account_switch_notification));
		deleteAccountButton = ((TextView) rootView.findViewById(R.id.account_delete_btn));
		invoiceContainer = rootView.findViewById(R.id.account_invoice_container); 
		needToBeLoggedInContainer = rootView.findViewById(R.id.account_login_needed_container);
		loginNowButton = rootView.findViewById(R.id.login_now_btn);

		// forceLoad starts a load right away, even when initLoader reuses an existing loader. The
		// result arrives in onLoadFinished.
		getLoaderManager().initLoader(getId(), null, this).forceLoad();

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
		
		// A missing address or salutation falls back to an empty string, so only a value equal to
		// "frau" in any case selects female. For example, "Frau" gives female, while null or
		// "Herr" gives male.
		String salutation = "";
		if(address != null && address.getSalutation() != null) {
			salutation = address.getSalutation();	
		}
		editInvoiceSalut.check("frau".equalsIgnoreCase(salutation) ? R.id.edit_salutation_female : R.id.edit_salutation_male);

		editInvoiceEmail.setOnEditorActionListener(onChangedListener);
		editInvoiceEmail.addTextChangedListener(onInputChangeListener);
		editInvoicePhone.setOnEditorActionListener(onChangedListener);
		editInvoicePhone.addTextChangedListener(onInputChangeListener);
		editInvoiceCity.addTextChangedListener(onInputChangeListener);
		editInvoiceCity.setOnEditorActionListener(onChangedListener);
		editInvoiceStreet.addTextChangedListener(onInputChangeListener);
		editInvoiceZip.addTextChangedListener(onInputChangeListener);
		editInvoiceStreetAddon.addTextChangedListener(onInputChangeListener);
		editInvoiceName.addTextChangedListener(onInputChangeListener);
		editInvoiceLastName.addTextChangedListener(onInputChangeListener);

		// A salutation change counts as an edit even when no text changed, so it re-evaluates the
		// accept button as well.
		editInvoiceSalut.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				addressChanged = true;
				accountAcceptButton.setEnabled(checkForInput());
			}
		});
		
		// The text listeners are already attached, so each setText here fires afterTextChanged.
		// The explicit disable below then runs last, so a prefilled form starts with the button
		// off until the user edits something.
		if(address != null) {
			editInvoiceName.setText(address.getFirstName());
			editInvoiceLastName.setText(address.getLastName());
			editInvoiceStreetAddon.setText(address.getStreetAddOn());
			editInvoiceStreet.setText(address.getStreet());
			editInvoiceZip.setText(address.getZip());
			editInvoiceCity.setText(address.getCity());
			editInvoicePhone.setText(address.getPhone());
			editInvoiceEmail.setText(address.getEmail());
		}
		
		storeAccountSwitch.setOnCheckedChangeListener(checkedListener);
		notificationSwitch.setOnCheckedChangeListener(notificationSwitchCheckedListener);
		deleteAccountButton.setOnClickListener(deleteAccountClick);
		// requestChange leads to execRequest, which checks again that this button is enabled
		// before sending anything.
		accountAcceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestChange();	
			}
		});
		
		accountAcceptButton.setEnabled(false);
		
		loginNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(onRequestLoginCallback != null) {
					onRequestLoginCallback.onRequestLogin();
				}
			}
		});
	}

	/**
	 * Fails fast with a clear message if the activity lacks either interface. The casts run in
	 * order, so a missing OnInvoiceChanged is reported first.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			onInvoiceChangedCallback = (OnInvoiceChanged) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AccountFragment.OnInvoiceChanged");
		}
		
		try {
			onRequestLoginCallback = (OnRequestLogin) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AccountFragment.OnRequestLogin");
		}
	}
		
	@Override
	public void onDetach() {
		onInvoiceChangedCallback = null;
		super.onDetach();
	}	
	
	/**
	 * Reads the account bundle directly from User instead of through the loader. It does nothing
	 * once the fragment is detached, because mapAccountDataViews needs an activity for strings and
	 * GCM state.
	 */
	private void readPrefsInMainThread(){		
		Bundle b = User.getInstance().getAccountBundle();
		if(getActivity() != null){ 
			mapAccountDataViews(b, !GCM.isDisabledByUser(getActivity()));
		}
	}
	
	/**
	 * Builds the request from the current field contents. The checked radio button maps to "Herr"
	 * or "Frau", and the country code is always "DE".
	 */
	private void requestChange() {

		hideKeyboard();
				
		if(address == null)
			address = new CheckoutAddress();
		address.setStreet(editInvoiceStreet.getText().toString());
		address.setCity(editInvoiceCity.getText().toString());
		address.setZip(editInvoiceZip.getText().toString());
		address.setFirstName(editInvoiceName.getText().toString());
		address.setLastName(editInvoiceLastName.getText().toString());
		address.setStreetAddOn(editInvoiceStreetAddon.getText().toString());
		address.setPhone(editInvoicePhone.getText().toString());
		address.setSalutation(editInvoiceSalut.getCheckedRadioButtonId() == R.id.edit_salutation_male ? "Herr" : "Frau");
		address.setEmail(editInvoiceEmail.getText().toString());
		address.setCountryCode("DE");

		execRequest(address);
	}
	
	/**
	 * Everything is skipped unless the accept button is enabled, and this also applies to retries
	 * after a login or a reload. A successful login from the auth-needed alert re-runs the same
	 * address. Exceptions thrown while setting up the task show a no-network alert or open the
	 * login without a callback.
	 */
	private void execRequest(final CheckoutAddress address)	{
		if(accountAcceptButton.isEnabled()) {
			try {

				ChangeInvoiceAddressRequest request = new ChangeInvoiceAddressRequest();
				request.setAddress(address);
							
				ChangeAddressTask task = new ChangeAddressTask(getActivity(), true);
				task.setOnAuthNeededCallback(new AuthenticatedNetworkTask.OnAuthNeededCallback() {	
					@Override
					public void onAuthNeeded() {
						Alert.screamAuthError(getActivity(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((ZackOne)getActivity()).showLogin(new LoginFragment.OnAuthResponse() {										
										@Override
										public void onAuthResponseReceived(boolean authenticated) {
											if(authenticated) {
												execRequest(address);
											}										
										}
									}, ID);								
							}
						});										
					}
				});
				
				task.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
					@Override
					public void onTaskCompleted(Object serverResponse) {
						
						// A null response, or one without error messages, counts as success.
						// Otherwise the server's messages are passed to AddressValidation to mark
						// the offending fields.
						ChangeAddressResponse result = (ChangeAddressResponse) serverResponse;
						if(result == null || result.getErrorMessages() == null || result.getErrorMessages().isEmpty()) {
							
							AddressValidation.resetViews(getView());
							
							if(onInvoiceChangedCallback != null) {
								onInvoiceChangedCallback.onInvoiceChanged(address);
							}
						} else {
							AddressValidation.validateFields(result.getErrorMessages(), getActivity(), getView());
						}
					}
				});
				
				task.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {																		
					@Override
					public void onRequestReload() {
						execRequest(address);									
					}
				});
				
				task.execute(request);
			}
			catch (NetworkException e){
				Alert.screamNoNet(getActivity());
			}
			catch (AuthentificationNeededException e){
				((ZackOne)getActivity()).showLogin(null, ID);
			}
		}
	}
	
	/**
	 * Any exception is swallowed. This covers, for example, getCurrentFocus returning null when no
	 * view has focus, or the fragment being detached.
	 */
	private void hideKeyboard() {
		try{
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}catch (Exception e) {

		}
	}
	
	/**
	 * Requires the first name, last name, street, zip, city, phone and email fields to be
	 * non-empty; the street add-on is optional. For example, a full form with an empty phone field
	 * returns false.
	 */
	private boolean checkForInput() {
		
		boolean test = true;

		test &= editInvoiceCity.length() > 0;
		test &= editInvoiceLastName.length() > 0;
		test &= editInvoiceName.length() > 0;
		test &= editInvoiceCity.length() > 0;
		test &= editInvoiceStreet.length() > 0;
		test &= editInvoiceZip.length() > 0;
		test &= editInvoicePhone.length() > 0;
		test &= editInvoiceEmail.length() > 0;

		return test;
	}
	
	/**
	 * Account data counts as present when either key "u" or key "p" is non-null. For example, a
	 * bundle holding only "p" shows the invoice form and enables the delete button. The store
	 * switch and its container appear only when ZackOneApp reports store-password support;
	 * otherwise the delete button reads as logout.
	 */
	private void mapAccountDataViews(Bundle b, boolean notificationsEnabled){
	
		boolean storeAccount = b.getBoolean("store", false);
		String user = b.getString("u", null);
		String pwd = b.getString("p", null);
		boolean accountDataPresent = ((user != null) || (pwd != null));


		deleteAccountButton.setEnabled(accountDataPresent);
				
		if (ZackOneApp.isStorePasswordSupported()) {			
			storeAccountSettingsContainer.setVisibility(View.VISIBLE);
			storeAccountSwitch.setEnabled(true);
			storeAccountSwitch.setChecked(storeAccount);
			storeAccountSwitch.setOnCheckedChangeListener(checkedListener);
			deleteAccountButton.setText(getString(R.string.delete_stored_account));
		} else {
			storeAccountSettingsContainer.setVisibility(View.GONE);
			deleteAccountButton.setText(getString(R.string.logout));			
		}
		
		notificationSwitch.setEnabled(true);
		notificationSwitch.setChecked(notificationsEnabled);
		notificationSwitch.setOnCheckedChangeListener(notificationSwitchCheckedListener);
		
		if (accountDataPresent) {
			invoiceContainer.setVisibility(View.VISIBLE);
			needToBeLoggedInContainer.setVisibility(View.GONE);
		} else {			
			invoiceContainer.setVisibility(View.GONE);
			needToBeLoggedInContainer.setVisibility(View.VISIBLE);
		}
	}
	
	private void mapAddressDataViews(GetInvoiceAddressResponse response) {
		if(response != null && !response.getStatus().equals(GetInvoiceAddressResponse.Status.ERROR)) {
			CheckoutAddress addr = response.getAddress();
			if(addr != null) {
				editInvoiceSalut.check("frau".equalsIgnoreCase(addr.getSalutation()) ? R.id.edit_salutation_female : R.id.edit_salutation_male);
				editInvoiceName.setText(addr.getFirstName());
				editInvoiceLastName.setText(addr.getLastName());
				editInvoiceStreet.setText(addr.getStreet());
				editInvoiceStreetAddon.setText(addr.getStreetAddOn());
				editInvoiceZip.setText(addr.getZip());
				editInvoiceCity.setText(addr.getCity());
				editInvoicePhone.setText(addr.getPhone());
				editInvoiceEmail.setText(addr.getEmail());
				accountAcceptButton.setEnabled(false);
			}			
		}
	}

	@Override
	public Loader<ReadPrefsResult> onCreateLoader(int id, Bundle args) {
		
		// The id and args are ignored, so every load reads and decrypts the preferences afresh for
		// this activity.
		return new ReadPrefsAndDecryptForUI(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<ReadPrefsResult> loader, ReadPrefsResult data) {
		
		// A null result leaves all views as they are, with the form and the login prompt in their
		// layout defaults.
		if(data != null){

			mapAccountDataViews(data.getAccountBundle(), !data.isGcmDisabled());
		}		
	}

	@Override
	public void onLoaderReset(Loader<ReadPrefsResult> loader) {
		
	}
	
}
