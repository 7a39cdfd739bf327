package app.pellalia.updatesoftware.navigation;

/**
 * Implemented by the activity that hosts NavigationDrawerFragment.
 */
public interface DrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
