/*
 * Lists seven static sections and a back button in a drawer. Each choice goes to the host activity
 * through NavigationDrawerCallbacks. The activity must implement that interface (checked in
 * onAttach) and must call setUp after its layout exists, or the drawer is never closed on
 * selection. Selection always closes the drawer first and then reports the position. Closing the
 * drawer tells ZackOne when that is the host.
 */
package de.fenmelix.zackone.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.activity.ZackOne;

/**
 * Navigation drawer listing account, help, shipping costs, privacy, withdrawal, terms and imprint
 * at positions 0 to 6, plus a back button that returns to the deal. It never selects an item or
 * opens the drawer on its own, and it leaves the lock mode to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Position reported by the back button. Any position outside 0 to 6 leads back to the deal.
     */
    public static final int POSITION_BACK_TO_ZACK = -1;

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {

        /**
         * Called when an item in the navigation drawer is selected.
         */
        public void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Null until setUp runs; every use checks for that.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The drawer view inside the DrawerLayout, found by fragment id in setUp; open and close calls
     * act on it.
     */
    private View mFragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The list view id must exist in fragment_navigation_drawer, or the casts and listeners
        // fail with an exception.
        ListView drawerListView = (ListView) rootView.findViewById(R.id.nav_list);
        // The order matches the positions ZackOne.onNavigationDrawerItemSelected expects.
        String[] titles = new String[]{
                getString(R.string.nav_title_account),
                getString(R.string.nav_title_help),
                getString(R.string.nav_title_shipcost),
                getString(R.string.nav_title_privacy),
                getString(R.string.nav_title_withdrawl),
                getString(R.string.nav_title_gtc),
                getString(R.string.nav_title_imprint)};
        // Each row uses navigation_list_item, and the title goes into its navigation_item_text
        // view.
        drawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.navigation_list_item,
                R.id.navigation_item_text, titles));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions 0 to 6 are passed on unchanged, for example 5 for the terms.
                selectItem(position);
            }
        });
        rootView.findViewById(R.id.nav_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports -1, which ZackOne treats as going back to the deal.
                selectItem(POSITION_BACK_TO_ZACK);
            }
        });
        return rootView;
    }

    public boolean isDrawerOpen() {
        // False before setUp, since no DrawerLayout is known then.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Reads the activity's view tree, so it must be called after setContentView.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Adds a listener and keeps any the activity set; calling setUp twice adds a second one.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // The instanceof check lets other hosts use the fragment without the closed
                // callback.
                if (getActivity() instanceof ZackOne) {
                    ((ZackOne) getActivity()).onNavigationDrawerClosed();
                }
            }
        });
    }

    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            // The drawer closes before the callback, so the chosen screen opens with the drawer
            // already closing.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // A tap that arrives after onDetach does nothing.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Thrown again with a message that names the required interface; the original
            // exception is not kept as the cause.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the activity be released and stops later taps from reaching it.
        mCallbacks = null;
    }
}
