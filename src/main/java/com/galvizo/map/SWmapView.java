/*
 * Map screen that shows a destination taken from intent extras, marks both it and the device's
 * located position, and draws a route between them on request. onCreate parses the extras,
 * resolves the current city and adds a navigation button to the title bar. It then centres the map
 * on the destination and adds the marker overlay and an address popup. The package-level fields
 * are shared state for the helper classes: RouteClickListener calls searchRoute, RouteCalcTask
 * computes the route off the main thread, and RouteHandler updates the overlays, popup and dialog
 * on the main thread.
 */
package com.galvizo.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.RouteMessageHandler;
import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;

import java.util.List;

public class SWmapView extends MapActivity implements RouteMessageHandler {
	
	protected MapView mapView = null;
	protected MapController mapController;
	/**
	 * These GeoPoints hold coordinates in millionths of a degree.
	 */
	protected GeoPoint myPoint = null;
	protected GeoPoint destPoint = null;
	
	protected String address;
	protected Double latitude;
	protected Double longitude;
	protected String road;
	
	View popupView;
	private TextView popupText;
	
	/**
	 * Toggled by MarkerOverlay and RouteHandler; true means the next tap on the destination shows
	 * the popup.
	 */
	boolean popupPending = true;
	
	private boolean ready = true;
	
	/**
	 * Compared by RouteClickListener, which routes only when both are non-empty and equal.
	 */
	String city = "";
	String currentCity = "";
	
	/**
	 * Created during field initialisation, while the activity is being built on the main thread,
	 * so its messages are handled on that thread.
	 */
	Handler handler = new RouteHandler(this);
    /**
     * Written by the route thread and read by RouteHandler after message 2002.
     */
    List routes;
    RouteOverlay routeOverlay;
    
    Point myPixel;
    Point destPixel;
    
    ProgressDialog progressDialog;
    
    MarkerOverlay markerOverlay;
	
