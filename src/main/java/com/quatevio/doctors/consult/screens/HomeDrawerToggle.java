/*
 * Connects a navigation drawer to the toolbar's toggle button, using drawer_open and drawer_close
 * as its accessibility descriptions, and makes the home screen rebuild its options menu each time
 * the drawer finishes opening or closing.
 */
package com.quatevio.doctors.consult.screens;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quatevio.doctors.R;

final class HomeDrawerToggle extends ActionBarDrawerToggle
{
    /**
     * The screen whose menu is invalidated; it is passed separately from the host activity the
     * superclass uses.
     */
    final HomeScreenActivity activity;

    HomeDrawerToggle(HomeScreenActivity homeScreenActivity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar)
    {
        super(hostActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        activity = homeScreenActivity;
    }

    @Override
    public final void onDrawerClosed(View view)
    {
        super.onDrawerClosed(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View view)
    {
        super.onDrawerOpened(view);
        activity.invalidateOptionsMenu();
    }
}
