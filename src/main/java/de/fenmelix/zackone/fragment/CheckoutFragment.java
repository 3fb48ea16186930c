/*
 * Shows the checkout screen for the current deal: product and amount, price summary, invoice and
 * shipping address, payment choice, legal hint, and a countdown that switches the buy button on or
 * off. onCreateView binds the views, and onViewCreated or updateViews fills them from a
 * CheckoutBean through initChildViews. User actions (amount, payment type, buy, shipping change,
 * VAT info) are not applied locally. They go to the hosting activity through three interfaces that
 * onAttach requires, and a new bean comes back through updateViews, which rebuilds every section.
 * While the fragment is resumed, a Poller re-posts itself on the fragment's Handler every 100 ms
 * to refresh the countdown from the shared Checkout state.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.Checkout;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.beans.CheckoutRequest;
import de.fenmelix.zackone.beans.PaymentType;
import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.CustomTypefaceSpan;
import de.fenmelix.zackone.control.HTMLLinkExtractor;
import de.fenmelix.zackone.control.StaticContentLinkSpan;
import de.fenmelix.zackone.mapper.AssetEntryMapper;
import de.fenmelix.zackone.util.Text;
import de.fenmelix.zackone.view.CachableImageView;
import de.fenmelix.zackone.view.TitleView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * getIdent reports ID, the number under which this screen identifies itself as a
 * BackstackFragment.
 */
