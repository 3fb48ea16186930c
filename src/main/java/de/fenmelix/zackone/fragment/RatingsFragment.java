/*
 * Shows a RatingsResponse in a ListView. The response is passed as a Serializable in the arguments
 * bundle and sorted by its entries' natural order before it reaches a RatingsListAdapter. The back
 * button and the title's left action both pop the topmost back stack entry.
 */
package de.fenmelix.zackone.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.adapter.RatingsListAdapter;
import de.fenmelix.zackone.beans.RatingsResponse;
import de.fenmelix.zackone.view.TitleView;

import java.util.Collections;

/**
 * Fragment showing the ratings in a list
 */
public class RatingsFragment extends Fragment implements BackstackFragment {

    public static final int ID = 130;
    /**
     * Bundle key under which newInstance stores the response and onViewCreated reads it back.
     */
    private static final String ARG_RATINGS = "ratings";

    private ListView ratingsListView;
    private TitleView titleView;
    /**
     * Filled from the arguments in onViewCreated, not by newInstance.
     */
    private RatingsResponse ratingsResponse;

    /**
     * Constructor
     */
    public RatingsFragment() {
        // required empty constructor
    }

    /**
     * The response is kept only in the arguments, so it survives the system re-creating the
     * fragment.
     */
    public static RatingsFragment newInstance(RatingsResponse ratingsResponse) {
        RatingsFragment fragment = new RatingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RATINGS, ratingsResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getIdent() {
        return ID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate
        final View rootView = inflater.inflate(R.layout.fragment_ratings, container, false);
        // Referenzen
        ratingsListView = (ListView) rootView.findViewById(R.id.ratingsListView);
        titleView = (TitleView) rootView.findViewById(R.id.titleView);
        View backBtn = rootView.findViewById(R.id.ratings_back_btn);
        // back
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares its behaviour with the title's left action below: both pop only the top
                // entry.
                getFragmentManager().popBackStack();
            }
        });
        // back
        titleView.setOnLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects a non-null response; a missing argument would make the following sort throw.
        ratingsResponse = (RatingsResponse) getArguments().getSerializable(ARG_RATINGS);
        // sort ratings
        Collections.sort(ratingsResponse.getRatings());
        // set ratings
        RatingsListAdapter ratingsAdapter = new RatingsListAdapter(getActivity(), ratingsResponse.getRatings());
        ratingsListView.setAdapter(ratingsAdapter);
    }
}
