/*
 * Collects a user's registration data (salutation, names, address, phone, email, username,
 * password) and sends it to the server as one registration request. onCreateView binds the views
 * and switches the window to resize mode, and onViewCreated wires the listeners and fills the
 * fields from the address when one is set. Each text change marks the form as changed and re-runs
 * checkForInput to enable or disable the register button. The button and the keyboard's Go action
 * both call requestRegistration, which copies the fields into the address and passes the request
 * to execRequest. The host activity must implement OnRegister and is called when the server
 * returns no error messages.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.beans.AuthRequest;
import de.fenmelix.zackone.beans.ChangeAddressResponse;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.RegisterAddressRequest;
import de.fenmelix.zackone.control.AddressValidation;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.control.task.RegisterTask;
import de.fenmelix.zackone.util.Text;
import de.fenmelix.zackone.view.TitleView;

public class RegisterFragment extends Fragment implements BackstackFragment
{
  /**
   * Returned by getIdent and, as the string "140", used as the back stack name that the title's
   * left action pops.
   */
  public static final int ID = 140;

  /**
   * The arguments bundle stays empty; nothing in this class reads a value from it.
   */
  public static RegisterFragment newInstance()
  {
    RegisterFragment fragment = new RegisterFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getIdent()
  {
    return ID;
  }

  private View rootView;
  /**
   * Prefills the form in onViewCreated when non-null; requestRegistration creates it on first
   * submit if it is still null, then overwrites its fields from the form.
   */
  private CheckoutAddress address;
  /**
   * Set by any text change and by a salutation change made after its listener is attached. While
   * false, submitting only pops the back stack and sends nothing.
   */
  private boolean addressChanged = false;

  // Title
  private TitleView titleView;

  // billing address
  private RadioGroup editInvoiceSalut;
  private RadioButton editInvoiceSalutMale, editInvoiceSalutFemale;
  private EditText editInvoiceName;
  private EditText editInvoiceLastName;
  private EditText editInvoiceStreetAddon;
  private EditText editInvoiceStreet;
  private EditText editInvoiceCity;
  private EditText editInvoiceZip;
  private EditText editInvoicePhone;
  private EditText editEmail;
  private EditText editUsername;
  private EditText editPassword;
  private View doRegisterBtn;

  /**
   * The IME "Go" action submits the form when the register button's input rule holds. Returning
   * true consumes the action; any other action is left to the default handling.
   */
  private TextView.OnEditorActionListener onChangedListener = new TextView.OnEditorActionListener()
  {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
      if (actionId == EditorInfo.IME_ACTION_GO) {
        if (checkForInput()) {
          requestRegistration();
        }
        return true;
      }
      return false;
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.fragment_register, container, false);

    titleView = (TitleView) rootView.findViewById(R.id.titleView);

    // billing address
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

    editEmail = (EditText) rootView.findViewById(R.id.edit_email);
    editEmail.setTypeface(Text.radioButton(getActivity()));

    editUsername = (EditText) rootView.findViewById(R.id.edit_username);
    editUsername.setTypeface(Text.radioButton(getActivity()));

    editPassword = (EditText) rootView.findViewById(R.id.edit_password);
    editPassword.setTypeface(Text.radioButton(getActivity()));
    doRegisterBtn = rootView.findViewById(R.id.register_accept_btn);

    // Resize mode makes the fragment shrink when the keyboard opens, which the layout listener
    // below relies on; onDestroyView and onDetach switch back to pan mode.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // ON KEYBOARD OPEN LISTENER
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        // Window height minus this fragment's height; more than 150 pixels is taken as an open
        // keyboard. For example, 1920 minus 1100 gives 820, so the register button is hidden until
        // the keyboard closes.
        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
        if (heightDiff > 150) {
          doRegisterBtn.setVisibility(View.GONE);
        } else {
          doRegisterBtn.setVisibility(View.VISIBLE);
        }
      }
    });

    return rootView;
  }

  @Override
  public void onDestroyView()
  {
    // Restores pan mode so screens shown after this one are not resized by the keyboard.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    getArguments();

    titleView.setOnLeftTitleClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        hideKeyboard();
        // The inclusive pop removes the entry named "140" and every entry above it.
        getFragmentManager().popBackStack(String.valueOf(RegisterFragment.ID), FragmentManager.POP_BACK_STACK_INCLUSIVE);
      }
    });

    // Only password, username, phone and city get the Go action; every field gets the text
    // watcher.
    editPassword.setOnEditorActionListener(onChangedListener);
    editPassword.addTextChangedListener(onInputChangeListener);

    editUsername.setOnEditorActionListener(onChangedListener);
    editUsername.addTextChangedListener(onInputChangeListener);

    editInvoicePhone.setOnEditorActionListener(onChangedListener);
    editInvoicePhone.addTextChangedListener(onInputChangeListener);
    // The radio is checked before its listener is attached below, so this initial selection does
    // not set addressChanged. Anything other than "frau" (any case) selects male, including a null
    // address.
    String salutation = (address != null && address.getSalutation() != null) ? address.getSalutation() : "";
    editInvoiceSalut.check("frau".equalsIgnoreCase(salutation) ? editInvoiceSalutFemale.getId() : editInvoiceSalutMale.getId());
    editInvoiceCity.addTextChangedListener(onInputChangeListener);
    editInvoiceCity.setOnEditorActionListener(onChangedListener);
    editInvoiceStreet.addTextChangedListener(onInputChangeListener);
    editInvoiceZip.addTextChangedListener(onInputChangeListener);
    editInvoiceStreetAddon.addTextChangedListener(onInputChangeListener);
    editInvoiceName.addTextChangedListener(onInputChangeListener);
    editInvoiceLastName.addTextChangedListener(onInputChangeListener);
    editEmail.addTextChangedListener(onInputChangeListener);

    editInvoiceSalut.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        addressChanged = true;
      }
    });

    // The text watchers are already attached here, so each setText runs afterTextChanged, which
    // sets addressChanged to true and re-checks the button state.
    if (address != null) {
      editInvoiceName.setText(address.getFirstName());
      editInvoiceLastName.setText(address.getLastName());
      editInvoiceStreetAddon.setText(address.getStreetAddOn());
      editInvoiceStreet.setText(address.getStreet());
      editInvoiceZip.setText(address.getZip());
      editInvoiceCity.setText(address.getCity());
    }
    doRegisterBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        requestRegistration();
      }
    });

    // Sets the initial button state, because the watchers run only on a change; with all fields
    // empty the button starts disabled.
    if (checkForInput()) {
      doRegisterBtn.setEnabled(true);
    } else {
      doRegisterBtn.setEnabled(false);
    }
  }

  /**
   * Shared by every text field; it ignores which field changed and re-evaluates the whole form.
   */
  private final TextWatcher onInputChangeListener = new TextWatcher()
  {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
      addressChanged = true;

      // The password turns red at 1 to 7 characters and stays black when empty or at 8 or more.
      // For example, 5 characters is red and 8 is black, matching the greater-than-7 rule in
      // checkForInput.
      if (editPassword.length() > 0 && editPassword.length() < 8) {
        editPassword.setTextColor(getResources().getColor(R.color.StdRed));
      } else {
        editPassword.setTextColor(getResources().getColor(android.R.color.black));
      }

      // Activate register button
      if (checkForInput()) {
        doRegisterBtn.setEnabled(true);
      } else {
        doRegisterBtn.setEnabled(false);
      }
    }
  };

  /**
   * Set from the host activity in onAttach and cleared in onDetach; execRequest checks it for null
   * because the task can finish after detaching.
   */
  private OnRegister onRegisterCallback;

  public interface OnRegister
  {
    public void onRegister();
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);

    // After super.onAttach, getActivity returns the attached activity, so resize mode can be set
    // before the view exists.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    try {
      // A host activity that does not implement OnRegister fails here with a message naming the
      // required interface.
      onRegisterCallback = (OnRegister) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement RegisterFragment.OnRegister");
    }
  }

  @Override
  public void onDetach()
  {
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    onRegisterCallback = null;
    super.onDetach();
  }

  /**
   * With no change since the screen opened, this pops one back stack entry instead of sending
   * anything. Otherwise it builds the request from the current field texts and sends it.
   */
  private void requestRegistration()
  {
    hideKeyboard();
    if (addressChanged) {
      if (address == null) {
        address = new CheckoutAddress();
      }

      final RegisterAddressRequest request = new RegisterAddressRequest();
      request.setRegisterAddress(address);

      AuthRequest authRequest = new AuthRequest();
      authRequest.setUsername(editUsername.getText().toString());
      authRequest.setPassword(editPassword.getText().toString());
      request.setAuth(authRequest);

      // Customer adress
      address.setStreet(editInvoiceStreet.getText().toString());
      address.setPhone(editInvoicePhone.getText().toString());
      address.setCity(editInvoiceCity.getText().toString());
      address.setZip(editInvoiceZip.getText().toString());
      address.setFirstName(editInvoiceName.getText().toString());
      address.setLastName(editInvoiceLastName.getText().toString());
      address.setStreetAddOn(editInvoiceStreetAddon.getText().toString());
      // Any checked ID other than the male button gives "Frau"; that includes -1, meaning nothing
      // is checked. The country code is always "DE".
      String salutation = (editInvoiceSalut.getCheckedRadioButtonId() == R.id.edit_salutation_male) ? "Herr" : "Frau";
      address.setSalutation(salutation);
      address.setEmail(editEmail.getText().toString());
      address.setCountryCode("DE");

      execRequest(request);
    } else {
      getFragmentManager().popBackStack();
    }
  }

  /**
   * Runs the registration task. A null result shows the technical error dialog. Non-empty error
   * messages are mapped onto the form fields. Otherwise the field markers are reset and the
   * activity is notified. A reload after an error resends the same request object.
   * NetworkException shows the no-network alert.
   */
  private void execRequest(final RegisterAddressRequest request)
  {
    try {

      RegisterTask execTask = new RegisterTask(getActivity());
      execTask.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback()
      {
        @Override
        public void onTaskCompleted(Object result)
        {
          if (result == null) {
            Alert.techErrorDialog(getActivity());
            return;
          }
          // The result is expected to be a ChangeAddressResponse; any other type throws
          // ClassCastException here.
          ChangeAddressResponse response = (ChangeAddressResponse) result;
          if (response != null && response.getErrorMessages() != null && !response.getErrorMessages().isEmpty()) {
            AddressValidation.validateFields(response.getErrorMessages(), getActivity(), getView());
          } else {
            AddressValidation.resetViews(getView());
            // SUCCESS
            if (onRegisterCallback != null) {
              onRegisterCallback.onRegister();
            }
          }
        }
      });
      execTask.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback()
      {
        @Override
        public void onRequestReload()
        {
          // Each reload builds a new task around the same request object.
          execRequest(request);
        }
      });
      execTask.execute(request);

    } catch (NetworkException e) {
      Alert.screamNoNet(getActivity());
    }
  }

  /**
   * Hides the soft keyboard; any failure is ignored.
   */
  private void hideKeyboard()
  {
    try {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      // If nothing has focus, getCurrentFocus returns null; the resulting exception is caught and
      // ignored, and the keyboard stays as it is.
      imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    } catch (Exception e) {
    }
  }

  /**
   * Checks lengths only, with no format checks. It returns true when email, city, first and last
   * name, phone, street, username and zip are non-empty and the password has at least 8
   * characters. Because it uses &=, every check runs; for example, a 7-character password gives
   * false even when all other fields are filled.
   */
  private boolean checkForInput()
  {
    boolean result = true;
    result &= editEmail.length() > 0;
    result &= editInvoiceCity.length() > 0;
    result &= editInvoiceLastName.length() > 0;
    result &= editInvoiceName.length() > 0;
    result &= editInvoiceCity.length() > 0;
    result &= editInvoicePhone.length() > 0;
    result &= editInvoiceStreet.length() > 0;
    result &= editUsername.length() > 0;
    result &= editInvoiceZip.length() > 0;
    result &= editPassword.length() > 7;
    return result;
  }
}
