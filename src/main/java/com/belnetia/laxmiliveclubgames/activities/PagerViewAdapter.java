/*
 * Supplies the main screen's pager with a newly built fragment for each page position.
 */
package com.belnetia.laxmiliveclubgames.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belnetia.laxmiliveclubgames.fragments.AndarBaharFragment;
import com.belnetia.laxmiliveclubgames.fragments.KalaynBazarFragment;
import com.belnetia.laxmiliveclubgames.fragments.LaxmiBazarFragment;
import com.belnetia.laxmiliveclubgames.fragments.MumbaiBazarFragment;

/**
 * The main screen's four pages, in the order of its tab labels: Laxmi, Mumbai, Kalyan, Andar Bahar.
 */
public class PagerViewAdapter extends FragmentPagerAdapter {

    PagerViewAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LaxmiBazarFragment();
            case 1:
                return new MumbaiBazarFragment();
            case 2:
                return new KalaynBazarFragment();
            // Position 3 falls here, and so does any other value not matched above, so Andar Bahar
            // is the catch-all page; getCount keeps the pager to positions 0 to 3.
            default:
                return new AndarBaharFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and the tab labels; raising it alone would show Andar
        // Bahar again on the new pages.
        return 4;
    }
}
