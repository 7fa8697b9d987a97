// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import android.app.Activity;

/** 显示 MapView 的 Activity */
public class MapActivity extends Activity {
}
