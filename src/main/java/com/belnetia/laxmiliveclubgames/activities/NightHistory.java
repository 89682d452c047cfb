/*
 * Night version of the history screen: it overrides three hooks of DayHistory to give the screen
 * title, the "night" history key and its own set of tabs.
 */
package com.belnetia.laxmiliveclubgames.activities;

import com.belnetia.laxmiliveclubgames.tabs.LaxmiNightFragment;
import com.belnetia.laxmiliveclubgames.tabs.MumbaiFragment;
import com.belnetia.laxmiliveclubgames.tabs.MyBettingsTabAdapter;

import java.util.ArrayList;

/**
 * Lists the user's bets of the past days in the night markets: Laxmi Night and Mumbai tabs.
 */
public class NightHistory extends DayHistory {

    @Override
    protected String getHistoryTitle() {
        return "Night History";
    }

    @Override
    protected String getHistoryOf() {
        return "night";
    }

    @Override
    protected void addTabs(MyBettingsTabAdapter adapter, ArrayList<String> laxmiRows, ArrayList<String> kmRows) {
        // Each tab wraps a new fragment through historyFragment with its own array key and rows:
        // laxmiRows go to the Laxmi Night tab and kmRows to the Mumbai tab.
        adapter.addFragment(historyFragment(new LaxmiNightFragment(), "night_array", laxmiRows), "Laxmi Night");
        adapter.addFragment(historyFragment(new MumbaiFragment(), "mumbai_array", kmRows), "Mumbai");
    }
}
