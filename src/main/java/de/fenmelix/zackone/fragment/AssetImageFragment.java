/*
 * Shows one image from the current deal. newInstance keeps the picture reference, and onCreateView
 * turns it, together with the current deal's id, into a CacheEntry for the image view. The title's
 * left action pops the back stack. setRetainInstance keeps the instance, and with it picUrl,
 * across activity re-creation.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.mapper.AssetEntryMapper;
import de.fenmelix.zackone.view.CachableZoomImageView;
import de.fenmelix.zackone.view.TitleView;

public class AssetImageFragment extends Fragment implements BackstackFragment {
	
	public static final int ID = 400;
	/**
	 * Lives only in this field, not in the arguments, so it depends on the retained instance.
	 */
	private String picUrl;
	private CachableZoomImageView imageView;

	public static AssetImageFragment newInstance(String pic){
		
		AssetImageFragment assetImageFragment = new AssetImageFragment();
		assetImageFragment.picUrl = pic;
		
		return assetImageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public int getIdent() {		
		return ID;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_assetimage, container, false);
		imageView = (CachableZoomImageView) rootView.findViewById(R.id.asset_image);
		
		// The current deal is looked up only when picUrl is set. A null picUrl passes null to the
		// image view instead.
		if(picUrl != null){
			
			String zackId = ZackDeal.getInstance().getCurrentDeal().getZid();
			CacheEntry imageCacheEntry = AssetEntryMapper.mapEELabel(picUrl, zackId);
			imageView.loadImage(imageCacheEntry);
		}else {
			imageView.loadImage(null);
		}
		((TitleView)rootView.findViewById(R.id.titleView)).setOnLeftTitleClickListener(new View.OnClickListener() {			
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

	}
}
