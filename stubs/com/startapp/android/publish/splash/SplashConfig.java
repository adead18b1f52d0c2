/*
 * Stand-in for the StartApp ad SDK's splash settings, which is not rebuilt here: no splash is
 * shown, so the settings are taken and dropped.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme { ASHEN_SKY }

	public enum Orientation { PORTRAIT }

	public void setTheme(Theme theme) {
	}

	public void setAppName(String appName) {
	}

	public void setLogo(int logo) {
	}

	public void setOrientation(Orientation orientation) {
	}

}
