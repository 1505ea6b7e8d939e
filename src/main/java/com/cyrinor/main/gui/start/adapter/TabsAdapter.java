package com.cyrinor.main.gui.start.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

import java.util.ArrayList;

/**
 * Keeps action bar tabs and ViewPager pages in step. Picking a tab moves the pager, and swiping
 * selects the tab.
 */
public class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener, ActionBar.TabListener {

	private final static String TAG = TabsAdapter.class.getName();

	// Class names of the tab fragments
	private final ArrayList<String> mTabs = new ArrayList<String>();
	/**
	 * Only the four-argument addTab fills mArgs. Its indices match mTabs only while every tab with
	 * args is added before any tab without.
	 */
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();
	private final ArrayList<String> mTabNames = new ArrayList<String>();

	private final ActionBar mActionBar;
	private final ViewPager mViewPager;

	private ActionBar.TabListener tabListener;

	public TabsAdapter(FragmentManager fMgr, ActionBar actionBar, ViewPager pager) {
		super(fMgr);
		mActionBar = actionBar;
		this.mViewPager = pager;
		// Registered before any tab exists, so the pager starts with zero pages.
		mViewPager.setAdapter(this);
		// By default the TabsAdapter itself is the tab listener
		tabListener = this;
	}

	public void addTab(Tab tab, Class<?> clss, String name, Bundle args) {
		mArgs.add(args);
		addTab(tab, clss, name);
	}

	/**
	 * Adds a tab to the action bar and the pager
	 * 
	 * @param tab
	 * @param clss
	 * @param name
	 */
	public void addTab(Tab tab, Class<?> clss, String name) {
		mTabs.add(clss.getName());
		// Each tab keeps the listener current at this call. setTabListener affects only tabs added
		// afterwards.
		mActionBar.addTab(tab.setTabListener(tabListener));
		mTabNames.add(name);
		notifyDataSetChanged();
	}

	/**
	 * Sets the tab listener
	 * <p>
	 * If the listener is not set the TabsAdapter will act as listener
	 * 
	 * @param listener
	 */
	public void setTabListener(TabListener listener) {
		tabListener = listener;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = null;
		try {
			// A missing entry leaves args null, so the fragment is instantiated without arguments.
			args = mArgs.get(position);
		} catch (IndexOutOfBoundsException e) {
			// list of args might be shorter or empty..
		}
		Fragment frag = Fragment.instantiate(mViewPager.getContext(), mTabs.get(position), args);
		return frag;
	}

	/*
	 * LISTENERS
	 */

	// PAGE LISTENER

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		;
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors a swipe in the action bar tab selection.
		mActionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		;
	}

	// TAB LISTENER

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		;
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		;
	}

	/**
	 * The page object is the fragment from getItem; the base class's ViewGroup form removes it and
	 * keeps its state.
	 */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		super.destroyItem((ViewPager) pager, position, view);
	}

}
