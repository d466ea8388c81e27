/*
 * Shows two tabbed pages, a download list and a file browser, with tab titles taken from a string
 * array. onCreate sets up the title bar, applies the day or night colors, then binds a pager
 * adapter to the tab view's ViewPager. The adapter builds both fragments once and returns them by
 * position. The back key reaches the default handling only when the current page's fragment
 * reports hasEditAction.
 */
package com.oa.eastfirst;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.ixrinix.BaseFragment;
import com.miraria.control.MyImageView;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.fragemnt.DownloadFragment;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.TabScrollView;
import com.oa.eastfirst.common.AppContext;

import net.micode.fileexplorer.FileViewActivity;

public class DownloadManageActivity extends BaseXINActivity {
	private RuleViewPager viewPager;
	private String[] titles;
	private DownloadPagerAdapter adapter;
	private TabScrollView tabScrollView;
	private TextView titleText;
	private MyImageView leftButton;
	private MyImageView rightButton;
	private View titleBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportSildingFinish(false);
		setContentView(R.layout.fos_decor_main);
		AppContext.register(this);
		tabScrollView = (TabScrollView) findViewById(R.id.tabscrollview);
		titleBar = findViewById(R.id.main_title);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(R.string.download_manage);
		leftButton = (MyImageView) findViewById(R.id.title_left);
		rightButton = (MyImageView) findViewById(R.id.title_right);
		leftButton.setImageResource(R.drawable.setting_back);
		leftButton.setVisibility(View.VISIBLE);
		// Must run after the title bar, title text and tab view are looked up, because it colors
		// all three.
		applyTheme();
		titles = getResources().getStringArray(R.array.download_titles);
		tabScrollView.setTabs(titles);
		viewPager = tabScrollView.getViewPager();
		// Lets the user swipe between the two pages as well as tapping the tabs.
		viewPager.setCanScroll(true);
		adapter = new DownloadPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		tabScrollView.setTabChangeListener(new TabScrollView.TabChangeListener() {
			public void onTabSelected(int position) {

			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// getItem returns the same instances the pager shows, so this checks the visible page.
		// Back is swallowed when the fragment is null or reports no edit action.
		BaseFragment fragment = (BaseFragment) adapter.getItem(viewPager.getCurrentItem());
		if (fragment != null && fragment.hasEditAction()) {
			super.onBackPressed();
		}
	}

	private void applyTheme() {
		// Chooses the colors from the shared night-mode flag once, when the screen is created.
		if (BaseApplication.isNightMode) {
			titleBar.setBackgroundResource(R.color.night_tab_background);
			tabScrollView.getTitleLayout().setBackgroundResource(R.color.night_tab_background);
			titleText.setTextColor(getResources().getColor(R.color.white_night));
			tabScrollView.setTabColors(getResources().getColor(R.color.white_night), Color.parseColor("#666666"),
					R.drawable.bg_fos_tab_shape);
		} else {
			titleBar.setBackgroundResource(R.color.bg_titlebar1);
			tabScrollView.getTitleLayout().setBackgroundResource(R.color.bg_titlebar1);
			titleText.setTextColor(getResources().getColor(R.color.white));
			tabScrollView.setTabColors(getResources().getColor(R.color.white), Color.parseColor("#80ffffff"),
					R.drawable.bg_fos_tab_shape);
		}
	}

	private class DownloadPagerAdapter extends FragmentPagerAdapter {
		Fragment downloadFragment, fileFragment;

		public DownloadPagerAdapter(FragmentManager fm) {
			super(fm);
			// Empties the manager's fragment list before the two fragments for this adapter are
			// created.
			if (fm.getFragments() != null) {
				fm.getFragments().clear();
			}
			// Both fragments are made once here and reused by every getItem call.
			downloadFragment = new DownloadFragment(DownloadManageActivity.this);
			fileFragment = new FileViewActivity();
		}

		@Override
		public int getCount() {
			// The page count follows the title array, but getItem serves only positions 0 and 1
			// and returns null for any other.
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return downloadFragment;
			} else if (position == 1) {
				return fileFragment;
			}
			return null;
		}
	}
}
