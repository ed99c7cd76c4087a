/*
 * Supplies the fragment pages and tab titles for a pager whose page set depends on the generator
 * mode stored in PrefStore. getCount reads the mode and caches it in modeType. getItem chooses
 * fragments from that cached value, so it follows whichever mode the latest getCount saw. The
 * title methods instead read the mode fresh from settings on every call. Because getItemPosition
 * returns POSITION_NONE, a notifyDataSetChanged rebuilds every page, which is how a mode change
 * swaps the whole set.
 */
package com.dalrono.livesinus.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.core.PrefStore;
import com.dalrono.livesinus.fragments.GenParamsPanelFragment;
import com.dalrono.livesinus.fragments.ModulationParamsFragment;
import com.dalrono.livesinus.fragments.AdditionalParamsFragment;
import com.dalrono.livesinus.fragment.BasicParamSetFragment;

public class ModePagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private PrefStore settings;
    /**
     * This holds only until the first getCount call overwrites it with the stored mode.
     */
    private String modeType = "GEN_MODE_TYPE_MANUAL";

    public ModePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        settings = new PrefStore(this.context);
    }

    // Pages are always recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard every existing fragment and ask getItem
        // again.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount reports two pages in this mode, so only positions 0 and 1 are shown: the
        // generator panel and the additional parameters.
        if (modeType.equals("GEN_MODE_TYPE_AUTO")) {
            switch (position) {
                case 0:
                    return GenParamsPanelFragment.newInstance(position + 1);
                case 1:
                    return AdditionalParamsFragment.newInstance(position + 1);
                case 2:
                    return BasicParamSetFragment.newInstance(position + 1);
            }
        } else if (modeType.equals("GEN_MODE_TYPE_MANUAL")) {
            switch (position) {
                case 0:
                    return GenParamsPanelFragment.newInstance(position + 1);
                case 1:
                    return ModulationParamsFragment.newInstance(position + 1);
                case 2:
                    return AdditionalParamsFragment.newInstance(position + 1);
                case 3:
                    return BasicParamSetFragment.newInstance(position + 1);
            }
        } else if (modeType.equals("GEN_MODE_TYPE_MANUAL_PRO")) {
            switch (position) {
                case 0:
                    return GenParamsPanelFragment.newInstance(position + 1);
                case 1:
                    return ModulationParamsFragment.newInstance(position + 1);
                case 2:
                    return AdditionalParamsFragment.newInstance(position + 1);
                case 3:
                    return BasicParamSetFragment.newInstance(position + 1);
            }
        } else {
            switch (position) {
                case 0:
                    return GenParamsPanelFragment.newInstance(position + 1);
                case 1:
                    return AdditionalParamsFragment.newInstance(position + 1);
            }
        }

        // Unmatched positions fall back to the additional page. Each newInstance gets the position
        // plus one, so position 1 passes 2.
        return AdditionalParamsFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // The mode is reread on every count, so getItem always uses the mode of the last count.
        modeType = new PrefStore(context).getCurrGenMode();

        // Unknown modes get two pages, the same as auto.
        switch (modeType) {
            case "GEN_MODE_TYPE_MANUAL_PRO":
            case "GEN_MODE_TYPE_MANUAL":
                return 4;
            case "GEN_MODE_TYPE_AUTO":
                return 2;
            case "GEN_MODE_TYPE_DEFAULT":
                return 0;
        }

        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 depend on the mode; positions 2 to 4 have fixed titles, and any
        // other position gets null.
        switch (position) {
            case 0:
                return getFirstTitle();
            case 1:
                return getSecondTitle();
            case 2:
                return context.getResources().getString(R.string.fragment_name_manual_additional);
            case 3:
                return "Basic";
            case 4:
                return "Session";
        }
        return null;
    }

    /**
     * Modes not listed here give an empty title.
     */
    private String getSecondTitle() {
        String title = "";
        switch (settings.getCurrGenMode()) {
            case "GEN_MODE_TYPE_AUTO":
                title = context.getResources().getString(R.string.fragment_name_manual_additional);
                break;
            case "GEN_MODE_TYPE_MANUAL":
            case "GEN_MODE_TYPE_MANUAL_PRO":
                title = context.getResources().getString(R.string.fragment_name_manual_modulation);
                break;
        }
        return title;
    }

    /**
     * For the default mode or any unlisted mode, the first tab title is empty.
     */
    private String getFirstTitle() {
        String title = "";
        switch (settings.getCurrGenMode()) {
            case "GEN_MODE_TYPE_AUTO":
                title = context.getString(R.string.fragment_name_auto);
                break;
            case "GEN_MODE_TYPE_MANUAL":
                title = context.getString(R.string.fragment_name_profi);
                break;
            case "GEN_MODE_TYPE_MANUAL_PRO":
                title = context.getString(R.string.fragment_name_manual_engineering);
                break;
        }

        return title;
    }

}
