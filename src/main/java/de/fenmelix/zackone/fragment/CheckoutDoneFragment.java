/*
 * Thank-you screen shown after a checkout: it greets the buyer by name, offers a share button and
 * plays a chirp when the bird image is tapped. newInstance sets the buyer and product names
 * straight onto fields, and they feed both the thank-you text and the share message. The host
 * activity must implement Socials, which receives the share text. The MediaPlayer lives from
 * onViewCreated until onDestroyView.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.view.Socials;
import de.fenmelix.zackone.view.TitleView;

public class CheckoutDoneFragment extends Fragment implements BackstackFragment {

	public final static int ID = 140;
	/**
	 * Set directly by newInstance rather than through an arguments bundle, so it is held only on
	 * this instance.
	 */
	private String buyerName;
	private String productName;
	private TitleView titleView;
	private View shareButton;
	private Socials socialsCallback;
	private TextView shareButtonText;
	private ImageView happyBird;
	private MediaPlayer mp;

	/**
	 * Shared by the share container, its label and the socials view, and does nothing while no
	 * activity is attached. The wording depends on the current deal's status: BOUGHT picks the
	 * checkout text, any other status the general one. Both get the product name and the app link
	 * as format arguments.
	 */
	private View.OnClickListener doShareClick = new View.OnClickListener() {
		public void onClick(View v) {
			// call shared task
			if (socialsCallback != null) {
				String msg = "";

				if (StatsResponse.Status.BOUGHT.equals(ZackDeal.getInstance()
						.getCurrentDeal().getStatus())) {
					msg = String.format(getString(R.string.textForShare_checkout), productName,
							"https://www.dealshop.example/app");
				} else {
					msg = String.format(getString(R.string.textForShare), productName,
							"https://www.dealshop.example/app");
				}

				socialsCallback.onShare(msg);
			}
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// The view's own handling runs first, so clicks are still detected. Its result is
			// returned only for actions other than down, up and cancel. Those always return true,
			// so the label's pressed state follows the container's.
			boolean handledByView = view.onTouchEvent(motionEvent);

			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				shareButtonText.setPressed(true);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				shareButtonText.setPressed(false);
				break;
			default:
				return handledByView;
			}
			return true;
		}

	};

	public static CheckoutDoneFragment newInstance(String buyerName,
			String productName) {
		CheckoutDoneFragment cdf = new CheckoutDoneFragment();
		cdf.buyerName = buyerName;
		cdf.productName = productName;
		return cdf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getIdent() {
		return ID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_checkout_done,
				container, false);

		titleView = (TitleView) rootView.findViewById(R.id.titleView);

		titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		/**
		 * Prepare Socials.
		 */

		shareButton = rootView
				.findViewById(R.id.checkout_done_share_container);
		shareButtonText = (TextView) rootView
				.findViewById(R.id.checkout_done_share);
		shareButton.setOnClickListener(doShareClick);
		shareButtonText.setOnClickListener(doShareClick);
		// The touch listener sits only on the container, so pressing the container also shows the
		// label as pressed.
		shareButton.setOnTouchListener(onTouchListener);
		rootView.findViewById(R.id.checkout_done_socials).setOnClickListener(
				doShareClick);

		rootView.findViewById(R.id.happy_bird).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starting the player is posted to the container, so it runs on the UI
						// thread after the click handling returns; mp is assigned in
						// onViewCreated, which runs before a click can arrive.
						container.post(new Runnable() {
							@Override
							public void run() {
								mp.start();
							}
						});
					}
				});

		// The format arguments go in this order: buyer name first, then product name.
		String thxText = getString(R.string.lobhudelei);
		/**
		 * Fill thankyou text.
		 */
		thxText = String.format(thxText, buyerName, productName);
		((TextView) rootView.findViewById(R.id.checkout_done_thx_text))
				.setText(thxText);

		happyBird = ((ImageView) rootView.findViewById(R.id.happy_bird));

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A new player is created for each view and released again in onDestroyView.
		mp = MediaPlayer.create(getActivity(), R.raw.chirp);
		
		// The cast requires the host to be ZackOne. Unless it is muted, the bird view gets a
		// window-focus-gained call 100 ms after the view is created.
		if (getActivity() != null && !((ZackOne) getActivity()).isMuted()) {
            happyBird.postDelayed(new Runnable() {
                public void run() {
                    happyBird.onWindowFocusChanged(true);
                }
            }, 100);
        }
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mp != null) {
			mp.release();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			socialsCallback = (Socials) activity;
		} catch (ClassCastException e) {
			// Rethrown with a message naming the required interface, so a fragment in the wrong
			// host fails as soon as it is attached.
			throw new ClassCastException("Activity must implement Socials.");
		}
	}

	@Override
	public void onDetach() {
		// Cleared so that share taps arriving after detach are skipped by the null check in
		// doShareClick.
		socialsCallback = null;
		super.onDetach();
	}
}
