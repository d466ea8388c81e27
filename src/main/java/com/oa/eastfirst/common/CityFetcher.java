package com.oa.eastfirst.common;

import android.content.Context;

import com.miraria.mobiletool.Setting;

public class CityFetcher
{
	EventHub.NoOpEventHandler callback;
	
	public void fetchCityList(Context context, boolean force)
	{
		ProgressHttpRequest pr = new ProgressHttpRequest(context, "");
		pr.load(Setting.WebRoot + "tools/getcity.aspx");
		EventHub eventHub = new EventHub();

		pr.setListener(eventHub.new NoOpEventHandler()
		{
			@Override
			public void onEvent(EventHub.Event pEvent)
			{
				String data = pEvent.getData().toString();
				
				EventHub.EventDispatcher disp = new EventHub().new EventDispatcher();
				// callback is read when the response arrives, so setCallback may still be called
				// after fetchCityList. A fresh dispatcher per response means only this callback is
				// notified.
				disp.addListener(callback);
				disp.fire(data);
			}
		});
	}
	
	public void setCallback(EventHub.NoOpEventHandler callback) {
		this.callback = callback;
	}
	
}
