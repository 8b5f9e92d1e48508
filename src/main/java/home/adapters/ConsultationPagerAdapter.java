/*
 * Supplies a fixed list of consult-list fragments to the pager and titles the first three tabs. It
 * uses upcoming, scheduled and summarized wording when the PriorityFlow preference is set, and
 * pending, ongoing and closed wording otherwise.
 */
package home.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quatevio.doctors.consult.screens.ConsultListFragment;

import app.preferences.SecurePrefs;

import java.util.List;

public final class ConsultationPagerAdapter extends FragmentPagerAdapter {
    List<ConsultListFragment> screens;

    public ConsultationPagerAdapter(FragmentManager fragmentManager, List<ConsultListFragment> list) {
        super(fragmentManager);
        // Held as given; its size is the page count and its order is the tab order.
        this.screens = list;
    }

    @Override
    public final int getCount() {
        return this.screens.size();
    }

    @Override
    public final Fragment getItem(int i) {
        return this.screens.get(i);
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        String str;
        // Returned for any position beyond the first three tabs.
        String str2 = "";
        if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
            if (i == 0) {
                str = "UPCOMING";
                return str;
            } else if (i == 1) {
                str = "SCHEDULED";
                return str;
            } else if (i != 2) {
                return str2;
            } else {
                str = "SUMMARIZED";
                return str;
            }
        } else if (i == 0) {
            str = "PENDING";
            return str;
        } else if (i == 1) {
            str = "ONGOING";
            return str;
        } else if (i != 2) {
            return str2;
        } else {
            str = "CLOSED";
            return str;
        }
    }
}