	/**
	 * 根据经纬度获取所在城市
	 */
	private String getCityName(double latitude, double longitude){
		String terry ="";
		Geocoder gc = new Geocoder(SWmapView.this);
		List<Address> addrList = null;
		try {
			addrList = gc.getFromLocation(latitude, longitude, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if((addrList !=null) && (addrList.size()>0)){
			for(int i=0;i<addrList.size();i++){
				Address add = addrList.get(i);
				terry +=add.getLocality();
			}
		}
		return terry;
	}
	
	/**
	 * Performs the same lookup as getCityName, but can be called from other classes with any
	 * context.
	 */
	public static String lookupCityName(double latitude, double longitude, Context ctx){
		String terry ="";
		Geocoder gc = new Geocoder(ctx);
		List<Address> addrList = null;
		try {
			addrList = gc.getFromLocation(latitude, longitude, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if((addrList !=null) && (addrList.size()>0)){
			for(int i=0;i<addrList.size();i++){
				Address add = addrList.get(i);
				terry +=add.getLocality();
			}
		}
		return terry;
	}
	

	public final void searchRoute(GeoPoint start, GeoPoint end)
    {
        // The dialog is indeterminate and cancelable; once it is cancelled, RouteCalcTask no
        // longer posts its result.
        progressDialog = ProgressDialog.show(this, null, "正在获取线路", true,
                true);
        Route.FromAndTo fromAndTo = new Route.FromAndTo(start, end);
        Runnable runnable = new RouteCalcTask(this, fromAndTo);
        new Thread(runnable).start();
    }
	
	public final void showToast(String msg)
	{
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mapview);

		Intent intent = getIntent();	
		
		address = intent.getStringExtra("address");  
		city = intent.getStringExtra("city");
		// The coordinates arrive as strings under these keys; a missing or non-numeric value makes
		// Double.valueOf throw.
		latitude = Double.valueOf(intent.getStringExtra("contactor"));	
		longitude = Double.valueOf(intent.getStringExtra("seat_num"));
		road = intent.getStringExtra("road");
		
		//获取当前定位的城市名字
		currentCity =StockUtil.currentCity.equals("") ? getCityName(StockUtil.locatedLatitudeE6 / 1E6, StockUtil.locatedLongitudeE6 / 1E6).trim() : StockUtil.currentCity;
		
		//页面设置
		TextView text = (TextView)findViewById(R.id.title_text);
		text.setGravity(Gravity.CENTER);
		text.setText(road);
		
		LinearLayout title = (LinearLayout)this.findViewById(R.id.title_cxgpcontent);
		title.removeAllViews();
		title.setPadding(1, -2, 0, 0);
		
		Bitmap bitmap = ((BitmapDrawable) SWmapView.this.getResources().getDrawable(R.drawable.titlebar_background)).getBitmap();
		
		Button button = new Button(this);
		// The button is as tall as the title bar background bitmap minus the d7dip dimension.
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, bitmap.getHeight()-this.getResources().getDimensionPixelSize(R.dimen.d7dip)));
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		SpannableString spannableString = new SpannableString("导 航");
		StyleSpan _style = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(_style, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		button.setText(spannableString);
		button.setTextSize(16);
		button.setBackgroundResource(R.drawable.shape12);
		title.addView(button);
		title.invalidate();
		button.setOnClickListener(new RouteClickListener(this));
		
		// The located position is already stored in millionths of a degree, so it needs no
		// scaling.
		myPoint = new GeoPoint(StockUtil.locatedLatitudeE6,StockUtil.locatedLongitudeE6);
		
		mapView =(MapView)findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		
		mapController = mapView.getController();
		// Degrees are scaled by 1E6 and truncated, e.g. 31.2304 becomes 31230400.
		destPoint = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
		mapController.setCenter(destPoint);
		mapController.setZoom(13);
		
		markerOverlay = new MarkerOverlay(SWmapView.this);
		// The overlay is kept in a field so that ClearOverlayTask can remove it.
		mapView.getOverlays().add(markerOverlay);
		
		if(popupView == null){
			int y = 0;
			int popuploadWidth = 0;
			int screenWidth = CStock.instance.getScreenWidth();
			int screenHeight = CStock.instance.getScreenHeight();
			
			// Popup width and offset y depend on screen size, and both limits of a branch must
			// hold. A 480x960 screen therefore fails the third branch and gets width 400 and
			// offset 120.
			if(screenWidth <= 240 && screenHeight <= 400){
				popuploadWidth = 100;
				y = 30;
			}else if(screenWidth <= 320 && screenHeight <= 500){
				popuploadWidth = 160;
				y = 40;
			}else if(screenWidth <= 480 && screenHeight <= 900){
				popuploadWidth = 240;
				y = 60;
			}else if(screenWidth <= 800 && screenHeight <= 1100){
				popuploadWidth = 400;
				y = 120;
			}else{
				popuploadWidth = 300;
				y = 0;
			}
			
			popupView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
			popupText = (TextView)popupView.findViewById(R.id.tv_popu);
			// The popup is anchored to destPoint with offsets 0 - y and 5 and bottom-centre
			// alignment, so it follows the destination as the map moves.
			mapView.addView(popupView, new MapView.LayoutParams(
				popuploadWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				destPoint,
				0 - y,
				5,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			
			popupView.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams textParams = popupText.getLayoutParams();
			// The text is kept 20 pixels narrower than the popup.
			textParams.width = popuploadWidth - 20;
			
			popupText.setText(road+","+address);
			popupText.setFocusable(true);
		}
	}
	
	/* 覆盖物被点击，在这里响应。 */
	@Override
	public boolean onRouteEvent(MapView mapView, RouteOverlay overlay,
			int type, int index) {
		return false;
	}
	
	/* 覆盖物被拖动，可以在这里得知起终点调整后的位置，提供此功能以响应某些应用场景。 */
    @Override
    public void onDrag(MapView mapview, RouteOverlay overlay, int index,
            GeoPoint geopoint)
    {
    	
    }
    
    /* 覆盖物被拖动开始。 */
    @Override
    public void onDragBegin(MapView mapview, RouteOverlay overlay, int index,
            GeoPoint geopoint)
    {
    	
    }
    
    /* 覆盖物拖动结束。 */
    @Override
    public void onDragEnd(MapView mapview, RouteOverlay overlay, int index,
            GeoPoint geopoint)
    {
    	
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without reaching super; only back does anything, by calling
		// onBackPressed.
		if (KeyEvent.KEYCODE_BACK== keyCode){
			onBackPressed();
        }
		return false;
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}
}
