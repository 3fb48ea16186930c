/*
 * Shows a login form and authenticates the user through an AuthTask. The login button is enabled
 * only while both the account name and password fields are non-empty. The task's completion
 * callback hides the keyboard, shows an alert on failure and passes the boolean result to the
 * OnAuthResponse listener given to newInstance. When ZackOneApp reports stored-password support,
 * onCreateView posts a delayed runnable on a PrefReaderHandler that starts a ReadPrefsThread. That
 * thread sends the User account bundle back to the handler, which calls mapAccountDataViews to
 * fill the fields and wire the store-account switch, whose state an AsyncTask writes to
 * SharedPreferences. The hosting activity must implement OnRequestPassword and
 * OnRequestRegistration, as onAttach checks.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Switch;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthRequest;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.AuthTask;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.util.Text;
import de.fenmelix.zackone.view.TitleView;

import java.lang.ref.WeakReference;

public class LoginFragment extends Fragment implements BackstackFragment {

   public static final int ID = 666;

   private EditText         accountNameInput;
   private EditText         passwdInput;
   private Switch           storeAccountInput;
   private View             loginButton;
   private TitleView        titleView;
   private View             registerButton;
   private View             resetPwdButton;
   private View             loginHintAdvantage;
   private View             storePasswdFeature;
   private View             cancelButton;
   /**
    * Assigned only by mapAccountDataViews, and only when both values are non-null; authenticate
    * sends these instead of the field text while accountChanged is false.
    */
   private String           storedUsername;
   private String           storedPassword;
   /**
    * Starts false and becomes true on any text change in either input; authenticate reads it to
    * choose between field text and the stored values.
    */
   private boolean          accountChanged = false;

   /**
    * Assigned only by newInstance, not by onAttach, so an instance built through the empty
    * constructor has no listener and onAuth skips the notification.
    */
   private OnAuthResponse       onAuthResponseListener;
   /**
    * Set in onAttach and cleared in onDetach, so clicks after detaching do nothing instead of
    * reaching a stale activity.
    */
   private OnRequestPassword    onRequestPasswordcallback;
   private OnRequestRegistration    onRequestRegistrationCallback;

   /**
    * Shared by both inputs, so an edit to either one marks the account as changed and re-evaluates
    * whether the login button is enabled.
    */
   private final TextWatcher onLoginDataChangeListener = new TextWatcher() {
     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
     }

     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     }

     @Override
     public void afterTextChanged(Editable s) {
         accountChanged = true;
         checkLoginInput();
     }
   };

   /**
    * A null response counts as not authenticated. The keyboard is hidden in every case, and the
    * failure alert is raised before the listener receives the result.
    */
   private NetworkTask.OnTaskCompletedCallback onAuth = new NetworkTask.OnTaskCompletedCallback() {
      @Override
      public void onTaskCompleted(Object o) {
          AuthResponse r = (AuthResponse) o;
          boolean authenticated = false;
          if (r != null) {
              authenticated = r.isAuthenticated();
          }
          hideKeyboard();
          if (!authenticated) {
              showLoginFailed();
          }
          if ( onAuthResponseListener != null) {
              onAuthResponseListener.onAuthResponseReceived(authenticated);
          }
      }
   };

   /**
    * Reacts only to the IME GO action. It returns true for GO even when the input is incomplete,
    * so the keyboard's default action is consumed, but it authenticates only when checkLoginInput
    * passes; other actions return false and keep their default handling.
    */
   private TextView.OnEditorActionListener onChangedListener = new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
         boolean handled = false;
         if (actionId == EditorInfo.IME_ACTION_GO) {
             if (checkLoginInput()) {
                 authenticate();
             }
             handled = true;
         }
         return handled;
      }
   };

   /**
    * Registered only at the end of mapAccountDataViews, after the initial setChecked, so loading
    * the stored state does not write it back. The application context is read on the main thread
    * before the background work starts.
    */
   private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         final Context appContext = getActivity().getApplicationContext();
         // write to prefs
         new AsyncTask<Boolean, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
               // disable switch
               storeAccountInput.setEnabled(false);
            }

            @Override
            protected Boolean doInBackground(Boolean... params) {
               boolean success;
               try {
                  // write boolean
                  Boolean doStore = params[0];
                  SharedPreferences prefs = appContext.getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE);
                  SharedPreferences.Editor editor = prefs.edit();
                  editor.putBoolean(Identifier.PREFS_STORE_ACCOUNT, doStore);
                  editor.commit();
                  success = true;
               }
               catch (Exception ex) {
                  success = false;
               }
               return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
               if ( success ) {
                  // re-enable switch
                  storeAccountInput.setEnabled(true);
               }
            }
         }.execute(isChecked);
      }
   };

    /**
     * Implemented by the hosting activity and invoked by the reset-password button.
     */
    public static interface OnRequestPassword {
        void onRequestPassword();
    }

    /**
     * Implemented by the hosting activity and invoked by the register button.
     */
    public static interface OnRequestRegistration {
        void onRequestRegistration();
    }

    /**
     * Receives the outcome of every authentication attempt, including attempts that got a null
     * response.
     */
    public static interface OnAuthResponse {
        void onAuthResponseReceived(boolean authenticated);
    }

   /**
    * Created in the constructor, so it is bound to the Looper of the thread that constructs the
    * fragment; it both delays the start of ReadPrefsThread and receives that thread's result.
    */
   private final PrefReaderHandler handler;

   /**
    * Static and holding the handler only weakly, so a running thread keeps neither the fragment
    * nor the handler alive. The application context is taken in the constructor, while the
    * fragment is still attached.
    */
   private static class ReadPrefsThread extends Thread {

      private Context                         appContext;
      private WeakReference<PrefReaderHandler> handlerRef;

      public ReadPrefsThread(LoginFragment fragment, PrefReaderHandler handler) {
         this.appContext = fragment.getActivity().getApplicationContext();
         this.handlerRef = new WeakReference<>(handler);
      }

      @Override
      public void run() {
          // If the handler has already been collected, the account data is dropped and no message
          // is sent.
          PrefReaderHandler handler = handlerRef.get();
          if ( handler != null ) {
              // get account and store boolean from prefs
              Bundle b = User.getInstance().getAccountBundle();
              Message message = handler.obtainMessage();
              message.setData(b);
              handler.sendMessage(message);
          }
      }
   }

   /**
    * Static with a weak fragment reference, so queued messages do not keep a destroyed fragment
    * alive. It reads keys "u" and "p", and "store" with a default of false, and hands them to
    * mapAccountDataViews on the handler's thread.
    */
   private static class PrefReaderHandler extends Handler {

      private WeakReference<LoginFragment> fragRef;

      public PrefReaderHandler(LoginFragment frag) {
         this.fragRef = new WeakReference<>(frag);
      }

      @Override
      public void handleMessage(Message msg) {
        LoginFragment frag = fragRef.get();
         if ( frag != null ) {
            Bundle b = msg.getData();
            String[] acc = new String[2];
            acc[0] = b.getString("u");
            acc[1] = b.getString("p");
            boolean store = b.getBoolean("store", false);
            frag.mapAccountDataViews(acc, store);
         }
         else {
            // With the fragment gone, the message falls through to the default Handler processing.
            super.handleMessage(msg);
         }
      }
   }

    @Override
    public int getIdent() {
        return ID;
    }

    /**
     * The handler is built here so that it already exists when onCreateView posts the delayed
     * prefs read.
     */
    public LoginFragment() {
      // required empty constructor
      this.handler = new PrefReaderHandler(this);
   }

    /**
     * The listener is stored only in a field, while the arguments bundle stays empty, so a
     * fragment re-created by the system loses the listener.
     */
    public static LoginFragment newInstance(OnAuthResponse onAuthResponseListener) {
       LoginFragment fragment = new LoginFragment();
        fragment.onAuthResponseListener = onAuthResponseListener;
       Bundle args = new Bundle();
       fragment.setArguments(args);
       return fragment;
   }

   /**
    * The login button and the store switch both start disabled. checkLoginInput later enables the
    * button, and mapAccountDataViews enables the switch, so without stored-password support the
    * switch stays disabled.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // inflate
      View rootView = inflater.inflate(R.layout.fragment_login, container, false);
      // views
      storePasswdFeature = rootView.findViewById(R.id.store_passwd_feature);
      loginHintAdvantage = rootView.findViewById(R.id.login_hint_advantage);
      accountNameInput = (EditText) rootView.findViewById(R.id.login_input_account);
       // Both inputs get the same typeface and the same pair of listeners, so GO and text changes
       // behave identically in either field.
       accountNameInput.setTypeface(Text.radioButton(getActivity().getBaseContext()));
       accountNameInput.setOnEditorActionListener(onChangedListener);
       accountNameInput.addTextChangedListener(onLoginDataChangeListener);
       passwdInput = (EditText) rootView.findViewById(R.id.login_input_password);
       passwdInput.setTypeface(Text.radioButton(getActivity().getBaseContext()));
       passwdInput.setOnEditorActionListener(onChangedListener);
       passwdInput.addTextChangedListener(onLoginDataChangeListener);
       storeAccountInput = (Switch) rootView.findViewById(R.id.login_switch_store_account);
       storeAccountInput.setEnabled(false);
       registerButton = rootView.findViewById(R.id.login_register);
       resetPwdButton = rootView.findViewById(R.id.login_reset_account);
       loginButton = rootView.findViewById(R.id.login_login);
       loginButton.setEnabled(false);
       loginButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               authenticate();
           }
       });
      titleView = (TitleView) rootView.findViewById(R.id.login_title);
      // The left title action pops only the topmost back stack entry.
      titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FragmentManager fm = getActivity().getFragmentManager();
            fm.popBackStack();
         }
      });
      // fill views if info is stored in prefs
      if ( ZackOneApp.isStorePasswordSupported() ) {
         loginHintAdvantage.setVisibility(View.VISIBLE);
         storePasswdFeature.setVisibility(View.VISIBLE);
         // dispatch to background thread, run a background thread to get stuff from prefs
         handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               // the user may have left the screen within the delay
               if ( getActivity() != null ) {
                  // The thread is started only after the 100 ms delay, and only if the fragment is
                  // still attached, because the ReadPrefsThread constructor calls getActivity.
                  ReadPrefsThread t = new ReadPrefsThread(LoginFragment.this, handler);
                  t.start();
               }
            }
         }, 100);
      }
      else {
         loginHintAdvantage.setVisibility(View.GONE);
         storePasswdFeature.setVisibility(View.GONE);
      }
      // reset password
      resetPwdButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if ( onRequestPasswordcallback != null ) {
                 onRequestPasswordcallback.onRequestPassword();
             }
         }
      });
      // register
      registerButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if ( onRequestRegistrationCallback != null ) {
                onRequestRegistrationCallback.onRequestRegistration();
            }
         }
      });
      return rootView;
   }

   /**
    * A host missing either interface fails at attach time with a ClassCastException that names the
    * missing interface.
    */
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
       // try and cast interfaces
       try {
           this.onRequestPasswordcallback = (OnRequestPassword) activity;
       }
       catch ( ClassCastException ex) {
          throw new ClassCastException("Activity must implement LoginFragment.OnRequestPassword.");
       }
       try {
           this.onRequestRegistrationCallback = (OnRequestRegistration) activity;
       }
       catch ( ClassCastException ex) {
          throw new ClassCastException("Activity must implement LoginFragment.OnRequestRegistration.");
       }
   }

   @Override
   public void onDetach() {
       onRequestPasswordcallback = null;
       onRequestRegistrationCallback = null;
      super.onDetach();
   }

   // Call Backs -----------------------------------------------------------------

   public void mapAccountDataViews(String[] account, boolean storeAccount) {
       // Both entries must be non-null to prefill the fields. Otherwise both fields are cleared;
       // for example, {"anna", null} empties both and leaves the login button disabled. In either
       // case the button state is recomputed, and the switch is enabled, set to storeAccount and
       // only then given its listener.
       if (account != null && account[0] != null && account[1] != null) {
           this.storedUsername = account[0];
           this.storedPassword = account[1];
           this.accountNameInput.setText(storedUsername);
           this.passwdInput.setText(storedPassword);
       }
       else {
           passwdInput.setText(null);
           accountNameInput.setText(null);
       }
       checkLoginInput();
       storeAccountInput.setEnabled(true);
       storeAccountInput.setChecked(storeAccount);
       storeAccountInput.setOnCheckedChangeListener(checkedListener);
   }

   // Private Stuff --------------------------------------------------------------

   private void hideKeyboard() {
      // Best effort: any exception is swallowed, such as a missing activity or a null current
      // focus, and the keyboard simply stays open.
      try {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
      }
       catch (Exception e) {
      }
   }

   /**
    * Uses the typed text once either field has changed, and otherwise the values loaded from
    * prefs, which stay null if nothing was loaded.
    */
   private void authenticate() {
       AuthRequest request = new AuthRequest();
       if (accountChanged) {
           request.setUsername(accountNameInput.getText().toString());
           request.setPassword(passwdInput.getText().toString());
       }
       else {
           request.setUsername(storedUsername);
           request.setPassword(storedPassword);
       }
       sendAuthRequest(request);
   }

   private void sendAuthRequest(AuthRequest request) {
      try {
         // If creating or starting the task throws NetworkException, no request is sent and a
         // no-network alert is shown instead.
         AuthTask task = new AuthTask(getActivity(), true);
         task.setOnCompletedListener(onAuth);
         task.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {
             @Override
             public void onRequestReload() {
                 // A reload calls authenticate again rather than reusing the request, so it picks
                 // up whatever the fields contain at that moment.
                 authenticate();
             }
         });
         task.execute(request);
      }
      catch (NetworkException ex) {
         Alert.screamNoNet(getActivity());
      }
   }

   private boolean checkLoginInput() {
      // Both fields must hold at least one character; for example, account "bob" with an empty
      // password yields false and disables the button.
      boolean valid = accountNameInput.length() > 0 && passwdInput.length() > 0;
      loginButton.setEnabled(valid);
      return valid;
   }

   // Alerts -------------------------------------------------------------

   private void showLoginFailed() {
      // Only onAuth calls this, and only when authentication did not succeed.
      Alert.screamLoginFailed(getActivity());
   }
}
