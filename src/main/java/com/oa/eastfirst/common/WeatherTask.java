/*
 * Loads a weather forecast for one city, parses it into WeatherInfo rows and reports the outcome
 * to a Handler as MSG_DONE or MSG_ERROR. doInBackground only builds the request URL and starts the
 * load. The response arrives in the listener set up by the constructor, which strips title tags,
 * appends "|city" and hands the text to handleCommand. On success the rows go to the static
 * WeatherSearchHeader.weatherList. The given widget is then refreshed or, without one, a
 * com.dftt.WEATHER broadcast is sent. iconForWeather maps a condition text to a drawable.
 */
package com.oa.eastfirst.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.dorlatra.wifi.R;
import com.miraria.control.EventHub;
import com.oa.eastfirst.view.WeatherSearchHeader;

import java.util.ArrayList;

public class WeatherTask extends AsyncTask<Void, Void, Integer> {
	private static final String TAG = "GetWeatherTask";
	private static final boolean DEBUG = false;
	private Context context;
	private AQuery query;
	private int attempt;
	Handler handler;
	String city;
	public final static int MSG_ERROR = 16;
	/**
	 * Sent when handleCommand stores a list; MSG_ERROR covers an empty or malformed response and
	 * any exception.
	 */
	public final static int MSG_DONE = 17;
	private ProgressHttpRequest progressRequest;
	private WeatherSearchHeader widget;

