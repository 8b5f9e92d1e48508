/*
 * Serves a fixed list of fragments to a view pager, one page per fragment in list order, and gives
 * titles to the first two pages.
 */
package app.prescription.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class MedicinePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public MedicinePagerAdapter(FragmentManager fm, ArrayList<Fragment> frgs) {
        super(fm);
        this.fragments = frgs;
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position > -1 && position < this.fragments.size()) {
            return this.fragments.get(position);
        }
        return null;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        String title;
        // Only positions 0 and 1 have titles; every later page gets an empty title.
        if (position != 0) {
            if (position != 1) {
                title = "";
            } else {
                title = "RX IMAGE";
            }
        } else {
            title = "MEDICINES";
        }
        return title;
    }
}
