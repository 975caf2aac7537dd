package com.cyvetix.cultour.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvetix.cultour.fragment.VrItemFragment;
import com.cyvetix.cultour.model.VrCultureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of the VR page: one VrItemFragment per culture type, titled with the type's name.
 */
public class VrCulturePagerAdapter extends FragmentStatePagerAdapter {

    private final List<VrCultureBean> cultures = new ArrayList<>();

    public VrCulturePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the culture types (null clears them) and rebuilds the pages.
     */
    public void setData(List<VrCultureBean> list) {
        cultures.clear();
        if (list != null) {
            cultures.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return VrItemFragment.newInstance2(cultures.get(position).getID());
    }

    @Override
    public int getCount() {
        return cultures.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cultures.get(position).getATTRNAME();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
