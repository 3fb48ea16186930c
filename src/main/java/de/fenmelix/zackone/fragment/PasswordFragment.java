/*
 * Collects an email address and hands it to the hosting activity's OnRequestPassword. The address
 * can be sent with the send button or the IME GO action. The send button is enabled only while the
 * field is non-empty, and this is rechecked on every edit and on resume. A link opens a chooser of
 * mail apps with a preset recipient. The title's back action pops the back stack down through the
 * entry named by ID.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.view.TitleView;

public class PasswordFragment extends Fragment implements BackstackFragment {

    public static final int ID = 120;

    private EditText    emailInput;
    private TextView    writeMail;
    private View        sendRequestBtn;

    /**
     * Set in onAttach and cleared in onDetach, so both send paths do nothing once the fragment is
     * detached.
     */
    private OnRequestPassword onRequestPasswordCallback;

    /**
     * GO sends only a non-empty address, but it is consumed either way so the keyboard's default
     * action does not run.
     */
    private TextView.OnEditorActionListener onChangedListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                if ( onRequestPasswordCallback != null && emailInput.length() > 0 ) {
                    onRequestPasswordCallback.onRequestPassword(emailInput.getText().toString());
                }
                handled = true;
            }
            return handled;
        }
    };

    /**
     * Re-evaluates the send button after every edit of the email field.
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
            checkInput();
        }
    };

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    @Override
    public int getIdent() {
        return ID;
    }

    /**
     * Takes no arguments, so the fragment can be re-created without any state.
     */
    public PasswordFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_password, container, false);
        // input
        emailInput = (EditText) rootView.findViewById(R.id.password_email_input);
        emailInput.addTextChangedListener(onInputChangeListener);
        // write mail
        writeMail = (TextView) rootView.findViewById(R.id.password_request_write_mail);
        writeMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the
                // recipient travels in EXTRA_EMAIL as an array.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
                startActivity(Intent.createChooser(intent, "E-Mail schreiben"));

            }
        });
        // input listener
        emailInput.setOnEditorActionListener(onChangedListener);
        // button
        sendRequestBtn = rootView.findViewById(R.id.password_send_request);
        sendRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No length check here; this relies on checkInput keeping the button disabled
                // while the field is empty.
                if ( onRequestPasswordCallback != null ) {
                    onRequestPasswordCallback.onRequestPassword(emailInput.getText().toString());
                }
            }
        });
        // rdy
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.onRequestPasswordCallback = (OnRequestPassword) activity;
        }
        catch ( ClassCastException ex) {
            throw new ClassCastException("Activity must implement PasswordFragment.OnRequestPassword");
        }
    }

    @Override
    public void onDetach() {
        this.onRequestPasswordCallback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the button state when the fragment returns to the foreground, whatever text
        // the field then holds.
        checkInput();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TitleView titleView = (TitleView) view.findViewById(R.id.titleView);
        titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               FragmentManager fm = getFragmentManager();
               // Pops the entry named "120" (String.valueOf(ID)) together with every entry above
               // it, so this screen is removed even if more entries were pushed on top.
               fm.popBackStack(String.valueOf(ID), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }

    private void checkInput() {
        // For example, an empty field disables the button, and a single typed character enables
        // it.
        sendRequestBtn.setEnabled(emailInput.length()>0);
    }

    private void hideKeyboard() {
        // Best effort: any failure, such as a null current focus, is swallowed.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e) {
        }
    }

    // Cb
    public static interface OnRequestPassword {
        /**
         * Receives the field text exactly as typed; no format check is made here.
         */
        void onRequestPassword(String email);
    }
}
