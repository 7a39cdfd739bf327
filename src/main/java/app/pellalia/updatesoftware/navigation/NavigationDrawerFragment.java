/*
 * Shows the drawer's entries as a list and passes each tapped position to the hosting activity
 * through DrawerCallbacks. setup stores the DrawerLayout and the view that slides, and links the
 * toolbar button to the drawer. isDrawerOpen and closeDrawer use what setup stored, so setup has
 * to run before them.
 */
package app.pellalia.updatesoftware.navigation;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.pellalia.updatesoftware.R;

/**
 * The drawer's entries, in the order that the hosting activity's DrawerCallbacks reads them.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Null until setup runs, which is why isDrawerOpen checks it before use.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole inflated layout is the ListView, so it is returned as the fragment's root
        // view.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        list.setOnItemClickListener(this);
        return list;
    }

    /**
     * Keeps the drawer and lets the toolbar's navigation button open and close it.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // Registered as a drawer listener so the toggle follows each slide, whether it comes from
        // the button or a swipe; syncState then sets the button to the drawer's current state.
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * The host must implement DrawerCallbacks, or this cast throws. The position is the row index,
     * counted from 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }

    public boolean isDrawerOpen() {
        // Gives false before setup, instead of failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        // Needs setup to have run.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
}
