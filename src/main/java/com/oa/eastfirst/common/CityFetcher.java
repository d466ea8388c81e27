/*
 * Fetches the city list from the getcity page under Setting.WebRoot and relays the response text,
 * through a freshly built Dispatcher, to the listener stored by setCallback.
 */
package com.oa.eastfirst.common;

import android.content.Context;

import com.miraria.control.EventHub;
import com.miraria.mobiletool.Setting;

public class CityFetcher
{
	EventHub.EmptyListener callback;
	
	public void fetchCityList(Context context, boolean force)
	{
		ProgressHttpRequest pr = new ProgressHttpRequest(context, "");
		pr.load(Setting.WebRoot + "tools/getcity.aspx");
		EventHub eventHub = new EventHub();

		pr.setListener(eventHub.new EmptyListener()
		{
			@Override
			public void onEvent(EventHub.Event pEvent)
			{
				String data = pEvent.getValue().toString();
				
				EventHub.Dispatcher disp = new EventHub().new Dispatcher();
				// callback is read only when the response arrives, so a listener set after
				// fetchCityList is called is still the one notified.
				disp.addListener(callback);
				disp.dispatch(data);
			}
		});
	}
	
	public void setCallback(EventHub.EmptyListener callback) {
		this.callback = callback;
	}
	
}
