/*
 * Checks app helpers that need no scene play, each on a freshly launched app: device and network
 * queries, bearing math, bundled images, the floating-window service and small GlobalParam rules.
 */
package com.alnora.bdttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.alnora.bdttx.data.SpotPlace;
import com.alnora.bdttx.floatwindow.FloatWindowService;
import com.alnora.bdttx.floatwindow.MyWindowManager;
import com.alnora.bdttx.service.GlobalParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class HelpersTest extends AppTest {
	@Test
	public void deviceHelpers() {
		assertEquals(2, MyApp.checkNetworkStatus());
		assertTrue(app.getNetworkStatus());
		assertTrue(app.checkPackage(app.getPackageName()));
		assertFalse(app.checkPackage("com.alnora.none"));
		assertFalse(app.checkPackage(""));
		assertEquals("official", app.getUMengId());
		assertNotNull(app.getDeviceId_2());
		assertFalse(app.withCompass());
		// The assertions pin azimuthAngle as a clockwise angle in degrees from the (0,1)
		// direction: (1,0) gives 90, (0,-1) gives 180 and (-1,1) gives 315.
		assertEquals(45, MyApp.azimuthAngle(0, 0, 1, 1), 1e-9);
		assertEquals(135, MyApp.azimuthAngle(0, 0, 1, -1), 1e-9);
		assertEquals(225, MyApp.azimuthAngle(0, 0, -1, -1), 1e-9);
		assertEquals(315, MyApp.azimuthAngle(0, 0, -1, 1), 1e-9);
		assertEquals(90, MyApp.azimuthAngle(0, 0, 1, 0), 1e-9);
		assertEquals(180, MyApp.azimuthAngle(0, 0, 0, -1), 1e-9);
	}

	@Test
	public void assetImagesDecodeAndAMissingOneIsNull() {
		for (String img : new String[] {MyApp.locationImg, MyApp.markerGroupImg, MyApp.markerExploreGroupImg,
				MyApp.alikeMarkerGroupImg, MyApp.jdImg, MyApp.circleImg}) {
			assertEquals(img, 32, MyApp.getAssetImage(img).getWidth());
		}
		// A path with no asset gives null, not an exception.
		assertNull(MyApp.getAssetImage("img/none"));
	}

	@Test
	public void floatWindowShowsThePlayingTagUntilClosed() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The window count is taken first, since the launch may already have added windows.
		int views = wm.getViews().size();
		app.startFloatWindowService();
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class,
				shadowOf(app).getNextStartedService()).create();
		// Creating the service adds exactly one window.
		assertEquals(views + 1, wm.getViews().size());
		MyWindowManager.Interpretationclose();
		assertEquals(views, wm.getViews().size());
		service.destroy();
		app.stopFloatWindowService();
		// The stop request is checked through the shadow's record of stopped services, by class
		// name.
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void smallRules() throws Exception {
		// Ids start at 2000 and rise in order of first use; asking again for a known name returns
		// its old id, so "a" gets 2000 both times.
		assertEquals(2000, GlobalParam.getNewSpotId("Kiosk", "a"));
		assertEquals(2001, GlobalParam.getNewSpotId("Kiosk", "b"));
		assertEquals(2000, GlobalParam.getNewSpotId("Kiosk", "a"));
		assertEquals("{\"lat\":999.0,\"lng\":999.0,\"type\":2,\"zoom\":0.0}", GlobalParam.getInstance().getMapCacheParam());
		// A check time of 0 counts as due, while one taken now does not.
		assertTrue(GlobalParam.isCheckDate(0));
		assertFalse(GlobalParam.isCheckDate(System.currentTimeMillis()));
		assertEquals("x", GlobalParam.getXmlTag(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream("<a><b>x</b></a>".getBytes("UTF-8"))), "b"));
		// Zoom 18 maps to scale 20, while zoom 19 gives -1.
		assertEquals(20, GlobalParam.getMapScale(18));
		assertEquals(-1, GlobalParam.getMapScale(19));
		assertEquals(16, GlobalParam.getMinZoom(80));
		List<SpotPlace> spots = new ArrayList<>(GlobalParam.getInstance().getSpotPlaces(0));
		// Sort is an inner class, so it is created through a GlobalParam instance; after sorting,
		// the score-100 spot comes first and a score-0 spot sixth.
		Collections.sort(spots, GlobalParam.getInstance().new Sort());
		assertEquals(100, spots.get(0).getScore());
		assertEquals(0, spots.get(5).getScore());
	}
}
