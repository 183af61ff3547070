/*
 * Draws the started activity's whole window into a bitmap for a person to look at. The main looper
 * runs first so posted layout work is done. The image is then saved as PNG and the activity is
 * torn down.
 */
package talsaRa.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts TalsaRa in its host here, Robolectric, as Android does, and writes what its window shows
 * to target/ecran.png. It checks nothing: start it with `mvn test -Dtest=Demarrage`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {
	@Test
	public void demarre() throws Exception {
		ActivityController<TalsaRaActivity> controleur = Robolectric.buildActivity(TalsaRaActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View ecran = controleur.get().getWindow().getDecorView();
		// The decor view has its size from setup; a zero width or height would make createBitmap
		// throw.
		Bitmap image = Bitmap.createBitmap(ecran.getWidth(), ecran.getHeight(), Bitmap.Config.ARGB_8888);
		ecran.draw(new Canvas(image));
		// A relative path, resolved against the process's working directory; the target folder
		// must already exist.
		File fichier = new File("target/ecran.png");
		try (FileOutputStream sortie = new FileOutputStream(fichier)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
		}
		System.out.println("TalsaRa a démarré ; son écran : " + fichier.getAbsolutePath());
		controleur.pause().stop().destroy();
	}
}
