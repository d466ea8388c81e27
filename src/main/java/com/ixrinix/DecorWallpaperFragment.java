/*
 * Hosts a tabbed pager of wallpaper lists. onCreate loads the tab titles after the base setup, and
 * onCreateView binds a pager adapter to the ViewPager and links a TabPageIndicator to it. The
 * adapter creates two item fragments, for the new and hot categories, once per adapter instance
 * and returns them by position. The add action starts a crop flow through the DecorCenter
 * activity, whose result comes back under REQUEST_CROP.
 */
package com.ixrinix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miraria.R;
import com.oa.eastfirst.ui.widget.viewpagerindicator.TabPageIndicator;

public class DecorWallpaperFragment extends BaseFragment {

	String[] tabTitles;
	ViewPager viewPager;

	public DecorWallpaperFragment(FragmentManager fm) {
		super(fm);
	}

	public DecorWallpaperFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate because resources is set there.
		tabTitles = resources
				.getStringArray(R.array.decor_wallpaper_content_tabs);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fos_decor_theme, null);
		// Uses the manager captured in the base onCreate from getFragmentManager.
		WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter(
				fragmentManager);
		viewPager = (ViewPager) contentView.findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		final TabPageIndicator indicator = (TabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		return contentView;
	}

	/**
	 * Back does nothing here, while the other decor fragments close the DecorCenter.
	 */
	@Override
	public void onBack(Context caller) {
	}

	@Override
	public void onAddClick(Context caller) {
		// caller must be a DecorCenter. The crop result comes back under REQUEST_CROP.
		Intent cropIntent = DecorCenter.goCrop(caller, null);
		((DecorCenter) caller).startActivityForResult(cropIntent,
				DecorCenter.REQUEST_CROP);
	}

	@Override
	public int getHeaderIconRes() {
		return R.drawable.fos_dc_local;
	}

	class WallpaperPagerAdapter extends FragmentPagerAdapter {

		DecorWallpaperItemFragment newFragment;
		DecorWallpaperItemFragment hotFragment;

		public WallpaperPagerAdapter(FragmentManager fm) {
			super(fm);
			newFragment = new DecorWallpaperItemFragment(fm, "new");
			hotFragment = new DecorWallpaperItemFragment(fm, "hot");
		}

		/**
		 * getCount follows the title array length, but only positions 0 and 1 have fragments; any
		 * other position yields null.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return newFragment;
			} else if (position == 1) {
				return hotFragment;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the title array.
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}
	}
}
