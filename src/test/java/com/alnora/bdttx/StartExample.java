/*
 * Once the server has logged its first request, prints the opened screen, the main scene, the
 * location flag and every recorded report.
 */
package com.alnora.bdttx;

import static org.robolectric.Shadows.shadowOf;

import com.alnora.bdttx.data.SceneObject;

import org.junit.Test;

import reportserver.ReportServer;

/**
 * The app started in its host's stand-in: Robolectric launches the manifest's launcher and the
 * location service, with the report server stand-in running. Prints what the started app holds.
 */
public class StartExample extends AppTest {
	@Test
	public void start() {
		// Waiting for a first request keeps the printout from running before any launch report is
		// sent.
		await(() -> !SERVER.requests().isEmpty());
		SceneObject main = app.getSceneObject();
		System.out.println("Opened screen: " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
		System.out.println("Main scene: " + main.getScene_name() + ", " + main.getSpotList().size() + " spots");
		System.out.println("Location service running: " + app.isInitBaiduLocation);
		for (ReportServer.Request r : SERVER.requests()) {
			System.out.println("Launch report: " + r.method + " " + r.url + " " + r.body);
		}
	}
}
