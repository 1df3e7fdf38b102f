/*
 * Fetches the current weather for the device's last known coarse location from the OpenWeatherMap
 * API on a background thread. It picks a low-power enabled provider, builds the request from
 * latitude and longitude, reads the whole response, and parses the first weather entry's icon and
 * the main temperature. The results go into static fields, so every instance and other classes
 * share the latest values. The returned Long only reports success or the kind of failure.
 */
package com.velnonex.pebble.squaresNotificator;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAsyncTask  extends AsyncTask<URL, Integer, Long> {

	/******************************************************************************************************/
	/************																			    ******************/
	/************										VARIABLES								******************/
	/**************																	    ****************/
	/************************************************************************************************************/
	private Context context						= null;
	/**
	 * Latest temperature in whole degrees Celsius; a failed fetch leaves the previous value in
	 * place.
	 */
	public static long temp						= 0;
	public static long icon						= 0;
	public static Date timestamp				= null;
	/**
	 * Set to true after a successful parse; nothing in this class resets it.
	 */
	public static boolean updated				= false;

	/************************************************************************************************************/
	/************																			  ********************/
	/************									 CONSTRUCTEUR								  ********************/
	/**************																	      ******************/
	/**************************************************************************************************************/

	public WeatherAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Long doInBackground(URL... params) {
		try {
			final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			final Criteria criteria = new Criteria();

			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);

			// Passing true limits the choice to enabled providers; a null result is logged in the
			// else branch.
			String provider = locationManager.getBestProvider(criteria, true);

			if (provider != null) {
				Location location = locationManager.getLastKnownLocation(provider);
				String urlstring = "http://api.openweathermap.org/data/2.5/weather?lat=" + location.getLatitude() + "&lon="
						+ location.getLongitude() + "&APPID=YOUR_OPENWEATHERMAP_APP_ID";
				URL url = new URL(urlstring);
				InputStream inputStream = url.openStream();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReaderr = new BufferedReader(inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String ligneLue = bufferedReaderr.readLine();
				while (ligneLue != null) {
					// The appended space and newline are whitespace to the JSON parser, so they do
					// not affect parsing.
					stringBuilder.append(ligneLue + " \n");
					ligneLue = bufferedReaderr.readLine();
				}
				bufferedReaderr.close();
				String res = stringBuilder.toString();
				JSONObject jObj = new JSONObject(res);
				JSONArray jArr = jObj.getJSONArray("weather");

				JSONObject JSONWeather = jArr.getJSONObject(0);
				icon = iconCodeFromWeatherIcon(JSONWeather.getString("icon"));
				JSONObject JSONMain = jObj.getJSONObject("main");
				// The API reports kelvin: for example, 293.65 - 273.15 = 20.5, which Math.round
				// turns into 21.
				temp = Math.round(JSONMain.getDouble("temp") - 273.15);
				timestamp = new Date();
				updated = true;
			}
			else
			{
				Log.e("Squares.WeatherAsyncTask", "No location provider found!");
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			// The codes are -1 for I/O errors, -2 for malformed JSON or missing fields, and -3 for
			// anything else. The method returns 0 otherwise, including when no provider was found.
			return -1L;
		}
		catch (JSONException e) {
			e.printStackTrace();
			return -2L;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -3L;
		}

		return 0L;
	}

	/**
	 * Matches only the two-digit prefix, so the trailing letter is ignored. For example, "10d"
	 * gives 1 and "50n" gives 3, while any unlisted prefix stays -1.
	 */
	private long iconCodeFromWeatherIcon(String weatherIcon) {
		long iconCode = -1;
		if (weatherIcon.startsWith("01") || weatherIcon.startsWith("02")) {
			iconCode = 0;
		} else if (weatherIcon.startsWith("03") || weatherIcon.startsWith("04") || weatherIcon.startsWith("50")) {
			iconCode = 3;
		} else if (weatherIcon.startsWith("09") || weatherIcon.startsWith("10") || weatherIcon.startsWith("11")) {
			iconCode = 1;
		} else if (weatherIcon.startsWith("13")) {
			iconCode = 2;
		}

		return iconCode;
	}
}