public class CheckoutFragment extends Fragment implements BackstackFragment {
	private static final String ARG_ZID = "zid";
	/**
	 * Divisor that turns cent amounts into euros for display, e.g. 2499 / 100.0 = 24.99.
	 */
	public static final double EURO_IN_CENTS = 100.0;
	public static final String EURO_PREFIX = "€ ";
	/**
	 * German-locale format shared by all instances; onCreateView fixes it to exactly two fraction
	 * digits, so 123456 cents prints as "€ 1.234,56" once EURO_PREFIX is prepended.
	 */
	private static final NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.GERMANY);
	private static final NumberFormat vatFormat = NumberFormat.getNumberInstance(Locale.GERMANY);
	public static int ID = 102;
	/**
	 * Handler that carries the Poller; resumePolling posts to it and cancelPolling removes from
	 * it.
	 */
	final Handler handler = new Handler();
	private Poller poller;
	private TitleView titleView;
	private DrawerLayout drawerLayout;
	private ViewGroup summaryContainer;
	private ScrollView scrollView;
	private ViewGroup productContainer;
	private CachableImageView thumb;
	private TextView manufacturer;
	private TextView productName;
	private TextView productNameAddon;
	private TextView productDeliveryTime;
	private TextView productPrice;
	private TextView summaryProductPrice;
	private TextView summaryShippingCosts;
	private TextView summaryTotalSum;
	private TextView shiptoCity;
	private TextView shiptoStreetAddon;
	private TextView shiptoStreet;
	private TextView shiptoName;
	private ViewGroup shiptoAddressContainer;
	private TextView shiptoSameAsInvoiceLabel;
	private TextView invoiceZipAndCity;
	private TextView invoiceStreet;
	private TextView invoiceStreetAddon;
	private TextView invoiceName;
	private ViewGroup vatInfoLink;
	private TextView checkoutHint;
	private View shiptoView;
	private View buyNowButton;
	private TextView checkoutTimeView;
	private TextView codCosts;
	private RadioGroup paymentTypesGroup;
	private UpdateCheckout updateCheckoutListener;
	private OnRequestVatInfo onCallViewVatInfo;
	private OnRequestShiptoChange onCallShiptoChangeListener;
	/**
	 * Stays false until onViewCreated or updateViews; initChildViews only fills views when it is
	 * true.
	 */
	private boolean canDisplay = false;
	// scroll position saved on pause and restored on resume
	private int scrollposition = 0;

	/**
	 * Checkout being shown; set by newInstance or updateViews, or taken from
	 * Checkout.getCheckout() when still null.
	 */
	private CheckoutBean currentCheckout;
	public enum ScrollAnchor {
		SUMMARY,
		PRODUCT
	}

	private TextView amountText;
	private Button incAmount;
	private Button decAmount;
	private TextView maxAmount;

	private View amountContainer;
	/**
	 * Amount shown and sent with every update request; updateAmountControls reloads it from the
	 * checkout item and clamps it to 1..maxAmountPerUser.
	 */
	private int amountToBuy = 1;
	/**
	 * Only asks the host for a smaller amount; amountToBuy itself changes once a new bean arrives.
	 * At amount 1 the check 0 >= 1 fails, so nothing is sent.
	 */
	private View.OnClickListener decAmountClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (amountToBuy - 1 >= 1) {
				updateCheckoutAmount(amountToBuy - 1);
			}
		}
	};
	/**
	 * Upper bound for the increment button; onViewCreated takes it from the current deal, and
	 * updateAmountControls then replaces it with the item's max amount.
	 */
	private int maxAmountPerUser = 1;
	private View.OnClickListener incAmountClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (amountToBuy + 1 <= maxAmountPerUser) {
				updateCheckoutAmount(amountToBuy + 1);
			}
		}
	};

	public CheckoutFragment() {
		canDisplay = false;
	}

	/**
	 * The bean is held only in the field, not in Bundle arguments, so an instance built through
	 * the empty constructor starts with no checkout and onViewCreated falls back to the shared
	 * one.
	 */
	public static Fragment newInstance(CheckoutBean checkoutBean) {
		CheckoutFragment fragment = new CheckoutFragment();
		fragment.currentCheckout = checkoutBean;
		return fragment;
	}

	@Override
	public int getIdent() {
		return ID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
		titleView = (TitleView) rootView.findViewById(R.id.titleView);
		scrollView = (ScrollView) rootView.findViewById(R.id.checkout_scrollview);
		summaryContainer = (ViewGroup) rootView.findViewById(R.id.checkout_summary);
		productContainer = (ViewGroup) rootView.findViewById(R.id.checkout_product);
		thumb = (CachableImageView) rootView.findViewById(R.id.product_checkoutThumb);
		manufacturer = (TextView) rootView.findViewById(R.id.productManufacturerName);
		productName = (TextView) rootView.findViewById(R.id.productName);
		productNameAddon = (TextView) rootView.findViewById(R.id.productNameAddon);
		productDeliveryTime = (TextView) rootView.findViewById(R.id.productDeliveryTimeText);
		productPrice = (TextView) rootView.findViewById(R.id.articlePrice);
		summaryProductPrice = (TextView) rootView.findViewById(R.id.summary_articlePrice);
		summaryShippingCosts = (TextView) rootView.findViewById(R.id.summary_shippingCosts);
		summaryTotalSum = (TextView) rootView.findViewById(R.id.summary_totalSum);
		vatInfoLink = (ViewGroup) rootView.findViewById(R.id.vatinfo_view);
		invoiceName = (TextView) rootView.findViewById(R.id.invoice_name);
		invoiceStreet = (TextView) rootView.findViewById(R.id.invoice_street);
		invoiceStreetAddon = (TextView) rootView.findViewById(R.id.invoice_street_addon);
		invoiceZipAndCity = (TextView) rootView.findViewById(R.id.invoice_zip_and_city);
		shiptoSameAsInvoiceLabel = (TextView) rootView.findViewById(R.id.shipto_same_as_invoice);
		shiptoAddressContainer = (ViewGroup) rootView.findViewById(R.id.shipto_address_container);
		shiptoName = (TextView) rootView.findViewById(R.id.shipto_name);
		shiptoStreet = (TextView) rootView.findViewById(R.id.shipto_street);
		shiptoStreetAddon = (TextView) rootView.findViewById(R.id.shipto_street_addon);
		shiptoCity = (TextView) rootView.findViewById(R.id.shipto_city);
		shiptoView = rootView.findViewById(R.id.shipto_view);
		buyNowButton = rootView.findViewById(R.id.buy_now_button);
		checkoutHint = (TextView) rootView.findViewById(R.id.checkout_hint);
		checkoutTimeView = (TextView) rootView.findViewById(R.id.checkoutTimer);
		codCosts = (TextView) rootView.findViewById(R.id.summary_codcosts);
		// The drawer is looked up in the container's parent, not in this layout; a null result is
		// tolerated by the null checks in onViewCreated and onDestroyView.
		drawerLayout = (DrawerLayout) ((View) container.getParent()).findViewById(R.id.drawer_layout);
		amountContainer = rootView.findViewById(R.id.checkout_amount_container);
		amountText = (TextView) rootView.findViewById(R.id.checkout_amount_text);
		incAmount = (Button) rootView.findViewById(R.id.checkout_amount_inc);
		decAmount = (Button) rootView.findViewById(R.id.checkout_amount_dec);
		maxAmount = (TextView) rootView.findViewById(R.id.maxAmountPerUser);
		incAmount.setOnClickListener(incAmountClick);
		decAmount.setOnClickListener(decAmountClick);
		paymentTypesGroup = (RadioGroup) rootView.findViewById(R.id.paymentTypesGroup);
		// Set here on the static formats, so the settings apply to every instance before any price
		// is formatted.
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);
		vatFormat.setMinimumFractionDigits(0);
		vatFormat.setMaximumFractionDigits(2);
		titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title's left action leaves checkout by popping the back stack.
				getFragmentManager().popBackStack();
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		canDisplay = true;
		// A current deal must exist here, since it is dereferenced without a check.
		ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
		maxAmountPerUser = currentDeal.getMaxAmountPerUser();
		CheckoutBean cb = Checkout.getCheckout();
		// A bean handed to newInstance takes precedence over the shared checkout.
		if (currentCheckout == null && cb != null) {
			currentCheckout = cb;
		}

		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
			// The drawer stays locked closed while checkout is shown; onDestroyView unlocks it
			// again.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
        initChildViews();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each cast enforces one host contract, so attaching to an activity missing any of the
		// three interfaces fails with a ClassCastException naming the interface.
		try {
			onCallShiptoChangeListener = (OnRequestShiptoChange) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement CheckoutFragment.OnCallShiptoChange");
		}

		try {
			onCallViewVatInfo = (OnRequestVatInfo) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement CheckoutFragment.OnRequestVatInfo");
		}

		try {
			updateCheckoutListener = (UpdateCheckout) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement CheckoutFragment.UpdateCheckout");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // Posted so the scroll runs after the view tree has been laid out; scrollposition is 0 on
        // the first resume and the value saved by onPause after that.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollposition);
            }
        });
        resumePolling();
	}

    @Override
    public void onPause() {
        super.onPause();
        // Captured in onPause so onResume can restore it.
        scrollposition = scrollView.getScrollY();
        cancelPolling();
    }
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that click handlers created earlier do not call into a detached activity;
		// each of them checks for null.
		onCallShiptoChangeListener = null;
		onCallViewVatInfo = null;
		updateCheckoutListener = null;
	}

	/**
	 * Entry point for the host to push a new bean. All sections are rebuilt, then the view scrolls
	 * at once to the top of the anchor section using the current layout; a null anchor leaves the
	 * scroll position unchanged.
	 */
	public void updateViews(CheckoutBean checkoutBean, ScrollAnchor scrollToTarget) {
        this.currentCheckout = checkoutBean;
        canDisplay = true;
        initChildViews();
		if (ScrollAnchor.SUMMARY.equals(scrollToTarget)) {
			scrollView.scrollTo(0, summaryContainer.getTop());
		} else if (ScrollAnchor.PRODUCT.equals(scrollToTarget)) {
			scrollView.scrollTo(0, productContainer.getTop());
		}
	}

	/**
	 * updateAmountControls runs first because the product and summary parts read amountToBuy.
	 * Without a displayable checkout the fragment pops itself off the back stack instead of
	 * showing empty views.
	 */
	private void initChildViews() {
		if (canDisplay && currentCheckout != null) {
            updateAmountControls();
			buildCheckoutHint(checkoutHint, currentCheckout);
			initProductPart(currentCheckout);
			initSummaryPart(currentCheckout);
			initInvoicePart(currentCheckout.getInvoiceAddress());
			initShiptoPart(currentCheckout.getShippingAddress());
			initPaymentTypes(currentCheckout.getPaymentTypes());
		} else {
			getActivity().getFragmentManager().popBackStack();
		}
	}

	private void initProductPart(final CheckoutBean checkout) {
        // The thumbnail is only mapped to a cache entry when its URL is non-empty; otherwise
        // loadImage receives null.
        Picture pic = new Picture(checkout.getItem().getPictureUrl(), null);
        CacheEntry thumbAsset = null;
        if(pic.getThumbUrl() != null && !pic.getThumbUrl().isEmpty()){
            thumbAsset = AssetEntryMapper.mapThumb(pic, ZackDeal.getInstance().getCurrentDeal().getZid());
        }
        thumb.loadImage(thumbAsset);
		manufacturer.setText(checkout.getItem().getManufacturer());
		productName.setText(checkout.getItem().getName());
		productNameAddon.setText(checkout.getItem().getNameAddOn());
		// Visibility is decided from the text length after setText, so a null or empty add-on
		// hides the row.
		if(productNameAddon.length() > 0){
			productNameAddon.setVisibility(View.VISIBLE);
		}else{
			productNameAddon.setVisibility(View.GONE);
		}
		productDeliveryTime.setText(checkout.getItem().getDeliveryText());
		if(productDeliveryTime.length() > 0){
			productDeliveryTime.setVisibility(View.VISIBLE);
		}else{
			productDeliveryTime.setVisibility(View.GONE);
		}
        // Without a positive total, one item falls back to its single price: total 0, amount 1,
        // single price 2499 shows "€ 24,99".
        int waresSumInCent = currentCheckout.getItem().getTotalPriceInCent();
        // without a total, a single item costs its single price
        if(waresSumInCent <= 0 && amountToBuy < 2){
            waresSumInCent = currentCheckout.getItem().getSinglePriceInCent();
        }
        String formattedArticlePrice = EURO_PREFIX + priceFormat.format(currentCheckout.getItem().getSinglePriceInCent() / EURO_IN_CENTS);
        String formattedWaresum = EURO_PREFIX + priceFormat.format(waresSumInCent / EURO_IN_CENTS);
        // Shows amount times unit price, e.g. "2 x    € 24,99", while productPrice shows the wares
        // sum.
        amountText.setText(String.valueOf(amountToBuy)+" x    "+formattedArticlePrice);
        productPrice.setText(formattedWaresum);
		// Refreshed here too, so the timer and buy button are current before the first poll tick.
		updateCheckoutTime();
	}

	private void initSummaryPart(final CheckoutBean checkout) {
        // Same fallback as initProductPart, so the product line and the summary line show the same
        // wares sum.
        int waresSumInCent = currentCheckout.getItem().getTotalPriceInCent();
        if(waresSumInCent <= 0 && amountToBuy < 2){
            waresSumInCent = currentCheckout.getItem().getSinglePriceInCent();
        }
        String formattedWaresum = EURO_PREFIX + priceFormat.format(waresSumInCent / EURO_IN_CENTS);
        int shipCosts = checkout.getShippingCostsInCent();

		summaryShippingCosts.setText(EURO_PREFIX + priceFormat.format(shipCosts / EURO_IN_CENTS));
		summaryProductPrice.setText(formattedWaresum);
		// The total comes from the bean as is; it is not added up from the lines above.
		summaryTotalSum.setText(EURO_PREFIX + priceFormat.format(checkout.getTotalSumInCent() / EURO_IN_CENTS));
		// Payment costs live in the parent row of codCosts, which is hidden when they are zero or
		// negative.
		View codCostsContainer = (View) codCosts.getParent();
		if (checkout.getPaymentCostsInCent() > 0) {
			codCosts.setText(EURO_PREFIX + priceFormat.format(checkout.getPaymentCostsInCent() / EURO_IN_CENTS));
			codCostsContainer.setVisibility(View.VISIBLE);
		} else {
			codCostsContainer.setVisibility(View.GONE);
		}
		// The listener is replaced on every rebuild and checks for null because onDetach clears
		// the callback.
		vatInfoLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCallViewVatInfo != null) {
					onCallViewVatInfo.onRequestVatInfo();
				}
			}
		});
	}

	/**
	 * The bean must carry an invoice address, as it is dereferenced without a check. The
	 * salutation and its trailing space are prepended only when present.
	 */
	private void initInvoicePart(final CheckoutAddress address) {
		String salutation = "";
		if (address.getSalutation() != null) {
			salutation = address.getSalutation() + " ";
		}
		invoiceName.setText(salutation + address.getFirstName() + " " + address.getLastName());
		// The add-on row is shown whenever the value is non-null.
		if (address.getStreetAddOn() != null) {
			invoiceStreetAddon.setText(address.getStreetAddOn());
			invoiceStreetAddon.setVisibility(View.VISIBLE);
		} else {
			invoiceStreetAddon.setVisibility(View.GONE);
		}
		invoiceStreet.setText(address.getStreet());
		// With no zip, the last line shows only the city.
		if (address.getZip() != null && ! address.getZip().isEmpty()) {
			invoiceZipAndCity.setText(address.getZip() + " " + address.getCity());
		} else {
			invoiceZipAndCity.setText(address.getCity());
		}
	}

	private void initShiptoPart(final CheckoutAddress address) {
		// A null shipping address means delivery to the invoice address: the label is shown and
		// the address block is hidden.
		if (address != null) {
			String salutation = "";
			if (address.getSalutation() != null) {
				salutation = address.getSalutation() + " ";
			}
			shiptoName.setText(salutation + address.getFirstName() + " " + address.getLastName());
			// An empty add-on is hidden here as well as a null one.
			if (address.getStreetAddOn() != null && !address.getStreetAddOn().isEmpty()) {
				shiptoStreetAddon.setText(address.getStreetAddOn());
				shiptoStreetAddon.setVisibility(View.VISIBLE);
			} else {
				shiptoStreetAddon.setVisibility(View.GONE);
			}
			shiptoStreet.setText(address.getStreet());
			shiptoCity.setText(address.getZip() + " " + address.getCity());
			shiptoSameAsInvoiceLabel.setVisibility(View.GONE);
			shiptoAddressContainer.setVisibility(View.VISIBLE);
		} else {
			shiptoSameAsInvoiceLabel.setVisibility(View.VISIBLE);
			shiptoAddressContainer.setVisibility(View.GONE);
		}
		// Hands the host the shipping address currently held, which may be null, so it can offer a
		// change.
		shiptoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCallShiptoChangeListener != null) {
					onCallShiptoChangeListener.onRequestShiptoChange(currentCheckout.getShippingAddress());
				}
			}
		});
	}

    /**
     * Sends the pay action with the current amount and no payment type.
     */
    private void doCheckout(){
        if(updateCheckoutListener!=null){
            updateCheckoutListener.onUpdateCheckout(CheckoutRequest.Action.ACTION_PAY, null, amountToBuy);
        }
    }

    /**
     * A null key sends nothing. The null action marks a plain update rather than a payment.
     */
    private void updateCheckoutForPaymentType(Integer paymentType){
        if(paymentType != null && updateCheckoutListener!=null){
            updateCheckoutListener.onUpdateCheckout(null, paymentType, amountToBuy);
        }
    }

	/**
	 * Implemented by the host; every user change to the checkout goes out through it.
	 */
	public interface UpdateCheckout {
		void onUpdateCheckout(CheckoutRequest.Action action, final Integer paymentType, Integer amountToBuy);
	}

	public interface OnRequestVatInfo {
		void onRequestVatInfo();
	}

	public interface OnRequestShiptoChange {
		void onRequestShiptoChange(CheckoutAddress shiptoAddress);
	}

	/**
	 * An empty list hides the group. Otherwise the buttons are rebuilt from scratch, and
	 * removeAllViews keeps repeated updateViews calls from adding duplicates.
	 */
	private void initPaymentTypes(final List<PaymentType> paymentTypes) {
		if(paymentTypes.isEmpty())paymentTypesGroup.setVisibility(View.GONE);
		else{
            paymentTypesGroup.removeAllViews();
            int marginTop = (int) getResources().getDimension(R.dimen.linlay_spacing);
            int marginLeft = (int) getResources().getDimension(R.dimen.content_padding_left_right);
            // One LayoutParams instance is shared by all buttons, which gives every button the
            // same margins.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(marginLeft, marginTop, 0, 0);

			Hashtable<Integer, RadioButton> holder = new  Hashtable<Integer,RadioButton>();
			// Used when no payment type is marked selected.
			int checkedId=1;
			for (final PaymentType payment : paymentTypes){
				RadioButton rb = new RadioButton(getActivity());
                rb.setTextAppearance(getActivity().getBaseContext(), R.style.radioItem);
				rb.setTypeface(Text.paymentTypes(getActivity().getBaseContext()));
				rb.setText(payment.getName());
				rb.setTag(payment.getKey());
				rb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // The radio check changes locally at once; the bean reflecting the new
                        // type comes back through updateViews.
                        updateCheckoutForPaymentType(payment.getKey());
					}
				});
				paymentTypesGroup.addView(rb, lp);
				// RadioGroup gives a child without an id a generated one when it is added, so
				// getId is read after addView to obtain the id that check() uses.
				holder.put(rb.getId(),rb);
				// If several types are marked selected, the last one in the list wins.
				if(payment.isSelected())checkedId=rb.getId();
			}
            // Map from view id to button, stored on the group as its tag.
            paymentTypesGroup.setTag(holder);
            paymentTypesGroup.check(checkedId);
			paymentTypesGroup.setVisibility(View.VISIBLE);
		}
    }

	private int vatSum(CheckoutBean checkout) {
		int vat = 0;
		if (checkout.getVatsInCent() != null) {
			for (int i = 0; i < checkout.getVatsInCent().size(); i++) {
				Integer v = checkout.getVatsInCent().get(i);
				if (v != null) {
					vat = vat + v.intValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Default hint built from string resources: the intro is parsed as HTML, and text and link
	 * spans are joined by spaces, with the imprint link on its own line. LinkMovementMethod is
	 * what lets the spans receive clicks.
	 */
	private void buildCheckoutHint(TextView tv) {
		tv.setClickable(true);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html.fromHtml(getString(R.string.checkout_hint_intro)));
		tv.append(" ");
		tv.append(getString(R.string.checkout_hint_1));
		tv.append(" ");
		tv.append(createAgbLink(getString(R.string.checkout_hint_agb)));
		tv.append(" ");
		tv.append(getString(R.string.checkout_hint_2));
		tv.append(" ");
		tv.append(createPrivacyLink(getString(R.string.checkout_hint_privacy)));
		tv.append(" ");
		tv.append(getString(R.string.checkout_hint_3));
		tv.append(" ");
		tv.append(createWithdrawalLink(getString(R.string.checkout_hint_withdrawl)));
		tv.append(" ");
		tv.append(getString(R.string.checkout_hint_4));
		tv.append("\n");
		tv.append(createImprintLink(getString(R.string.checkout_hint_imprint)));
	}
    /**
     * Uses the backend's legal hint when it is non-empty, otherwise the default hint.
     */
    private void buildCheckoutHint(TextView tv, CheckoutBean cb) {
        if(cb == null || cb.getLegalHint() == null || cb.getLegalHint().isEmpty()){
            buildCheckoutHint(tv);
        }else {
            try {
                String legalHint = cb.getLegalHint();

                HTMLLinkExtractor linkExtractor = new HTMLLinkExtractor();
                // The parts come back as a mix of HtmlLink objects and HTML strings, told apart by
                // the instanceof check below.
                List<Object> htmlLinks = linkExtractor.grabHTMLLinks(legalHint);
                tv.setText("");
                for(Object part : htmlLinks){
                    if(part instanceof HTMLLinkExtractor.HtmlLink) {
                        HTMLLinkExtractor.HtmlLink link = (HTMLLinkExtractor.HtmlLink)part;
                        // Each link target code maps to one static content page; a link whose
                        // target matches none of them appends nothing, so its text is dropped.
                        if("AGB".equals(link.getLink())){
                            tv.append(createAgbLink(link.getLinkText()));
                        }
                        if("DS".equals(link.getLink())){
                            tv.append(createPrivacyLink(link.getLinkText()));
                        }
                        if("WWR".equals(link.getLink())){
                            tv.append(createWithdrawalLink(link.getLinkText()));
                        }
                        if("IMP".equals(link.getLink())){
                            tv.append(createImprintLink(link.getLinkText()));
                        }
                        if("PID".equals(link.getLink())){
                            tv.append(createPostIdentLink(link.getLinkText()));
                        }
                    }else{
                        // A space separates a text part from what is already there, never before
                        // the first part; link parts get no separator.
                        if(tv.length()>0){
                            tv.append(" ");
                        }
                        tv.append(Html.fromHtml((String) part));
                    }
                }
                tv.setClickable(true);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }catch (Exception e){
                Log.d(Identifier.LOG_TAG, "Error creating backend provided checkoutHint", e);
                buildCheckoutHint(tv);
            }
        }
    }

	/**
	 * Each link span replaces the main container with a static content page and adds the
	 * transaction to the back stack, so Back returns to checkout. The span covers the whole
	 * string.
	 */
	private SpannableString createPrivacyLink(String s) {
		SpannableString span = new SpannableString(s);
		StaticContentLinkSpan link = new StaticContentLinkSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.replace(R.id.container, StaticContentFragment.newInstance(Identifier.STATIC_CONTENT_PRIVACY));
				tx.addToBackStack(null);
				tx.commit();
			}
		});
		span.setSpan(link, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}
    /**
     * Applies the hint-intro typeface over the whole string.
     */
    private SpannableString createHintIntroSpan(String s) {
        SpannableString span = new SpannableString(s);
        CustomTypefaceSpan customTypeface = new CustomTypefaceSpan(Text.hintIntro(getActivity()));
        span.setSpan(customTypeface, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
    private SpannableString createWithdrawalLink(String s) {
		SpannableString span = new SpannableString(s);
		StaticContentLinkSpan link = new StaticContentLinkSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.replace(R.id.container, StaticContentFragment.newInstance(Identifier.STATIC_CONTENT_WITHDRAWL));
				tx.addToBackStack(null);
				tx.commit();
			}
		});
		span.setSpan(link, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

    private SpannableString createAgbLink(String s) {
		SpannableString span = new SpannableString(s);
		StaticContentLinkSpan link = new StaticContentLinkSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.replace(R.id.container, StaticContentFragment.newInstance(Identifier.STATIC_CONTENT_AGB));
				tx.addToBackStack(null);
				tx.commit();
			}
		});
		span.setSpan(link, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	private SpannableString createImprintLink(String s) {
		SpannableString span = new SpannableString(s);
		StaticContentLinkSpan link = new StaticContentLinkSpan(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction tx = fragmentManager.beginTransaction();
				tx.replace(R.id.container, StaticContentFragment.newInstance(Identifier.STATIC_CONTENT_IMPRINT));
				tx.addToBackStack(null);
				tx.commit();
			}
		});
		span.setSpan(link, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}
    private SpannableString createPostIdentLink(String s) {
        SpannableString span = new SpannableString(s);
        StaticContentLinkSpan link = new StaticContentLinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.replace(R.id.container, StaticContentFragment.newInstance(Identifier.STATIC_CONTENT_POSTIDENT));
                tx.addToBackStack(null);
                tx.commit();
            }
        });
        span.setSpan(link, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

	/**
	 * Called on every Poller tick and on each product rebuild, and it reads the shared Checkout
	 * rather than currentCheckout. Time at or below zero is shown as zero and disables the buy
	 * button and removes its listener; otherwise the button is enabled and gets a fresh listener
	 * on each call.
	 */
	private void updateCheckoutTime() {
		if(Checkout.getCheckout()!=null){
			long remainingMillis = Checkout.getCheckout().getRemainingTime();
            if(remainingMillis<=0){
                remainingMillis = 0L;
                buyNowButton.setEnabled(false);
                buyNowButton.setOnClickListener(null);
            }else{
                buyNowButton.setEnabled(true);
                buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doCheckout();
                    }
                });
            }
            String remainingTime = formatRemainingTime(remainingMillis);
            checkoutTimeView.setText(String.format(getString(R.string.checkoutTime),remainingTime));
		}else{
			// Without a checkout only the timer text is cleared; the buy button keeps its last
			// state.
			checkoutTimeView.setText(null);
		}
	}

	/**
	 * Formats as minutes and seconds without wrapping into hours: 125000 ms gives 125 s and
	 * "02:05", and 3600000 ms gives "60:00". A negative input yields null, but updateCheckoutTime
	 * clamps to zero first.
	 */
	private String formatRemainingTime(long remainingMillis){
		String s = null;
		if (remainingMillis >= 0) {
			int remainingSecs = (int) remainingMillis / 1000;
			int cMinutes = remainingSecs/60;
			int cSeconds = remainingSecs%60;
			s = String.format("%02d", cMinutes) + ":" + String.format("%02d", cSeconds);
		}
		return s;
	}

	/**
	 * The cancelled flag stops a run already taken from the queue from re-posting, and
	 * removeCallbacks drops the pending post. Setting poller to null makes a second call do
	 * nothing.
	 */
	private void cancelPolling() {
		if (poller != null) {
			poller.cancel();
			if(handler != null){
                handler.removeCallbacks(poller);
            }
			poller = null;
		}
	}

	private void resumePolling() {
		// Cancelling first keeps at most one poll chain running.
		cancelPolling();
		poller = new Poller(this);
		handler.post(poller);
	}

	/**
	 * Reloads the amount from the bean: an item amount of 5 with max 3 becomes 3, and 0 becomes 1.
	 * The amount row is hidden when the max is 1 or less, and each button is enabled only if a
	 * step in its direction stays in range.
	 */
	public void updateAmountControls() {
        if(currentCheckout==null)currentCheckout = Checkout.getCheckout();
		if (currentCheckout != null) {
			amountToBuy = currentCheckout.getItem().getAmount();
			maxAmountPerUser = currentCheckout.getItem().getMaxAmount();
			if (maxAmountPerUser <= 1) {
				amountContainer.setVisibility(View.GONE);
			} else {
				amountContainer.setVisibility(View.VISIBLE);
			}
			if (amountToBuy > maxAmountPerUser) amountToBuy = maxAmountPerUser;
			if (amountToBuy < 1) amountToBuy = 1;
			incAmount.setEnabled(amountToBuy < maxAmountPerUser);
			decAmount.setEnabled(amountToBuy > 1);
			String maxAmountText = String.format(getString(R.string.maxAmountText), String.valueOf(maxAmountPerUser));
			maxAmount.setText(maxAmountText);
		}
	}

	/**
	 * With null action and null payment type, only the amount changes.
	 */
	private void updateCheckoutAmount(int newAmount) {
		if (updateCheckoutListener != null) {
			updateCheckoutListener.onUpdateCheckout(null, null, newAmount);
		}
	}

	/**
	 * Static, and holding the fragment only weakly, so a queued runnable does not keep the
	 * fragment reachable. It stops once cancelled or once the fragment is collected.
	 */
	private static class Poller implements Runnable {
		private final WeakReference<CheckoutFragment> fragmentRef;
		private boolean cancelled = false;

		public Poller(CheckoutFragment fragment) {
			fragmentRef = new WeakReference<CheckoutFragment>(fragment);
		}

		public void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			if (!cancelled) {
				CheckoutFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.handler != null) {
					// Rescheduled before the update, giving about ten timer refreshes per second.
					fragment.handler.postDelayed(this, 100L);
					fragment.updateCheckoutTime();
				}
			}
		}
	}

}
