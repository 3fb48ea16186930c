/*
 * Shows the deal held by the ZackDeal singleton: name, prices, saving percentage, shipping, base
 * price, ratings, picture pager, HTML details, energy label and the stock/timer view. onCreateView
 * looks up the views and wires the listeners that do not depend on the deal. onResume and
 * update(false) then call initializeViews, which reads the current deal and fills the views. In
 * onAttach the host activity must implement OnZack, Socials and OnRequestRatings, and onResume
 * casts it to ZackOne. When the deal has an energy data sheet URL, the host must also implement
 * OnAssetClick. Callbacks are cleared in onDetach, and the click handlers check them for null.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.adapter.ThumbPagerAdapter;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Font;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.view.EnergyEfficiency2015View;
import de.fenmelix.zackone.view.PageIndicator;
import de.fenmelix.zackone.view.Socials;
import de.fenmelix.zackone.view.StockAndTimer;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * getIdent returns ID so the backstack handling can tell this screen apart from other
 * BackstackFragment screens.
 */
public class ZackNowFragment extends Fragment implements BackstackFragment {

	public static final int ID = 100;
	/**
	 * Divisor turning cent amounts into euros before formatting; for example 1999 cents / 100d =
	 * 19.99, which priceFormat renders as "19,99" and which is then shown as "€ 19,99".
	 */
	public static final double EURO_IN_CENTS = 100d;
	public static final String EURO_PREFIX = "€ ";

	/**
	 * Implemented by the host activity; it receives the zid passed up by the stock/timer view's
	 * "zack now" click.
	 */
	public interface OnZack {

		public void onZack(final String pZid);
	}

	/**
	 * Implemented by the host activity; called when the ratings container is tapped, and that
	 * listener is only installed for deals with at least one rating.
	 */
	public interface OnRequestRatings {

		public void onRequestRatings();
	}

