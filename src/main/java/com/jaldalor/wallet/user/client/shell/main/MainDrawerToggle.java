/*
 * Drawer toggle that passes drawer events on to MainActivity after ActionBarDrawerToggle has
 * handled them. Each state change rebuilds the drawer items, and opening or closing invalidates
 * the options menu so it is prepared again for the new drawer state.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainActivity mainActivity;
    /**
     * i and i1 go to ActionBarDrawerToggle as its open and close description string resources.
     */
    MainDrawerToggle(MainActivity mainActivity, Activity activity, DrawerLayout drawerLayout, int i, int i1) {
        super(activity, drawerLayout, i, i1);
        this.mainActivity = mainActivity;
    }

    @Override
    public void onDrawerStateChanged(int i) {
        super.onDrawerStateChanged(i);
        // After the superclass handles the state change, the activity's drawer items are rebuilt.
        mainActivity.refreshDrawerItems();
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Invalidate the options menu
        mainActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // invalidate options menu
        mainActivity.invalidateOptionsMenu();
    }
}
