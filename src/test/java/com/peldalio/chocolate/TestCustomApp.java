/*
 * prepareDevice runs before super.onCreate, so everything CustomApp.onCreate does already meets
 * the replacement server and the mounted card.
 */
package com.peldalio.chocolate;

/**
 * The application Robolectric starts in tests and the start command (it picks "Test" + the manifest's
 * application class): prepares the device, then starts the app as it is.
 */
public class TestCustomApp extends CustomApp {

	@Override
	public void onCreate() {
		AppRun.prepareDevice();
		super.onCreate();
	}
}