	/**
	 * Static, so it is shared by all instances; the German locale gives a comma decimal separator,
	 * and onCreateView fixes it to exactly two fraction digits.
	 */
	private static final NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.GERMANY);
	private StockAndTimer stockAndTimerView;
	private EnergyEfficiency2015View eeView;

	/**
	 * Keeps pagerIndicator in step when the user swipes the picture pager; only page selection
	 * matters, so the other two callbacks are empty.
	 */
	private ViewPager.OnPageChangeListener onMediaIndexChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {

			pagerIndicator.setSelectedItemIndex(index);
		}
	};
	private TextView savingPercentage;
	private TextView savingText;
	private ViewGroup savingContainer;
	private TextView ratingsAmount;
	private ImageView ratingsStars;
	private ViewGroup ratingsContainer;
	private TextView productNameView;
	private TextView productNameAddonView;
	private TextView priceView;
	private TextView priceBeforeView;
	private View socialsContainer;
	private ViewPager thumbsPager;
	private PageIndicator pagerIndicator;
	private WebView detailsWebView;
	private ImageView picturePagerNopic;
	private ViewGroup picturePagerContainer;
	private TextView shipCosts;
	private TextView basePriceView;
	private TextView maxAmountPerUser;
	private View subImageText;
	private TextView priceBeforeOrigin;

	/**
	 * Creates the fragment with an empty arguments bundle; nothing reads arguments back.
	 */
	public static ZackNowFragment newInstance() {

		final ZackNowFragment fragment = new ZackNowFragment();
		final Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getIdent() {
		return ID;
	}

	private OnZack onZackListener;
	private Socials socialsCallback;
	private OnRequestRatings onRequestRatingsCallback;

	public ZackNowFragment() {

	}

	/**
	 * Every view field used by initializeViews is looked up here, so this must run before onResume
	 * or update. Most of those fields are dereferenced later without a null check.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_zack_now, container, false);
		stockAndTimerView = (StockAndTimer) rootView.findViewById(R.id.stockAndTimer);
		thumbsPager = (ViewPager) rootView.findViewById(R.id.thumb_image_pager);
		thumbsPager.setOnPageChangeListener(onMediaIndexChange);
		pagerIndicator = (PageIndicator) rootView.findViewById(R.id.pageIndicator);
		detailsWebView = (WebView) rootView.findViewById(R.id.details_web_view);
		ratingsContainer = (ViewGroup) rootView.findViewById(R.id.ratings_container);
		ratingsAmount = (TextView) rootView.findViewById(R.id.ratings_amount);
		ratingsStars = (ImageView) rootView.findViewById(R.id.ratings_stars);
		savingContainer = (ViewGroup) rootView.findViewById(R.id.saving_container);
		savingPercentage = (TextView) rootView.findViewById(R.id.saving_percentage);
		savingText = (TextView) rootView.findViewById(R.id.saving_text);
		picturePagerNopic = (ImageView) rootView.findViewById(R.id.picture_pager_nopic);
		picturePagerContainer = (ViewGroup) rootView.findViewById(R.id.picture_pager_container);
		productNameView = (TextView) rootView.findViewById(R.id.productName);
		productNameAddonView = (TextView) rootView.findViewById(R.id.productNameAddon);
		socialsContainer = rootView.findViewById(R.id.socials_container);

		priceView = (TextView) rootView.findViewById(R.id.price);
		priceBeforeView = (TextView) rootView.findViewById(R.id.priceBefore);
		eeView = (EnergyEfficiency2015View) rootView.findViewById(R.id.detail_ee2015);
		shipCosts = (TextView) rootView.findViewById(R.id.shipcosts);
		basePriceView = (TextView) rootView.findViewById(R.id.basePrice);
		maxAmountPerUser = (TextView) rootView.findViewById(R.id.maxAmountPerUser);
		subImageText = rootView.findViewById(R.id.subImageText);
		priceBeforeOrigin = (TextView) rootView.findViewById(R.id.priceBeforeOrigin);

		// Min and max both set to 2, so 5 cents prints as "0,05" and 1000 cents as "10,00".
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);

		// Tapping an indicator dot scrolls the pager with animation, and onMediaIndexChange then
		// moves the dot back in sync.
		pagerIndicator.setOnIndicatorClickListener(new PageIndicator.OnIndicatorClickListener() {

			@Override
			public void onIndicatorClick(final int index) {

				thumbsPager.setCurrentItem(index, true);
			}
		});

		socialsContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Builds the share text from manufacturer plus name. A deal whose status is BOUGHT
				// uses the checkout wording, and both variants get the product name and the app
				// link as format arguments.
				if (socialsCallback != null) {
					final String prodName = ZackDeal.getInstance().getCurrentDeal().getManufacturer() + " " + ZackDeal.getInstance().getCurrentDeal().getName();
					String msg;
					if (StatsResponse.Status.BOUGHT.equals(ZackDeal.getInstance().getCurrentDeal().getStatus()))
						msg = String.format(getString(R.string.textForShare_checkout), prodName, "https://www.deals.example/app");
					else
						msg = String.format(getString(R.string.textForShare), prodName, "https://www.deals.example/app");
					socialsCallback.onShare(msg);
				}
			}
		});

		detailsWebView.setWebViewClient(new WebViewClient() {

			// Returning true after loading the URL into the same view keeps every tapped link
			// inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}
		});
		return rootView;
	}

	/**
	 * Asks the host ZackOne to check availability, then picks the saved/save wording. When there
	 * is no deal, status stays null and the "save" text is used. The full view refresh follows.
	 */
	@Override
	public void onResume() {

		super.onResume();
		((ZackOne) getActivity()).checkAvailability();

		final ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
		StatsResponse.Status status = currentDeal != null ? currentDeal.getStatus() : null;

		if (savingText != null) {
			if (StatsResponse.Status.BOUGHT.equals(status)) {
				savingText.setText(getString(R.string.saved_money));
			} else {
				savingText.setText(getString(R.string.save_money));
			}
			savingText.requestLayout();
		}

		initializeViews();
	}

	/**
	 * Each cast is rethrown with a message naming the missing interface; the checks run in order,
	 * so the first interface the activity lacks is the one reported.
	 */
	@Override public void onAttach(Activity activity) {

		super.onAttach(activity);
		try {
			onZackListener = (OnZack) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement ZackNowFragent.OnZack.");
		}

		try {
			socialsCallback = (Socials) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement Socials.");
		}

		try {
			onRequestRatingsCallback = (OnRequestRatings) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement ZackNowFragent.OnRequestRatingsCallback");
		}
	}

	/**
	 * Dropping the activity references here means the click handlers, which test for null, do
	 * nothing if fired after detach.
	 */
	@Override
	public void onDetach() {

		onZackListener = null;
		socialsCallback = null;
		onRequestRatingsCallback = null;
		super.onDetach();
	}

	/**
	 * With stateOnly true only the stock/timer view refreshes; with false every deal view is
	 * rebuilt first.
	 */
	public void update(final boolean stateOnly) {

		if (!stateOnly) {
			initializeViews();
		}
		stockAndTimerView.update();
	}

	/**
	 * Without a current deal it only raises the no-deal alert and leaves all views as they were;
	 * otherwise it overwrites each section from the deal.
	 */
	private void initializeViews() {

		final ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
		if (currentDeal == null) {
			Alert.screamNoDeal(getActivity());
		} else {
			/* load media */
			final List<Picture> pictures = currentDeal.getPictures();
			// A new adapter is built on every refresh, and the indicator count is set to the
			// number of pictures; an empty or null list hides the pager and shows the no-picture
			// image instead.
			if (pictures != null && !pictures.isEmpty()) {
				final ThumbPagerAdapter pagerAdapter = new ThumbPagerAdapter(getActivity(), pictures, currentDeal.getZid());

				// Falls back to searching the activity's layout when the field is null, and skips
				// adapter setup when that also fails.
				if (thumbsPager == null) {
					if (getActivity() != null) {
						thumbsPager = (ViewPager) getActivity().findViewById(R.id.thumb_image_pager);
					}
				}

				if (thumbsPager != null) {
					thumbsPager.setAdapter(pagerAdapter);
					thumbsPager.setClickable(true);
				}
				pagerIndicator.setItemCount(pictures.size());

				pagerAdapter.setOnThumbClickListener(new ThumbPagerAdapter.OnThumbClickListener() {

					@Override
					public void OnThumbClick(final int position) {

						// Opens the full-size picture only for an in-range position with a URL.
						// The fragment replaces R.id.container and goes on the back stack, so Back
						// returns to this screen.
						if (position < pictures.size()) {
							final Picture picture = pictures.get(position);
							if (picture != null && picture.getUrl() != null) {
								final FragmentManager fragmentManager = getFragmentManager();
								final FragmentTransaction tx = fragmentManager.beginTransaction();
								tx.replace(R.id.container, BigImageFragment.newInstance(position));
								tx.addToBackStack(null);
								tx.commit();
							}
						}
					}
				});

				picturePagerContainer.setVisibility(View.VISIBLE);
				subImageText.setVisibility(View.VISIBLE);
				picturePagerNopic.setVisibility(View.GONE);
			} else {
				picturePagerContainer.setVisibility(View.GONE);
				subImageText.setVisibility(View.GONE);
				picturePagerNopic.setVisibility(View.VISIBLE);
			}

			/* details */
			detailsWebView.getSettings();
			// The HTML comes from createStyledContent and is loaded with an empty base URL as
			// UTF-8 text/html.
			detailsWebView.loadDataWithBaseURL("", createStyledContent(currentDeal), "text/html", "UTF-8", "");

			/* ratings */
			if (currentDeal.getRatingAmount() > 0) {
				ratingsContainer.setOnClickListener(new View.OnClickListener() {

					@Override public void onClick(View v) {

						if (onRequestRatingsCallback != null) {
							onRequestRatingsCallback.onRequestRatings();
						}
					}
				});

				ratingsContainer.setVisibility(View.VISIBLE);
				// Singular for one rating, plural above; for example 1 gives "1 Bewertung" and 3
				// gives "3 Bewertungen".
				ratingsAmount.setText(currentDeal.getRatingAmount() > 1 ? currentDeal.getRatingAmount() + " Bewertungen" : currentDeal.getRatingAmount() + " Bewertung");
				// Averages 1 to 4 pick the matching star image; every other value, including 0 and
				// 5, falls to the five-star default.
				switch (currentDeal.getRatingAverage()) {
					case 1:
						ratingsStars.setImageResource(R.drawable.ic_1star);
						break;
					case 2:
						ratingsStars.setImageResource(R.drawable.ic_2star);
						break;
					case 3:
						ratingsStars.setImageResource(R.drawable.ic_3star);
						break;
					case 4:
						ratingsStars.setImageResource(R.drawable.ic_4star);
						break;
					default:
						ratingsStars.setImageResource(R.drawable.ic_5star);
						break;
				}
			} else {
				ratingsContainer.setVisibility(View.GONE);
			}

			/* saving percentage */
			int saving = 0;
			if (currentDeal.getStrikePriceInCent() > 0) {
				// Percent off, truncated and then reduced by one. For example, price 7500 and
				// strike 10000 give 100 - 75 - 1 = 24, so "24%" is shown. The strike > 0 check
				// avoids dividing by zero, and only savings of 2% or more are shown.
				saving = 100 - (int) (100d * currentDeal.getPriceInCent() / currentDeal.getStrikePriceInCent()) - 1;
				if (saving > 1) {
					savingContainer.setVisibility(View.VISIBLE);
					savingPercentage.setText((saving) + "%");
				} else {
					savingContainer.setVisibility(View.GONE);
				}
			} else {
				savingContainer.setVisibility(View.GONE);
			}

			/* shipcosts */
			if (currentDeal.getDeliveryCostsInCent() > 0) {
				// For example, 495 cents becomes "4,95", inserted into the shipcosts string and
				// shown in dark gray; free delivery shows the no-cost text in black.
				final String shipCostsText = priceFormat.format(currentDeal.getDeliveryCostsInCent() / EURO_IN_CENTS);
				shipCosts.setText(String.format(getString(R.string.shipcosts), shipCostsText));
				shipCosts.setTextColor(getResources().getColor(R.color.DarkGray));
			} else {
				shipCosts.setText(getString(R.string.noshipcosts));
				shipCosts.setTextColor(Color.BLACK);
			}

			/* stock and timer */
			stockAndTimerView.setOnZackNowClickListener(new StockAndTimer.OnZackNowClick() {

				@Override
				public void onClick(final String zid) {

					if (onZackListener != null) {
						onZackListener.onZack(zid);
					}
				}
			});

			/* zack one product name */
			productNameView.setText(currentDeal.getManufacturer() + " " + currentDeal.getName());
			productNameAddonView.setText(currentDeal.getNameAddOn());

			/* prices */
			if (currentDeal.getStrikePriceInCent() > 0) {
				// Shows the strike price kind followed by the euro amount; for example, 9999 cents
				// with its kind label becomes "<kind> € 99,99".
				String priceInEuro = EURO_PREFIX + priceFormat.format(currentDeal.getStrikePriceInCent() / EURO_IN_CENTS);
				priceBeforeView.setText(currentDeal.getStrikePriceKind() + " " + priceInEuro);
				priceBeforeView.setVisibility(View.VISIBLE);
			} else {
				priceBeforeView.setVisibility(View.GONE);
			}

			// The origin line appears only for a non-null, non-empty string.
			if(currentDeal.getStrikePriceOrigin() != null && !currentDeal.getStrikePriceOrigin().isEmpty()) {
				priceBeforeOrigin.setText(currentDeal.getStrikePriceOrigin());
				priceBeforeOrigin.setVisibility(View.VISIBLE);
			}
			else {
				priceBeforeOrigin.setVisibility(View.GONE);
			}

			// priceInEuro is reused below for the base price, so its value here is only the
			// current price.
			String priceInEuro = EURO_PREFIX + priceFormat.format(currentDeal.getPriceInCent() / EURO_IN_CENTS);
			priceView.setText(priceInEuro);

			/* energie effizienz klasse */
			if (currentDeal.getEeDataSheetURL() != null) {
				// When the deal has an energy data sheet, the host activity must implement
				// OnAssetClick, or the refresh throws. When the URL is null, eeView is hidden.
				if (getActivity() instanceof EnergyEfficiency2015View.OnAssetClick) {
					eeView.setVisibility(View.VISIBLE);
					eeView.setOnAssetClick((EnergyEfficiency2015View.OnAssetClick) getActivity());
					// populate receives the whole deal, and the click handler goes to the host
					// activity.
					eeView.populate(currentDeal);
				} else {
					throw new ClassCastException("Activity must implement EnergyEfficiency2015View.OnAssetClick.");
				}
			} else {
				eeView.setVisibility(View.GONE);
			}

			/* baseprice */
			if (currentDeal.getBasePriceInCent() > 0 && currentDeal.getBasePriceUnit() != null) {
				priceInEuro = EURO_PREFIX + priceFormat.format(currentDeal.getBasePriceInCent() / EURO_IN_CENTS);
				basePriceView.setText("(" + priceInEuro + " / " + currentDeal.getBasePriceUnit() + ")");
				basePriceView.setVisibility(View.VISIBLE);
			} else {
				basePriceView.setVisibility(View.GONE);
			}

			// This view is null-checked, and the per-user limit is shown only when it is above 1.
			if (maxAmountPerUser != null) {
				if (currentDeal.getMaxAmountPerUser() > 1) {
					maxAmountPerUser.setText(String.format(getString(R.string.maxAmountText), String.valueOf(currentDeal.getMaxAmountPerUser())));
					maxAmountPerUser.setVisibility(View.VISIBLE);
				} else {
					maxAmountPerUser.setVisibility(View.GONE);
				}
			}
		}
	}

    /**
     * Wraps the deal's details in an HTML page whose head holds the large or normal style block,
     * chosen by ZackOneApp.isLargeScreen(). Non-empty marketing text goes first in a marketingText
     * div followed by two line breaks. Both strings are inserted as raw markup.
     */
    private String createStyledContent(ZackProduct p) {

        String marketingText = "";
        if(p.getMarketingText() != null && !p.getMarketingText().isEmpty()) {
            marketingText = "<div class='marketingText'>" + p.getMarketingText() + "</div><br><br>";
        }

        boolean large = ZackOneApp.isLargeScreen();

        return "<html><head>"
                + (large ? Font.WEB_VIEW_STYLE_LARGE : Font.WEB_VIEW_STYLE)
                + "</head><body>"
                + marketingText
                + p.getDetails()
                + "</body></html>";
    }
}
