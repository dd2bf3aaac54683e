/*
 * Shows five swipeable info pages in a ViewPager, each a GeneralInfoPageFragment built for its
 * index, under a tab strip titled from the general_info_tabs string array. onCreate loads those
 * titles into the tabs field before attaching the adapter, which reads them whenever a title is
 * needed. Choosing an action-bar tab moves the pager to that tab's position.
 */
package com.rennelia.mosque.activityui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.rennelia.irchad.R;
import com.rennelia.mosque.uiadapter.GeneralInfoPageFragment;

public class GeneralInfoActivity extends FragmentActivity implements
ActionBar.TabListener {

/**
 * This is the fixed page count the adapter reports. general_info_tabs needs at least this many
 * entries, or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
private static final int NUM_PAGES = 5;
/**
 * The pager widget, which handles animation and allows swiping horizontally
 * to access previous and next pages.
 */ 
private ViewPager mPager;

/**
 * The pager adapter, which provides the pages to the view pager widget.
 */
private PagerAdapter mPagerAdapter;
private ActionBar actionBar;
private String[] tabs;
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.general_info);
	actionBar = getActionBar();
	
	tabs = getResources().getStringArray(R.array.general_info_tabs);
	getActionBar().setTitle(R.string.home);
	getActionBar().setDisplayShowHomeEnabled(false);
	getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(164, 202, 199)));
  // Instantiate a ViewPager and a PagerAdapter.
  mPager = (ViewPager) findViewById(R.id.pager);
  mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
  mPager.setAdapter(mPagerAdapter);
  mPager.setOnPageChangeListener(
		         new ViewPager.SimpleOnPageChangeListener() {
		             @Override
		             public void onPageSelected(int position) {
		             }
		         });
  
  PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.tabstrip);
  // Lays the tab titles out right to left. setTextDirection needs API 17, which the TargetApi
  // annotation on onCreate covers.
  pagerTabStrip.setTextDirection(View.TEXT_DIRECTION_RTL);
  pagerTabStrip.setTabIndicatorColor(0xaaffaa);
	
}
private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
    
    @Override
    public String getPageTitle(int position) {
        // Position runs from 0 to NUM_PAGES - 1, so page 2 takes the third string of
        // general_info_tabs.
        return tabs[position];
    }

    @Override
    public Fragment getItem(int position) {
        return GeneralInfoPageFragment.create(position);
    }

}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	
	// Every item except submit, including the Up button enabled in onCreate, leaves through back
	// navigation. Returning true marks all items as handled.
	switch (item.getItemId()) {
		case R.id.submit:
			break;

		default:
			super.onBackPressed();
			break;
	}
	return true;
}
@Override
public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	
}
@Override
public void onTabSelected(ActionBar.Tab selectedTab, FragmentTransaction arg1) {
	// Keeps the pager in step with the chosen tab by index.
	mPager.setCurrentItem(selectedTab.getPosition());
	
}
@Override
public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	
}
}
