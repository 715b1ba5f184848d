package com.welrotec.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host: brings the real TabHost.TabSpec back. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
