/*
 * Supplies a pager with fragments and their tab titles, held in two parallel lists. addFragment
 * fills both lists together, so position n pairs the nth fragment with the nth title.
 */
package com.dorrator.ui.joblist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class JobFragmentAdapter extends FragmentPagerAdapter{

    private ArrayList<Fragment> listFragments = new ArrayList<>();

    private ArrayList<String> lstFragmentTitle = new ArrayList<>();
    public JobFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists must grow in step, or getPageTitle returns the wrong title for a page.
     */
    public void addFragment(Fragment fragment, String title) {
        listFragments.add(fragment);
        lstFragmentTitle.add(title);
    }

    @Override
    public int getCount() {
        if (listFragments!=null){
            return listFragments.size();
        }

        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the number of added fragments throws IndexOutOfBoundsException
        // from the list.
        return listFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstFragmentTitle.get(position);
    }
}
