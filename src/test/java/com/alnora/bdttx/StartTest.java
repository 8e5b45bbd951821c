package com.alnora.bdttx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnora.bdttx.service.GlobalParam;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void launchReachesTheMapWithTheMainScene() {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(NewGuidMapActivity_SdkMapNew.class.getName(), next.getComponent().getClassName());
		assertEquals(1, app.sceneList.size());
		assertEquals(GlobalParam.getInstance().getAppMainSceneId(), app.sceneList.get(0).getScene_id());
		assertEquals("Sample Lake Park", app.sceneList.get(0).getScene_name());
		assertTrue(app.isInitBaiduLocation);
	}
}
