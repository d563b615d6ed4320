/*
 * Drives one launch of BaseFragmentActivity under Robolectric with native graphics and reports
 * what the first screen shows. start() runs the setup, then the started services, then the main
 * looper, in that order, so the screen is fully built before it is captured. It then draws the
 * decor view into a PNG and prints the title and every visible text. printTexts walks the view
 * tree depth first and also covers a dialog that is still showing.
 */
package com.zalvador.trial;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way a user does: `mvn -B test -Dtest=StartApp`. Launches the launcher activity with
 * the MAIN/LAUNCHER intent, plays Android's part for the first-run service it starts, then writes
 * target/start.png and prints the texts on the screen. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class.getName());
		ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class, launch).setup();
		// Runs after setup() because the services are only started while the activity is being
		// created; the idle that follows lets work they posted reach the screen before it is
		// drawn.
		AndroidPart.runStartedServices();
		shadowOf(Looper.getMainLooper()).idle();
		BaseFragmentActivity activity = controller.get();

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws on a zero width or
		// height, so this relies on setup() having laid the window out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		System.out.println("Title: " + activity.getActionBar().getTitle());
		printTexts(root);
		// The latest dialog may be null if none was created, or already dismissed, so both cases
		// are checked before printing its texts.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Returns at once for INVISIBLE or GONE views, so a hidden group's children are never printed;
	 * non-empty TextViews are printed indented by two spaces, in child order.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
