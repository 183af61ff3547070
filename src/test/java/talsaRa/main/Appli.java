/*
 * Drives TalsaRaActivity under Robolectric for the tests. Each action, whether a tap, typing, a
 * GPS position, a dialog answer or a rotation, ends by running the main looper, so posted work has
 * finished before a test reads the screen. The activity field is replaced on rotation, so tests
 * must read it again afterwards rather than keep an old reference. Static helpers reach
 * talsaRa.xml in external storage, the file the app reads at start and that tests write or check.
 */
package talsaRa.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tests' one helper: starts TalsaRa in Robolectric and uses it as a sailor does. */
class Appli {
	/**
	 * setup runs create, start and resume, so the activity is already registered for GPS updates
	 * when a test begins.
	 */
	final ActivityController<TalsaRaActivity> controleur = Robolectric.buildActivity(TalsaRaActivity.class).setup();
	TalsaRaActivity activite = controleur.get();

	Appli() {
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File xml() {
		return new File(Environment.getExternalStorageDirectory(), "talsaRa.xml");
	}

	static String lire(File fichier) throws Exception {
		return new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8);
	}

	static void ecrireXml(String contenu) throws Exception {
		Files.write(xml().toPath(), contenu.getBytes(StandardCharsets.UTF_8));
	}

	LocationManager gps() {
		return (LocationManager) activite.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix taken agoMs milliseconds ago, a second after the one before (updates come once a second at most). */
	void fix(double lat, double lon, float vitesse, float cap, float precision, long agoMs) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(vitesse);
		l.setBearing(cap);
		l.setAccuracy(precision);
		// The timestamp is the wall clock minus agoMs, so a large agoMs makes the position look
		// old; NavigationTest uses 11000 for that.
		l.setTime(System.currentTimeMillis() - agoMs);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps()).simulateLocation(l);
		idle();
	}

	void fix(double lat, double lon) {
		// Defaults are speed 5, bearing 0, accuracy 5, taken now.
		fix(lat, lon, 5, 0, 5, 0);
	}

	void clic(int id) {
		activite.findViewById(id).performClick();
		idle();
	}

	String texte(int id) {
		return ((TextView) activite.findViewById(id)).getText().toString();
	}

	boolean visible(int id) {
		return activite.findViewById(id).getVisibility() == View.VISIBLE;
	}

	void saisir(int id, String texte) {
		((TextView) activite.findViewById(id)).setText(texte);
	}

	/** Taps (or long-presses) row position of a list, as the user does. */
	void ligne(int liste, int position, boolean appuiLong) {
		ListView l = (ListView) activite.findViewById(liste);
		// Rows are created first, because getChildAt would otherwise find no view for the
		// position.
		shadowOf(l).populateItems();
		// The long-press listener is called directly, with the row position also passed as the id.
		if (appuiLong)
			l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(position), position, position);
		else
			l.performItemClick(l.getChildAt(position), position, position);
		idle();
	}

	String[] lignes(int liste) {
		ListView l = (ListView) activite.findViewById(liste);
		String[] retour = new String[l.getAdapter().getCount()];
		for (int i = 0; i < retour.length; i++)
			retour[i] = l.getAdapter().getItem(i).toString();
		return retour;
	}

	/** Answers the last dialog: types texte into its field when it has one, then OK or Cancel. */
	static void dialogue(String texte, boolean ok) {
		// Takes the most recent dialog shown in the test. With none, the null result fails at
		// getButton, so call this only after an action that opens one.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Assumes the dialog's custom view is the EditText itself.
		if (texte != null)
			((EditText) shadowOf(d).getView()).setText(texte);
		d.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** The resource of the GPS state icon in the action bar. */
	int icone() {
		Toolbar barre = (Toolbar) activite.getWindow().getDecorView()
				.findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		return shadowOf(barre.getLogo()).getCreatedFromResId();
	}

	/** Waits, for up to 8 s, for ClockTask's next tick from its background thread to refresh the screen. */
	void tick() throws InterruptedException {
		saisir(R.id.textVitesse, "");
		// Clearing the speed field first makes any text that appears in it a sign of a fresh tick.
		// 160 waits of 50 ms make the 8 s limit, after which the field may still be empty.
		for (int i = 0; i < 160 && texte(R.id.textVitesse).isEmpty(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Turns the phone: the activity is made again from its saved state. */
	void tourner() {
		// recreate builds a new activity instance from the saved state, so the field must be
		// refreshed.
		controleur.recreate();
		activite = controleur.get();
		idle();
	}

	void fin() {
		// Destroying the activity is what DemarrageTest relies on to remove the GPS listener.
		controleur.pause().stop().destroy();
		idle();
	}
}
