/*
 * Runs the app's first screen in Robolectric and keeps a picture of it. The proxy properties are
 * set before MainActivity is built, so requests sent while it starts reach the local server. The
 * screen then goes through create, start, resume and visible before its window is drawn.
 */
package coach.immdo.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import stubserver.AppServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the account server of stubs/, points the app at it, starts the app in its host as the
 * launcher does and saves a picture of the home screen to
 * target/home.png. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer.startAsProxy();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("coach.immdo.com", MainActivity.class.getName());
		Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
		// The shot system property overrides the path, and its folder must already exist.
		save(home, System.getProperty("shot", "target/home.png"));
	}

	static void save(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view was never laid out and so has zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
