/*
 * Shows the current deal's pictures full screen in a swipeable pager, with a page indicator below
 * it. The start page travels from newInstance through the arguments bundle, is read into
 * pagerIndex in onAttach and is applied in onCreateView, so attach must run before view creation.
 * Pager and indicator drive each other: a swipe selects the matching indicator, and an indicator
 * tap scrolls the pager.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.adapter.BigimagePagerAdapter;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.view.PageIndicator;
import de.fenmelix.zackone.view.TitleView;

import java.util.List;

public class BigImageFragment extends Fragment implements BackstackFragment {

	public final static int ID = 500;
	private static final String PAGER_POSITION = "pager_position";

	/**
	 * Start page index taken from the arguments; Bundle.getInt gives 0 when the key was never put.
	 */
	private int pagerIndex;
	private ViewPager pager;
	private ImageView imageView;
	private ZackProduct currentDeal;
	private PageIndicator pageIndicator;

	/**
	 * The start page goes into the arguments bundle, not a field, so onAttach can read it back
	 * each time the fragment is attached.
	 */
	public static BigImageFragment newInstance(int pagerPosition) {
		BigImageFragment fragment = new BigImageFragment();
		Bundle args = new Bundle();
		args.putInt(PAGER_POSITION, pagerPosition);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes; onAttach still runs for each new
		// activity and reads the start page from the arguments again.
		setRetainInstance(true);
	}

	@Override
	public int getIdent() {
		return ID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bigimage, container,
				false);

		pageIndicator = (PageIndicator) rootView
				.findViewById(R.id.bigImagePageIndicator);

		pager = (ViewPager) rootView.findViewById(R.id.big_image_pager);
		pager.setOnPageChangeListener(onMediaIndexChange);

		// Tapping an indicator item scrolls the pager there with animation; the pager's change
		// listener then selects that same indicator item.
		pageIndicator.setOnIndicatorClickListener(new PageIndicator.OnIndicatorClickListener() {

			@Override
			public void onIndicatorClick(int index) {
				pager.setCurrentItem(index, true);
			}

		});

		// Pictures come from the deal held by the ZackDeal singleton when the view is created, not
		// from the arguments.
		currentDeal = ZackDeal.getInstance().getCurrentDeal();
		List<Picture> pictures = currentDeal.getPictures();
		BigimagePagerAdapter pagerAdapter = new BigimagePagerAdapter(
				getActivity(), pictures, currentDeal.getZid());
		pager.setAdapter(pagerAdapter);
		// The indicator gets one item per picture, so an empty list leaves it with none.
		pageIndicator.setItemCount(pictures.size());

		// Set pager indicator to right position
		pager.setCurrentItem(pagerIndex);

		TitleView title = (TitleView) rootView.findViewById(R.id.titleView);
		title.setOnLeftTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reading here, before onCreateView, is what lets the pager open on the requested page.
		pagerIndex = getArguments().getInt(PAGER_POSITION);
	}

	/**
	 * Listener which gets triggered when user selects an image. Activates the
	 * corresponding indicator.
	 */
	private ViewPager.OnPageChangeListener onMediaIndexChange = new ViewPager.OnPageChangeListener() {

		// Only the final selection moves the indicator; scroll progress and state changes are
		// ignored.
		public void onPageSelected(int index) {
			pageIndicator.setSelectedItemIndex(index);
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};
}
