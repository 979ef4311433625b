package cn.jalmetia.chargeclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;

import cn.jalmetia.chargeclient.fourgrid_103.R;
import cn.jalmetia.chargeclient.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as its users run it (README): Android's part played by Robolectric, the
 * shop's server by the stand-in. From the splash it follows the app's own way to the main tab
 * screen and its home tab, writes a picture of each screen it reaches to target/screens/ and
 * prints its name. Not one of the regular tests: surefire runs it only when asked for (-Dtest=ProgramStart).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart extends ShopTest {
	private final File dir = new File("target/screens");

	@Test
	public void run() throws Exception {
		dir.mkdirs();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		while (true) {
			final Activity current = screen;
			shot(current);
			final Intent[] next = new Intent[1];
			TabHost tabHost = (TabHost) current.findViewById(android.R.id.tabhost);
			if (tabHost != null) {
				// Robolectric's tab host keeps its tabs' intents: start the home tab as the host would
				next[0] = shadowOf(tabHost).getCurrentTabSpec() == null ? null
						: shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
			} else if (current.findViewById(R.id.home_gridview) != null) {
				// the home tab: its ads, tiles and recommendations come from the server
				waitFor(() -> ((ViewGroup) current.findViewById(R.id.circleViews_linearLayout)).getChildCount() > 0
						&& ((AdapterView<?>) current.findViewById(R.id.home_gridview)).getAdapter() != null
						&& ((AdapterView<?>) current.findViewById(R.id.home_listView)).getAdapter() != null);
				shot(current);
				return;
			} else {
				if (current.findViewById(R.id.guide_enter_btn) != null) {
					current.findViewById(R.id.guide_enter_btn).performClick();
				}
				waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
			}
			screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class), next[0]).setup().get();
		}
	}

	private void shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("reached " + activity.getClass().getSimpleName() + " -> " + file);
	}
}
