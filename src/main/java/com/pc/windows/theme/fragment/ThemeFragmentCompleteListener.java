/*
 * When the task succeeds, activates the fetched Remote Config values. In every case it then shows
 * the string stored under the key url, so a failed task shows the values that were already active.
 */
package com.pc.windows.theme.fragment;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class ThemeFragmentCompleteListener implements OnCompleteListener<Void> {
	final ThemeFragment themeFragment;
	final String url;
	final boolean isThemeActivity;

	ThemeFragmentCompleteListener(ThemeFragment themeFragment, String url,
			boolean isThemeActivity) {
		this.themeFragment = themeFragment;
		this.url = url;
		this.isThemeActivity = isThemeActivity;
	}

	@Override
	public void onComplete(@NonNull Task<Void> task) {
		FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		if (task.isSuccessful())
			config.activate();
		themeFragment.showItems(config.getString(url), url, isThemeActivity);
	}
}
