package cn.galvizo;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.RouteOverlay;
import com.galvizo.map.MarkerOverlay;
import com.galvizo.map.SWmapView;
import com.galvizo.ui.CBlockCellNet;
import com.galvizo.ui.SwCBlockSalesNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages of 系统设置 → 其它 in this area: the sales branches (营业网点) from the web stand-in's
 * branch table, a branch's map, and the phone website (手机网站).
 */
@RunWith(RobolectricTestRunner.class)
public class OthersTabTest {

	static ListView list() {
		return (ListView) Ui.screen().findViewById(R.id.lv_info);
	}

	/** The names in the branch list. */
	static List<String> branches() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list() != null && i < list().getChildCount(); i++) {
			names.add(((TextView) list().getChildAt(i).findViewById(R.id.tv_road)).getText().toString());
		}
		return names;
	}

	/**
	 * From the home screen to the sales branches, the phone at `latitude`, `longitude` (as the
	 * network locates it).
	 */
	static CStock openBranches(double latitude, double longitude) throws Exception {
		CStock stock = Ui.home();
		StockUtil.locatedLatitudeE6 = 0;
		StockUtil.locatedLongitudeE6 = 0;
		StockUtil.currentCity = "";
		StockUtil.locationInfo = "";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) stock.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Ui.tap("系统设置");
		Ui.tap("其它");
		Ui.tap(R.id.layout_sn);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		Ui.waitFor(() -> Ui.current() instanceof SwCBlockSalesNetwork);
		return stock;
	}

	@Test
	public void aCityShowsItsBranchesAndALongPressCopiesThePhone() throws Exception {
		// the list opens on the city where the phone is
		CStock stock = openBranches(39.9155, 116.3564);
		assertEquals("北京市", StockUtil.currentCity);
		Ui.waitFor(() -> branches().equals(Arrays.asList("北京金融大街证券营业部")));
		assertTrue(Ui.title().contains("营业网点"));
		assertEquals("010-66101234", ((TextView) list().getChildAt(0).findViewById(R.id.tv_tel)).getText().toString());

		Spinner cities = (Spinner) ((ViewGroup) Ui.screen().findViewById(R.id.title_cxgpcontent)).getChildAt(1);
		assertEquals(Arrays.asList("上海市", "北京市", "深圳市"), Arrays.asList(cities.getItemAtPosition(0),
				cities.getItemAtPosition(1), cities.getItemAtPosition(2)));
		cities.setSelection(0);
		Ui.waitFor(() -> branches().equals(Arrays.asList("上海浦东南路证券营业部", "上海肇嘉浜路证券营业部")));
		// the second branch has no main phone: a finger held on it copies its other phone, and only that
		shadowOf(stock).clearNextStartedActivities();
		View row = list().getChildAt(1);
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		list().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		StandIns.runUntil(() -> false, 300);
		ClipboardManager clipboard = (ClipboardManager) stock.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("021-64221100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertNull(shadowOf(stock).getNextStartedActivity());
	}

	@Test
	public void aBranchOpensTheMapWithItsMarkerAndPopupAndARouteFromTheUser() throws Exception {
		CStock stock = openBranches(31.2200, 121.4800);
		Ui.waitFor(() -> branches().size() == 2);
		shadowOf(stock).clearNextStartedActivities();
		list().performItemClick(list().getChildAt(0), 0, 0);
		Intent intent = shadowOf(stock).getNextStartedActivity();
		assertEquals(SWmapView.class.getName(), intent.getComponent().getClassName());

		SWmapView map = Robolectric.buildActivity(SWmapView.class, intent).setup().get();
		View root = map.getWindow().getDecorView();
		assertEquals("上海浦东南路证券营业部", ((TextView) root.findViewById(R.id.title_text)).getText().toString());
		MapView mapView = (MapView) root.findViewById(R.id.mapView);
		GeoPoint branch = mapView.getMapCenter();
		assertEquals(31233400, branch.getLatitudeE6(), 1);
		assertEquals(121512700, branch.getLongitudeE6(), 1);
		assertTrue(mapView.getOverlays().get(0) instanceof MarkerOverlay);
		TextView popup = (TextView) root.findViewById(R.id.tv_popu);
		assertEquals("上海浦东南路证券营业部,浦东新区浦东南路528号", popup.getText().toString());
		assertTrue(popup.isShown());

		// taps on the marker (the map's centre) toggle the popup: it starts shown, the first tap keeps it
		// (the marker's own show), the next hides it, the next shows it again
		tapAt(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		tapAt(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		assertTrue(!popup.isShown());
		tapAt(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		assertTrue(popup.isShown());

		// 导航: the route from the user's place to the branch replaces the marker, the map fits both
		Button route = (Button) ((ViewGroup) root.findViewById(R.id.title_cxgpcontent)).getChildAt(0);
		route.performClick();
		Ui.waitFor(() -> mapView.getOverlays().size() == 1 && mapView.getOverlays().get(0) instanceof RouteOverlay);
		GeoPoint centre = mapView.getMapCenter();
		assertEquals((StockUtil.locatedLatitudeE6 + branch.getLatitudeE6()) / 2, centre.getLatitudeE6());
		assertEquals((StockUtil.locatedLongitudeE6 + branch.getLongitudeE6()) / 2, centre.getLongitudeE6());
		// Back from the map: the app, in front again, shows the branches under their title
		Ui.app.pause().stop();
		Ui.app.restart().start().resume();
		Ui.waitFor(() -> Ui.title().contains("营业网点") && branches().size() == 2);
	}

	@Test
	public void thePhoneWebsiteLoadsItsAddress() throws Exception {
		CStock stock = Ui.home();
		Ui.tap("系统设置");
		Ui.tap("其它");
		Ui.tap("手机网站");
		assertTrue(Ui.current() instanceof CBlockCellNet);
		WebPagesTest.waitLoaded(stock.getString(R.string.about_url_val));
		assertTrue(Ui.title().contains("手机网站"));
	}

	static void tapAt(View view, int x, int y) throws InterruptedException {
		long time = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		StandIns.runUntil(() -> false, 300);
	}
}
