package com.rennelia.mosque.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Locationclass {

	private LocationManager locmanager;
	private volatile Address address = null;
	private volatile String addressFromMapQuest = null;
	private String url, locationstring;
	private Location location2;

	public String getaddress(double latitude, double longitude, Context context) {
		String address2;
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses;
		try {
			// Only latitudes from -90 to 90 reach the geocoder.
			if (latitude > 90 || latitude < -90) {
				Toast.makeText(context, "Invalid latitde or longitude",
						Toast.LENGTH_SHORT).show();
				address2 = "Address not found";
			} else {
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				// An empty result list throws here, which sends the lookup to the MapQuest
				// fallback.
				address2 = addresses.get(0).getAddressLine(0);

			}
			return address2;
		} catch (Exception e) {
			e.printStackTrace();
			url = "http://www.mapquestapi.com/geocoding/v1/reverse?key=YOUR_MAPQUEST_KEY&location="
					+ latitude + "," + longitude;
			addressFromMapQuest = null;
			new GetLocationFromMapQuest().start();
			int i = 0;
			// Waits for the worker thread, 1 ms per iteration.
			while (addressFromMapQuest == null && i < 5000) {
				// if it is waiting for too much time that is 5000 iterations (about 5 s).
				// it will skip.
				try {
					Thread.sleep(1);
				} catch (InterruptedException ie) {
					break;
				}
				i++;
			}
			return addressFromMapQuest == null ? "No address found"
					: addressFromMapQuest;
		}

	}

	// input string loc : it is an address
	public Address getlatlng(String loc, Context c) {
		List<Address> addresses;
		Geocoder geocoder = new Geocoder(c);
		try {
			addresses = geocoder.getFromLocationName(loc, 1);
			// Null is turned into an exception so the MapQuest fallback runs; an empty list fails
			// on get(0) and ends up there too.
			if (addresses == null) {
				throw new Exception();
			}
			return addresses.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			url = "http://www.mapquestapi.com/geocoding/v1/address?key=YOUR_MAPQUEST_KEY&location="
					+ Uri.encode(loc);
			address = null;
			new GetLocationFromMapQuest().start();
			int i = 0;

			// address is a shared field written by the worker thread, cleared above so that only
			// this call's result ends the wait (1 ms per iteration).
			while (address == null && i < 5000) {
				// if it is waiting for too much time that is 5000 iterations (about 5 s).
				// it will skip.
				try {
					Thread.sleep(1);
				} catch (InterruptedException ie) {
					break;
				}
				i++;
			}
			return address;

		}

	}

	public Location getlocation(Context c) {
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_LOW);
		cri.setPowerRequirement(Criteria.POWER_LOW);
		cri.setAltitudeRequired(false);
		cri.setBearingRequired(false);
		cri.setSpeedRequired(false);
		cri.setCostAllowed(false);
		Location location = null, location1, location2;
		gpsenabled(c);
		locmanager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// getBestProvider returns only enabled providers matching the criteria, or null when none
		// match.
		String provider = locmanager.getBestProvider(cri, true);

		if (provider != null) {
			// Updates are requested from the network provider whatever provider was picked; the
			// listener removes itself at the first fix, so this only helps fill the last-known cache.
			locmanager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					1, 5, new LocationListener() {
						@Override
						public void onStatusChanged(String provider,
								int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}

						@Override
						public void onLocationChanged(Location loc) {
							locmanager.removeUpdates(this);
						}
					});
		}
		// Gets here even when provider is null; then there is no best provider's last location.
		location = provider == null ? null : locmanager.getLastKnownLocation(provider);
		// only when the best provider has no last location, fall back to gps, then network
		if (location == null) {
			location1 = locmanager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location1 == null) {
				location2 = locmanager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				return location2;
			} else
				return location1;
		}
		return location;

	}

	public boolean gpsenabled(Context c) {
		boolean isgpsenabled = false;
		locmanager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

		isgpsenabled = locmanager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isgpsenabled) {

			isgpsenabled = true;
		} else {

			isgpsenabled = false;
		}
		if (!isgpsenabled) {
			Log.e("nt gps enable", "nt gps enabled");
		}
		return isgpsenabled;
	}

	/**
	 * Fetches the url field and writes its results into the outer address and addressFromMapQuest
	 * fields, which the calling methods poll.
	 */
	public class GetLocationFromMapQuest extends Thread {
		private HttpClient httpClient;

		@Override
		public void run() {

			Log.e("Error", "Error");
			try {
				httpClient = new DefaultHttpClient();

				HttpGet request = new HttpGet(url);

				HttpResponse response = httpClient.execute(request);

				InputStream inputStream = response.getEntity().getContent();

				StringBuilder locLatlngstring = new StringBuilder();
				InputStreamReader res = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(res);

				String line = reader.readLine();
				while (line != null) {
					locLatlngstring.append(line + "\n");
					line = reader.readLine(); // Reading line as per json object.
				}
				locationstring = locLatlngstring.toString();
				JSONObject jsonObjResult = new JSONObject(locationstring);
				JSONArray results = jsonObjResult.getJSONArray("results");

				// Only the first location of the first result is used; an empty array throws and
				// leaves both fields unchanged.
				JSONObject firstResult = results.getJSONObject(0);
				JSONArray locations = firstResult.getJSONArray("locations");

				JSONObject firstLocation = locations.getJSONObject(0);
				JSONObject latLng = firstLocation.getJSONObject("latLng");

				// The latLng pair fills address, and the street, adminArea4 and adminArea5Type
				// fields are joined with ", " into addressFromMapQuest.
				address = new Address(new Locale("English"));
				address.setLatitude(latLng.getDouble("lat"));
				address.setLongitude(latLng.getDouble("lng"));

				String addressText = firstLocation.getString("street") + ", ";
				addressText += firstLocation.getString("adminArea4") + ", ";
				addressText += firstLocation.getString("adminArea5Type");
				addressFromMapQuest = addressText;
				Log.e("Address", addressText);

			} catch (Exception e1) {
				Log.e("Error2", "Error2");
				e1.printStackTrace();
			}
		}
	}

}
