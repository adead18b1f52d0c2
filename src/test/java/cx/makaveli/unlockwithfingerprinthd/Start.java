/*
 * The test resolves the launcher class from the package's launch intent, drives it to the resumed,
 * visible state, and then walks the window's view tree depth first to print each shown text.
 */
package cx.makaveli.unlockwithfingerprinthd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: creates and resumes the manifest's launcher activity under
 * Robolectric and prints the texts that its screen then shows. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// If the manifest declares no launcher activity, this is null and the next line throws
		// NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// isShown checks below see an attached window.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ", its screen shows:");
		printTexts(activity.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// isShown also checks ancestors, so texts under a hidden parent are skipped even though
		// the recursion still enters that parent.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

}
