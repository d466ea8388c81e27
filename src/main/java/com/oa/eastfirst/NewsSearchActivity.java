/*
 * Shows a search screen built in code. The "type" extra, 0 when absent, is read before the
 * SearchView is created and is passed to it, and then the day theme and a visible back button are
 * applied. Both the back button and system back close the page with a slide to the right.
 * Returning from a request with code RESPONSECODE3 redraws the search results.
 */
package com.oa.eastfirst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.adapter.NewsSearchAdapter;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.ui.widget.SearchView;

public class NewsSearchActivity extends BaseXINActivity {

	SearchView searchView;

	/**
	 * In decimal, 0x1e is 30 and 0x28 is 40.
	 */
	public static final int RESPONSECODE2 = 0x1e;

	public static final int RESPONSECODE3 = 0x28;

	int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentType();
		searchView = new SearchView(this);
		setContentView(searchView);
		AppContext.register(this);
		searchView.setSearchType(searchType);
		searchView.applyDayTheme();
		searchView.leftButton.setVisibility(View.VISIBLE);
		setupBackButton();

	}

	private void setupBackButton(){
		searchView.leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void readIntentType(){
		searchType = getIntent().getIntExtra("type", 0);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code RESPONSECODE3 triggers the refresh. The view and its adapter are each
		// checked for null before notifyDataSetChanged.
		if (requestCode == RESPONSECODE3) {
			// 刷新

			if (searchView != null) {
				NewsSearchAdapter adapter = searchView.getSearchAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
