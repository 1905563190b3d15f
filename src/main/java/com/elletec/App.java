/*
 * Starts ACRA crash reporting, in toast mode, before the rest of application start-up, and keeps a
 * static handle to the Application. LocaleSettings and LocationHelper use that handle to reach
 * preferences and system services without taking a Context.
 */
package com.elletec;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
		formKey = "YOUR_ACRA_FORM_KEY", 
		forceCloseDialogAfterToast = false,
		resToastText = R.string.crash_toast_text,
		mode = ReportingInteractionMode.TOAST)
public class App extends Application {
	private static App instance;
	
	@Override
	public void onCreate() {
		ACRA.init(this);
		super.onCreate();
		
		instance = this;
	}
	
	public static App getInstance() {
		return instance;
	}
}
