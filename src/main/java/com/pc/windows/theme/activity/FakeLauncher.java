/*
 * Empty activity with no layout or behaviour of its own.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;

public class FakeLauncher extends Activity {
}