	public WeatherTask(final Context context, Handler handler, String city, int attempt,
			WeatherSearchHeader widget) {
		this.context = context;
		this.handler = handler;
		this.city = city;
		this.attempt = attempt;
		this.query = new AQuery(context);
		this.widget = widget;
		// The listener is attached here, before doInBackground calls load, so the response always
		// has a receiver.
		progressRequest = new ProgressHttpRequest(context, context.getString(R.string.GettingWeather));
		EventHub eventHub = new EventHub();
		progressRequest.setListener(eventHub.new EmptyListener() {
			@Override
			public void onEvent(EventHub.Event pEvent)
			{
				try
				{
					String text = pEvent.getValue().toString();
					text = text.replace("<title>", "");
					// Since every title tag is removed, text from this listener can only reach
					// handleCommand through its "cmd:" branch.
					text = text.replace("</title>", "");
					
					// An empty response gets no suffix, so handleCommand receives "" and returns
					// MSG_ERROR.
					if(!TextUtils.isEmpty(text)){
						//末尾追加城市名,解析时作为城市字段
						text = text + "|" + WeatherTask.this.city;
					}
					
					// The message's what is MSG_DONE or MSG_ERROR, as chosen by handleCommand.
					handler.sendEmptyMessage(handleCommand(text));
				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}
		});
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		try
		{
			// The attempt number and the URL-encoded city go into the query string.
			String base_url = "http://www.weather-service.example/Tools/GetWeather.aspx?try=" + attempt
					+ "&mobile=YOUR_MOBILE_ID&city=" + StringUtils.encode(city) + "&info=88";
			progressRequest.setMessage(String.format(context.getString(R.string.GettingWeather), city));
			progressRequest.load(base_url);
		}
		catch (Exception e)
		{
			handler.sendEmptyMessage(MSG_ERROR);
		}

		// The result is always 0; success or failure reaches the caller only through the handler.
		return 0;
	}

	/**
	 * Returns MSG_DONE only when at least one forecast row parses, otherwise MSG_ERROR.
	 * For example, "cmd:a,b,c,d,e,f|X" yields the rows "a,b,c,d,e,f" and "X", with X taken as the
	 * city.
	 */
	public int handleCommand(String text)
	{
		int ret = MSG_ERROR;
		if ((text.startsWith("<title>cmd:") || (text.startsWith("cmd:") && text.indexOf("|") != -1)))
		{
			// substring(4) drops "cmd:", and splitting on '|' puts the appended city name last.
			ArrayList<WeatherInfo> list = parseWeatherItems(text.substring(4).split("\\|"));
			if (list != null)
			{
				WeatherSearchHeader.weatherList = list;
				if (widget != null)
				{
					widget.refreshWeather();
				}
				else
				{
					Intent intent = new Intent("com.dftt.WEATHER");
					context.sendBroadcast(intent);
				}
				ret = MSG_DONE;
			}
		}
		return ret;
	}

	public static ArrayList<WeatherInfo> parseWeatherItems(String[] rows)
	{
		ArrayList<WeatherInfo> list = new ArrayList<WeatherInfo>();
		if (rows != null && rows.length > 0)
		{
			// The last row serves as the city name, but it is still split in the loop below and
			// becomes a row only if it has six fields.
			String cityName = rows[rows.length - 1];
			if (cityName == null)
			{
				cityName = "";
			}
			for (int i = 0; i < rows.length; i++)
			{
				String[] cols = rows[i].split(",");
				// Rows with any other number of comma-separated fields are skipped.
				if (cols != null && cols.length == 6)
				{
					String wind = ProgressHttpRequest.formatValue(cols[5]);

					WeatherInfo weatherInfo = new WeatherInfo();
					weatherInfo.city = new String(cityName);
					weatherInfo.date = cols[0];
					weatherInfo.weather = cols[2];
					weatherInfo.week = cols[1];
					weatherInfo.tempHigh = cols[3];
					weatherInfo.tempLow = cols[4];
					// The range is low then high, so "d,w,x,25,18,f" gives "18~25" followed by the
					// degree string.
					weatherInfo.temperature = cols[4] + "~" + cols[3] + AppContext.getString(R.string.degree_icon);
					weatherInfo.wind = wind;
					weatherInfo.iconRes = WeatherTask.iconForWeather(cols[2]);
					list.add(weatherInfo);

				}
			}
		}

		// An input with no usable rows returns null, which handleCommand treats as failure.
		return list.size() < 1 ? null : list;
	}

	/**
	 * Lowercases both arguments and checks whether key contains search; iconForWeather passes the
	 * condition text as key.
	 */
	public static boolean containsIgnoreCase(String search, String key)
	{
		key = key.toLowerCase();
		search = search.toLowerCase();
		return key.indexOf(search) != -1;
	}

	public static int iconForWeather(String s)
	{
		int ret = R.drawable.fos_weather_weather_duoyun;
		// The branches are tested in order and the first match wins, so "Sunny, cloudy later" gets
		// the sunny icon because "sun" is tested before "cloud".
		if (s.equals("晴") || containsIgnoreCase("sun", s) || containsIgnoreCase("clear", s)
				|| containsIgnoreCase("fine", s))
		{
			ret = R.drawable.fos_weather_weather_qing;
		}
		else if (s.equals("阴") || containsIgnoreCase("cloud", s))
		{
			ret = R.drawable.fos_weather_weather_yin;
		}
		else if (s.equals("雾") || containsIgnoreCase("fog", s))
		{
			ret = R.drawable.fos_weather_weather_wu;
		}
		else if (s.equals("多云"))
		{
			ret = R.drawable.fos_weather_weather_duoyun;
		}
		else if (s.equals("多云转晴"))
		{
			ret = R.drawable.fos_weather_weather_duoyuntoqing;
		}
		else if (s.equals("晴转多云"))
		{
			ret = R.drawable.fos_weather_weather_qingtoduoyun;
		}
		else if (s.equals("多云转阴"))
		{
			ret = R.drawable.fos_weather_weather_yintoduoyun;
		}
		else if (s.equals("小雨") || s.equals("中雨转小雨") || containsIgnoreCase("rain", s))
		{
			ret = R.drawable.fos_weather_weather_xiaoyu;
		}
		else if (s.equals("小到中雨") || s.equals("小雨转中雨") || s.equals("阵雨转中雨")
				|| containsIgnoreCase("shower", s))
		{
			ret = R.drawable.fos_weather_weather_xiaotozhongyu;
		}
		else if (s.equals("中雨"))
		{
			ret = R.drawable.fos_weather_weather_zhongyu;
		}
		else if (s.equals("阵雨"))
		{
			ret = R.drawable.fos_weather_weather_zhenyu;
		}
		else if (s.equals("大雨") || s.equals("暴雨"))
		{
			ret = R.drawable.fos_weather_weather_dayu;
		}
		else if (s.equals("阴转小雨") || s.equals("多云转小雨"))
		{
			ret = R.drawable.fos_weather_weather_yintoxiaoyu;
		}
		else if (s.equals("小雪") || containsIgnoreCase("snow", s))
		{
			ret = R.drawable.fos_weather_weather_xiaoxue;
		}
		else if (s.equals("小到中雪") || s.equals("中雪") || s.equals("阵雪") || s.equals("大雪")
				|| s.equals("暴雪"))
		{
			ret = R.drawable.fos_weather_weather_zhongxue;
		}
		else if (s.equals("雨夹雪"))
		{
			ret = R.drawable.fos_weather_weather_yujiaxue;
		}
		else if (s.indexOf("雷") != -1)
		{
			ret = R.drawable.fos_weather_weather_lei;
		}
		else if (s.indexOf("雨") != -1)
		{
			ret = R.drawable.fos_weather_weather_zhongyu;
		}
		else if (s.indexOf("雪") != -1)
		{
			ret = R.drawable.fos_weather_weather_zhongxue;
		}
		else if (s.indexOf("云") != -1)
		{
			ret = R.drawable.fos_weather_weather_duoyun;
		}
		else
		{
			// Every branch assigns ret, so the initial value is always replaced; text that matches
			// nothing gets this icon.
			ret = R.drawable.fos_weather_weather_qing;
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer value) {
		handleResult(value);
	}

	/**
	 * onPostExecute routes through this method so a subclass can override it; here it only calls
	 * AsyncTask's default.
	 */
	protected void handleResult(Integer value){
		super.onPostExecute(value);
	}
}
