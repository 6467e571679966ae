// Stand-in for the Baidu location SDK's LocationClient: no device location. start() and requestLocation()
// report, on the main thread, the city and district a run set with LocationClient.setLocation (null until set)
// to the registered listeners, until they are unregistered.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static String city;
	private static String district;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	// Hook for a run or test: the place every later report gives, e.g. setLocation("北京市", "海淀区").
	public static synchronized void setLocation(String newCity, String newDistrict) {
		city = newCity;
		district = newDistrict;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is stored but never read: no scan span makes reports repeat, unlike the real
	 * client.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		requestLocation();
	}

	// Reports come only on start() and requestLocation(), so there is nothing to stop.
	public void stop() {
	}

	public int requestLocation() {
		final BDLocation location;
		synchronized (LocationClient.class) {
			location = new BDLocation(city, district);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
