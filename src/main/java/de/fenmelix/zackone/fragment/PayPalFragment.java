/*
 * Loads a payment redirect URL in a WebView with JavaScript enabled and keeps all navigation
 * inside it. After each page finishes, an injected script reads the innerHTML of the element with
 * id "result", or an empty string, and passes it to a Java object exposed as "ResultChecker". Text
 * starting with "SUCCESS" or "CANCEL" notifies the hosting activity, which must implement both
 * listener interfaces. A spinner replaces the WebView while a page loads. The instance is retained
 * across configuration changes, and the URL lives in the arguments.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.constants.Identifier;

public class PayPalFragment extends Fragment implements BackstackFragment {

   public static final int ID = 110;

   private WebView         webView;
   private View            spinner;

   /**
    * Set by newInstance and again from the arguments in onViewCreated, so the argument value is
    * the one that counts after re-creation.
    */
   private String redirectUrl;

   private PaymentSuccessListener      onPaymentSuccessListener;
   private PaymentCancelledListener    onPaymentCancelledListener;

   public static interface PaymentSuccessListener {
      void onPaymentSuccess();
   }

   public static interface PaymentCancelledListener {
      void onPaymentCancel();
   }

   @Override
   public int getIdent() {
      return ID;
   }

   public static PayPalFragment newInstance(String redirectUrl) {
      PayPalFragment fragment = new PayPalFragment();
      fragment.redirectUrl = redirectUrl;
      Bundle args = new Bundle();
      args.putString("url", redirectUrl);
      fragment.setArguments(args);
      return fragment;
   }

   public PayPalFragment() {
      // required empty constructor
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // inflate
      View rootView = inflater.inflate(R.layout.fragment_paypal, container, false);
      // views
      spinner = rootView.findViewById(R.id.payment_paypal_spinner);
      webView = (WebView) rootView.findViewById(R.id.payment_paypal_webview);
      // webView do
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      // The name "ResultChecker" must match window.ResultChecker in the script injected by
      // onPageFinished. Only methods annotated with @JavascriptInterface are callable from the
      // page.
      webView.addJavascriptInterface(new ResultJavaScriptInterface(), "ResultChecker");
      webView.setWebChromeClient(new WebChromeClient() {

      });
      webView.getSettings().setUseWideViewPort(false);
      webView.setWebViewClient(new WebViewClient() {


         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into this same WebView and reported as handled, so links
            // never open an external browser.
            view.loadUrl(url);
            return true;
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView is hidden while a page loads, so the spinner is shown in its place until
            // onPageFinished.
            webView.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            spinner.setVisibility(View.GONE);
            // pass the content of the result element to the JavaScript interface
            webView.loadUrl("javascript:window.ResultChecker.check((document.getElementById('result'))? document.getElementById('result').innerHTML : '')");
            webView.setVisibility(View.VISIBLE);
         }
      });
      return rootView;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // maintain fragment when config changes
      setRetainInstance(true);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // load
      this.redirectUrl = getArguments().getString("url");
      // Runs here because webView is assigned only in onCreateView.
      webView.loadUrl(redirectUrl);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // A host missing either listener interface fails at attach time with a ClassCastException.
      try {
         this.onPaymentSuccessListener = (PaymentSuccessListener) activity;
      }
      catch (ClassCastException ex) {
         throw new ClassCastException("Activity must implement PayPalFragment.PaymentSuccessListener");
      }
      try {
         this.onPaymentCancelledListener = (PaymentCancelledListener) activity;
      }
      catch (ClassCastException ex) {
         throw new ClassCastException("Activity must implement PayPalFragment.PaymentCancelledListener");
      }
   }

   @Override
   public void onDetach() {
      // Cleared so that script callbacks arriving after detaching are ignored by the null checks
      // in check.
      this.onPaymentSuccessListener = null;
      this.onPaymentCancelledListener = null;
      super.onDetach();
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

   /** Java Script Interface to get Result of Payment */
   class ResultJavaScriptInterface {

      /**
       * Called from page JavaScript, so the listeners run on the WebView's binder thread rather
       * than the main thread. The two prefix tests are independent; text starting with neither
       * prefix does nothing.
       */
      @JavascriptInterface
      public void check(final String text) {
         if ( text != null ) {
            if ( text.startsWith("SUCCESS") ) {
               // paypal threw success
               if ( onPaymentSuccessListener != null ) onPaymentSuccessListener.onPaymentSuccess();
            }
            if ( text.startsWith("CANCEL") ) {
               // cancelled by user
               if ( onPaymentCancelledListener != null ) onPaymentCancelledListener.onPaymentCancel();
            }
         }
      }

      public void show(final String text) {
         Log.w(Identifier.LOG_TAG, text);
      }
   }
}
