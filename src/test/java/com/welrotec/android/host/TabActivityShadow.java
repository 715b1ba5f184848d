package com.welrotec.android.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host: brings the real TabActivity back in place of Robolectric's bare one. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {
}
