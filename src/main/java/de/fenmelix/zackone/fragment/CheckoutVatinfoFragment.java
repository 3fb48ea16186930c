/*
 * Shows the current checkout as euro amounts: net wares, net shipping plus payment, net total, VAT
 * and gross total. onViewCreated reads the figures from Checkout.getCheckout() after onCreateView
 * has found the text views. Each cent amount is divided by 100 and printed with German number
 * formatting behind a euro prefix.
 */
package de.fenmelix.zackone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.Checkout;
import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.view.TitleView;

import java.text.NumberFormat;
import java.util.Locale;

/*
 * Displays the net, VAT and total sums of the current checkout.
 */
public class CheckoutVatinfoFragment extends Fragment implements
		BackstackFragment {

	public static final String EURO_PREFIX = "€ ";
	/**
	 * This is a double, so dividing keeps the cents even when the getters return whole numbers:
	 * 199 / 100.00 gives 1.99.
	 */
	public static final double EURO_IN_CENTS = 100.00;

	public static Fragment newInstance() {
		return new CheckoutVatinfoFragment();
	}

	/**
	 * One formatter is shared by all instances, and onCreateView fixes it to exactly two fraction
	 * digits. With the German locale, 1234.5 prints as 1.234,50.
	 */
	private static final NumberFormat priceFormat = NumberFormat
			.getNumberInstance(Locale.GERMANY);

	public static int ID = 122;

	private TextView summaryShippingPaymentNetSum;
	private TextView summaryNetSum;
	private TextView summaryNetTotalSum;
	private TextView summaryTotalSum;
	private TextView summaryVatSum;

	private boolean canDisplay = false;
	private CheckoutBean currentCheckout;
	private TitleView titleView;

	public CheckoutVatinfoFragment() {
		canDisplay = false;
	}

	@Override
	public int getIdent() {
		return ID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_checkout_vatinfo,
				container, false);

		titleView = (TitleView) rootView.findViewById(R.id.titleView);

		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);

		summaryNetSum = ((TextView) rootView
				.findViewById(R.id.summary_netWaresSum));
		summaryShippingPaymentNetSum = (TextView) rootView
				.findViewById(R.id.summary_netShippingAndPaymentCosts);
		summaryNetTotalSum = ((TextView) rootView
				.findViewById(R.id.summary_totalNetSum));
		summaryVatSum = ((TextView) rootView.findViewById(R.id.summary_vatSum));
		summaryTotalSum = ((TextView) rootView
				.findViewById(R.id.summary_totalSum));


		titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		return rootView;
	}

	/**
	 * Fill the summary fields after layout is done.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The checkout is fetched at each view creation, so coming back to this screen shows the
		// sums as they are at that moment.
		canDisplay = true;
		CheckoutBean cb = Checkout.getCheckout();
		summaryNetSum.setText(EURO_PREFIX
				+ priceFormat.format(cb.getNetWaresSumInCent() / EURO_IN_CENTS));
		// Shipping and payment are added in cents before converting: 495 + 150 = 645 cents shows
		// as € 6,45.
		summaryShippingPaymentNetSum
				.setText(EURO_PREFIX
						+ priceFormat.format((cb.getNetShippingCostsInCent() + cb
								.getNetPaymentCostsInCent())
								/ EURO_IN_CENTS));
		summaryNetTotalSum
				.setText(EURO_PREFIX
						+ priceFormat.format(cb.getNetTotalSumInCent()
								/ EURO_IN_CENTS));
		summaryVatSum.setText(EURO_PREFIX
				+ priceFormat.format(cb.getTotalVatSumInCent() / EURO_IN_CENTS));
		summaryTotalSum
				.setText(EURO_PREFIX
						+ priceFormat.format(cb.getTotalSumInCent()
								/ EURO_IN_CENTS));
	}
}
