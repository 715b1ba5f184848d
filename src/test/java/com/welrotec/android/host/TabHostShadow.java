package com.welrotec.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host: brings the real TabHost, with its tab widget, back in place of Robolectric's bare one. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
