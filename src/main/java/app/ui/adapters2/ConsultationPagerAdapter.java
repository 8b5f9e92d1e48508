/*
 * Feeds a ViewPager the TemplateListFragment pages handed to the constructor. It keeps the
 * caller's list itself rather than a copy, so later changes to that list change what getCount and
 * getItem see.
 */
package app.ui.adapters2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import templates.TemplateListFragment;

public final class ConsultationPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TemplateListFragment> pages;

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // Positions outside the list give null instead of an IndexOutOfBoundsException.
        if ((position > -1) && (position < this.pages.size()))
            return this.pages.get(position);
        return null;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            // Only positions 0 to 4 have fixed titles. A sixth page or any later one falls back to
            // the superclass title, which is null by default.
            default:
                return super.getPageTitle(position);
            case 0:
                return "Questions";
            case 1:
                return "Diagnosis";
            case 2:
                return "Medicines";
            case 3:
                return "Tests";
            case 4:
                return "Advice";
        }

    }

    public ConsultationPagerAdapter(FragmentManager fragmentManager, ArrayList<TemplateListFragment> arrayList) {
        super(fragmentManager);

        this.pages = arrayList;
    }
}
