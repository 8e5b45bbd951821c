/*
 * Launch screen that prepares the app and hands over at once. Resources are unpacked before the
 * main scene is added and location starts, and finish() removes the splash from the back stack.
 */
package com.alnora.bdttx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: unpacks the bundled resources, puts the main scene into the scene list, starts the
 * location service and opens the guide map.
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.resourceUnzip();
		MyApp app = MyApp.getInstance();
		app.addSubSceneObject(app.getSceneObject());
		app.startLocationService();
		startActivity(new Intent(this, NewGuidMapActivity_SdkMapNew.class));
		finish();
	}
}
