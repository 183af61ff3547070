/*
 * Tests data editing through the screens. Each test starts from a new Appli and ends with fin. It
 * covers adding, editing and deleting waypoints and routes, filling a route, importing a GPX file
 * through FileChooser, reloading saved data, and the help and about menu items. Every change is
 * checked both in the lists on screen and in talsaRa.xml. Lists are expected in name order with
 * case counted, so capitals come first. A new name equal to an existing one except for case is not
 * added.
 */
package talsaRa.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import gpx.WayPoint;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonneesTest {

	/**
	 * One waypoint at 48.6 N, 2.12 W, used in several tests' files.
	 */
	private static final String CAP = "<wpt lat=\"48.6\" lon=\"-2.12\"><name>Cap</name></wpt>";

	@Test
	public void ajouteDesWayPoints() throws Exception {
		Appli appli = new Appli();
		// With no GPS position yet, adding a waypoint at the current position opens no dialog.
		appli.clic(R.id.ajouterWpt);
		assertNull(ShadowAlertDialog.getLatestDialog());
		appli.fix(48.6, -2.12);
		appli.clic(R.id.ajouterWpt);
		Appli.dialogue("Cap", true);
		appli.clic(R.id.wpt);
		// All three are added without a position. "cap" differs from the existing "Cap" only in
		// case, so it is dropped.
		for (String nom : new String[] {"bouee", "cap", "Anse"}) {
			appli.clic(R.id.wayPointPlusSansLoc);
			Appli.dialogue(nom, true);
		}
		// Capitals sort before lower case, so "bouee" comes last.
		assertArrayEquals(new String[] {"Anse", "Cap", "bouee"}, appli.lignes(R.id.listWayPoint));
		WayPoint cap = appli.activite.gpx.getWayPoints().get(1);
		assertEquals(48.6, cap.getLatitude(), 0);
		assertEquals(-2.12, cap.getLongitude(), 0);
		// Index 2 is "bouee", added without a position, so its latitude stays 0.
		assertEquals(0, appli.activite.gpx.getWayPoints().get(2).getLatitude(), 0);
		String xml = Appli.lire(Appli.xml());
		assertTrue(xml, xml.indexOf("Anse") < xml.indexOf("Cap") && xml.indexOf("Cap") < xml.indexOf("bouee"));
		// The refused "cap" never reaches the file either.
		assertFalse(xml.contains(">cap<"));
		appli.fin();
	}

	/** Opens latitude (or longitude) on the edit screen, picks a hemisphere, types degrees and minutes, validates. */
	private static void latLon(Appli appli, int champ, int hemisphere, String degres, String minutes) {
		// For latitude, spinner index 0 is N and 1 is S. For longitude, 0 is W and 1 is E, as the
		// expected values in these tests show.
		appli.clic(champ);
		((Spinner) appli.activite.findViewById(R.id.spinnerNSWE)).setSelection(hemisphere);
		appli.saisir(R.id.editTextDegres, degres);
		appli.saisir(R.id.editTextMinutes, minutes);
		appli.clic(R.id.valideLatLon);
	}

	@Test
	public void modifieUnWayPoint() throws Exception {
		Appli.ecrireXml("<gpx>" + CAP + "</gpx>");
		Appli appli = new Appli();
		appli.clic(R.id.wpt);
		appli.ligne(R.id.listWayPoint, 0, false);
		assertEquals("Cap", appli.texte(R.id.textNomWpt));
		// 48.6 degrees shows as 48 degrees and 0.6 × 60 = 36.0 minutes.
		assertEquals("N 48° 36.0'", appli.texte(R.id.textLatitudeWpt));
		appli.clic(R.id.textLatitudeWpt);
		assertEquals("Latitude", appli.texte(R.id.TextViewLatLonNom));
		// Opening the editor presets the spinner and the degree field from the stored latitude.
		assertEquals("N", ((Spinner) appli.activite.findViewById(R.id.spinnerNSWE)).getSelectedItem());
		assertEquals("48", appli.texte(R.id.editTextDegres));

		WayPoint cap = appli.activite.gpx.getWayPoints().get(0);
		// Each of these entries is expected to be refused and to leave the editor open: 95
		// degrees, 60 minutes, and empty degrees.
		latLon(appli, R.id.textLatitudeWpt, 1, "95", "30");
		latLon(appli, R.id.textLatitudeWpt, 1, "47", "60");
		latLon(appli, R.id.textLatitudeWpt, 1, "", "30");
		assertEquals(48.6, cap.getLatitude(), 0);
		assertTrue(appli.visible(R.id.linearLayoutLatLon));
		// 47° 30' S is 47 + 30/60 = 47.5, made negative for south. Validating it returns to the
		// waypoint screen.
		latLon(appli, R.id.textLatitudeWpt, 1, "47", "30");
		assertEquals(-47.5, cap.getLatitude(), 1e-9);
		assertTrue(appli.visible(R.id.linearLayoutWpt));
		assertEquals("S 47° 30.0'", appli.texte(R.id.textLatitudeWpt));

		// 180 degrees is expected to be refused for longitude, while 179° 30' is kept. Index 1 is
		// E here, so the value is positive.
		latLon(appli, R.id.textLongitudeWpt, 1, "180", "0");
		assertEquals("Longitude", appli.texte(R.id.TextViewLatLonNom));
		assertEquals(-2.12, cap.getLongitude(), 0);
		latLon(appli, R.id.textLongitudeWpt, 1, "179", "30");
		assertEquals(179.5, cap.getLongitude(), 1e-9);
		assertEquals("E 179° 30.0'", appli.texte(R.id.textLongitudeWpt));

		// The list and the file are checked only after the waypoint screen is validated.
		appli.saisir(R.id.textNomWpt, "Phare");
		appli.clic(R.id.valideWpt);
		assertArrayEquals(new String[] {"Phare"}, appli.lignes(R.id.listWayPoint));
		// The coordinates are written as the doubles -47.5 and 179.5.
		assertTrue(Appli.lire(Appli.xml()).contains("<wpt lat=\"-47.5\" lon=\"179.5\">"));
		assertTrue(Appli.lire(Appli.xml()).contains("Phare"));
		appli.fin();
	}

	@Test
	public void effaceUnWayPoint() throws Exception {
		Appli.ecrireXml("<gpx>" + CAP + "<wpt lat=\"1\" lon=\"1\"><name>Roc</name></wpt></gpx>");
		Appli appli = new Appli();
		appli.clic(R.id.wpt);
		// A long press asks for confirmation. Cancel keeps both points; OK deletes the tapped one,
		// Cap at row 0.
		appli.ligne(R.id.listWayPoint, 0, true);
		Appli.dialogue(null, false);
		assertEquals(2, appli.lignes(R.id.listWayPoint).length);
		appli.ligne(R.id.listWayPoint, 0, true);
		Appli.dialogue(null, true);
		assertArrayEquals(new String[] {"Roc"}, appli.lignes(R.id.listWayPoint));
		assertFalse(Appli.lire(Appli.xml()).contains("Cap"));
		appli.fin();
	}

	@Test
	public void ajouteOuvreRenommeEtEffaceDesRoutes() throws Exception {
		Appli appli = new Appli();
		appli.clic(R.id.rte);
		assertTrue(appli.visible(R.id.linearLayoutRtes) && appli.visible(R.id.routePlus));
		// Routes follow the same rules: "tour" is refused next to "Tour", and the list is in name
		// order.
		for (String nom : new String[] {"Tour", "Aller", "tour"}) {
			appli.clic(R.id.routePlus);
			Appli.dialogue(nom, true);
		}
		assertArrayEquals(new String[] {"Aller", "Tour"}, appli.lignes(R.id.listRoutes));
		// Row 1 is Tour once the list is sorted.
		appli.ligne(R.id.listRoutes, 1, false);
		assertTrue(appli.visible(R.id.linearLayoutWptsRoute) && appli.visible(R.id.linearLayoutDroiteRte));
		assertEquals("Tour", appli.texte(R.id.textNomRoute));
		// sans aucun waypoint, OK dans le choix n'ajoute rien
		appli.clic(R.id.ajouterWayPointRouteListe);
		Appli.dialogue(null, true);
		assertEquals(0, appli.lignes(R.id.listWayPointRoute).length);
		// The renamed route moves in the sorted list, here after Aller.
		appli.saisir(R.id.textNomRoute, "Retour");
		appli.clic(R.id.valideRte);
		assertArrayEquals(new String[] {"Aller", "Retour"}, appli.lignes(R.id.listRoutes));
		// Row 0 is Aller, deleted after confirmation.
		appli.ligne(R.id.listRoutes, 0, true);
		Appli.dialogue(null, true);
		assertArrayEquals(new String[] {"Retour"}, appli.lignes(R.id.listRoutes));
		String xml = Appli.lire(Appli.xml());
		assertTrue(xml.contains("<name>Retour</name>") && !xml.contains("Aller"));
		appli.fin();
	}

	@Test
	public void pointsDeRoute() throws Exception {
		Appli.ecrireXml("<gpx><wpt lat=\"1\" lon=\"1\"><name>Anse</name></wpt>" + CAP + "<rte><name>Tour</name></rte></gpx>");
		Appli appli = new Appli();
		appli.clic(R.id.rte);
		appli.ligne(R.id.listRoutes, 0, false);
		appli.clic(R.id.ajouterWayPointRouteListe);
		// The choice dialog's view is a spinner of the waypoints in name order; index 1 is Cap,
		// since Anse is 0.
		AlertDialog choix = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((Spinner) shadowOf(choix).getView()).setSelection(1);
		choix.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Points added to a route go at its end, so the route keeps insertion order, not name
		// order.
		appli.clic(R.id.ajouterWayPointRouteSansLoc);
		Appli.dialogue("Bouee", true);
		appli.clic(R.id.ajouterWayPointRouteSansLoc);
		Appli.dialogue("Amer", true);
		assertArrayEquals(new String[] {"Cap", "Bouee", "Amer"}, appli.lignes(R.id.listWayPointRoute));

		appli.ligne(R.id.listWayPointRoute, 1, false);
		assertTrue(appli.visible(R.id.linearLayoutWptRte));
		assertEquals("Bouee", appli.texte(R.id.textNomWptRte));
		appli.saisir(R.id.textNomWptRte, "Balise");
		// Renaming a route point leaves it in place.
		appli.clic(R.id.valideWptRte);
		assertArrayEquals(new String[] {"Cap", "Balise", "Amer"}, appli.lignes(R.id.listWayPointRoute));
		appli.ligne(R.id.listWayPointRoute, 1, false);
		// 10° 30' N is 10.5 and 4° 15' W is -(4 + 15/60) = -4.25, as the file check below expects.
		latLon(appli, R.id.textLatitudeWptRte, 0, "10", "30");
		latLon(appli, R.id.textLongitudeWptRte, 0, "4", "15");
		assertTrue(appli.visible(R.id.linearLayoutWptRte));
		assertEquals("N 10° 30.0'", appli.texte(R.id.textLatitudeWptRte));
		assertEquals("W 4° 15.0'", appli.texte(R.id.textLongitudeWptRte));

		// Deleting row 0, Cap, leaves the other points in their order.
		appli.ligne(R.id.listWayPointRoute, 0, true);
		Appli.dialogue(null, true);
		assertArrayEquals(new String[] {"Balise", "Amer"}, appli.lignes(R.id.listWayPointRoute));
		String xml = Appli.lire(Appli.xml());
		assertTrue(xml, xml.contains("<rtept lat=\"10.5\" lon=\"-4.25\">"));
		assertTrue(xml.indexOf("Balise") < xml.indexOf("Amer"));
		appli.fin();
	}

	/**
	 * Asks the adapter for a new view per row, so the ".." label set in getView is read rather
	 * than the parent folder's own name.
	 */
	private static String[] lignes(FileChooser choix) {
		ListView liste = choix.getListView();
		String[] noms = new String[liste.getAdapter().getCount()];
		for (int i = 0; i < noms.length; i++)
			noms[i] = ((TextView) liste.getAdapter().getView(i, null, liste).findViewById(R.id.TextView01)).getText().toString();
		return noms;
	}

	private static void choisir(FileChooser choix, String nom) {
		// Taps the row whose drawn name matches; no view is passed, as onListItemClick only uses
		// the position.
		int position = java.util.Arrays.asList(lignes(choix)).indexOf(nom);
		choix.getListView().performItemClick(null, position, position);
		Appli.idle();
	}

	@Test
	public void importeUnGpx() throws Exception {
		// The existing point CAP differs from the imported Cap only in case, so the import must
		// not add Cap.
		Appli.ecrireXml("<gpx><wpt lat=\"1\" lon=\"1\"><name>CAP</name></wpt></gpx>");
		File dossier = new File(Environment.getExternalStorageDirectory(), "cartes");
		dossier.mkdir();
		Files.write(new File(dossier, "iles.gpx").toPath(), ("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\">"
				+ "<wpt lat=\"47.39\" lon=\"-2.54\"><name>Houat</name></wpt>" + CAP
				+ "<rte><name>Tour</name><rtept lat=\"47.3\" lon=\"-2.9\"><name>A</name></rtept>"
				+ "<rtept lat=\"47.4\" lon=\"-2.9\"><name>B</name></rtept></rte></gpx>").getBytes("UTF-8"));
		// A file that is not XML, used later for a failed import.
		Files.write(new File(dossier, "note.gpx").toPath(), "pas du xml".getBytes("UTF-8"));
		Appli appli = new Appli();
		appli.clic(R.id.wpt);
		appli.clic(R.id.importGpx);
		Intent demande = shadowOf(appli.activite).getNextStartedActivity();
		assertEquals(FileChooser.class.getName(), demande.getComponent().getClassName());

		FileChooser choix = Robolectric.buildActivity(FileChooser.class, demande).setup().get();
		// At the storage root: the parent row, then the folder cartes, then the data file, since
		// folders come before files.
		assertArrayEquals(new String[] {"..", "cartes", "talsaRa.xml"}, lignes(choix));
		choisir(choix, "cartes");
		assertArrayEquals(new String[] {"..", "iles.gpx", "note.gpx"}, lignes(choix));
		// Going up and back down checks that ".." leads back to the storage root.
		choisir(choix, "..");
		choisir(choix, "cartes");
		choisir(choix, "iles.gpx");
		assertTrue(choix.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choix).getResultCode());
		Intent resultat = shadowOf(choix).getResultIntent();
		assertEquals(dossier.getAbsolutePath(), resultat.getStringExtra("GetPath"));
		// The chooser's result is handed to the activity by hand, as Robolectric does for
		// onActivityResult.
		shadowOf(appli.activite).receiveResult(demande, Activity.RESULT_OK, resultat);
		Appli.idle();
		// la liste restée à l'écran suit les données triées : une ligne touchée vise le bon waypoint
		assertArrayEquals(new String[] {"CAP", "Houat"}, appli.lignes(R.id.listWayPoint));
		appli.clic(R.id.rte);
		assertArrayEquals(new String[] {"Tour"}, appli.lignes(R.id.listRoutes));
		// The imported route keeps both of its points.
		assertEquals(2, appli.activite.gpx.getRoutes().get(0).getWayPoints().size());
		String xml = Appli.lire(Appli.xml());
		assertTrue(xml.contains("Houat") && xml.contains("<name>B</name>"));

		// The same intent, with another file name, imports note.gpx, which fails. A toast is
		// shown, and neither the data nor the file changes.
		resultat.putExtra("GetFileName", "note.gpx");
		shadowOf(appli.activite).receiveResult(demande, Activity.RESULT_OK, resultat);
		Appli.idle();
		assertTrue(ShadowToast.getTextOfLatestToast() != null);
		assertEquals(2, appli.activite.gpx.getWayPoints().size());
		assertEquals(xml, Appli.lire(Appli.xml()));

		// GPX permet un wpt, une rte et un rtept sans nom
		Files.write(new File(dossier, "sansnom.gpx").toPath(),
				"<gpx><wpt lat=\"1\" lon=\"2\"/><rte><rtept lat=\"3\" lon=\"4\"/></rte></gpx>".getBytes("UTF-8"));
		resultat.putExtra("GetFileName", "sansnom.gpx");
		shadowOf(appli.activite).receiveResult(demande, Activity.RESULT_OK, resultat);
		Appli.idle();
		// Unnamed items get the empty name, which sorts before every other name.
		assertArrayEquals(new String[] {"", "CAP", "Houat"}, appli.activite.gpx.getWptString());
		assertArrayEquals(new String[] {"", "Tour"}, appli.activite.gpx.getRteString());
		// Coordinates read from "3" and "4" are written back as 3.0 and 4.0.
		assertTrue(Appli.lire(Appli.xml()).contains("<rtept lat=\"3.0\" lon=\"4.0\">"));
		appli.fin();
	}

	@Test
	public void donneesRelues() throws Exception {
		Appli appli = new Appli();
		appli.clic(R.id.wpt);
		appli.clic(R.id.wayPointPlusSansLoc);
		Appli.dialogue("Roc", true);
		appli.clic(R.id.rte);
		appli.clic(R.id.routePlus);
		Appli.dialogue("Tour", true);
		appli.fix(48.6, -2.12);
		appli.clic(R.id.ajouterWpt);
		Appli.dialogue("Cap", true);
		appli.fin();

		// Data added in the first run must come back in a new activity that reads the file: a
		// point without position, a route, and a point at the GPS position.
		appli = new Appli();
		assertArrayEquals(new String[] {"Cap", "Roc"}, appli.activite.gpx.getWptString());
		assertArrayEquals(new String[] {"Tour"}, appli.activite.gpx.getRteString());
		// la cible survit à une rotation, et ClockTask tourne dans la nouvelle activité
		appli.clic(R.id.wpt);
		// Row 1 is Roc, chosen as the target before the rotation.
		appli.ligne(R.id.listWayPoint, 1, false);
		appli.clic(R.id.guideVersWpt);
		appli.tourner();
		appli.fix(0, 0);
		appli.clic(R.id.go);
		assertTrue(appli.visible(R.id.linearLayoutGoto));
		assertTrue(appli.texte(R.id.textETA).startsWith("Roc  dans : "));
		appli.tick();
		// A tick after the rotation shows that the clock runs in the new activity; 9.7 is the
		// speed shown for a position at speed 5.
		assertEquals("9.7", appli.texte(R.id.textVitesse));
		appli.fin();
	}

	@Test
	public void menuAideEtAPropos() throws Exception {
		Appli appli = new Appli();
		RoboMenu menu = new RoboMenu(appli.activite);
		appli.activite.onCreateOptionsMenu(menu);
		// The options menu holds help, then about.
		assertEquals("Aide", menu.getItem(0).getTitle());
		assertEquals("A propos", menu.getItem(1).getTitle());

		shadowOf(appli.activite).clickMenuItem(R.id.aide);
		// Help copies the aide.pdf asset byte for byte to TalsaRa.pdf in external storage, then
		// asks a viewer to open it.
		File pdf = new File(Environment.getExternalStorageDirectory(), "TalsaRa.pdf");
		try (InputStream aide = appli.activite.getAssets().open("aide.pdf")) {
			assertArrayEquals(aide.readAllBytes(), Files.readAllBytes(pdf.toPath()));
		}
		Intent lecteur = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, lecteur.getAction());
		assertEquals("application/pdf", lecteur.getType());
		assertEquals(Uri.fromFile(pdf), lecteur.getData());

		// With activity checking on, no installed app can take the view intent, so help must fall
		// back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(appli.activite).clickMenuItem(R.id.aide);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Il n'y a pas de lecteur PDf"));
		// The about item reports its text in a toast.
		shadowOf(appli.activite).clickMenuItem(R.id.apropos);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("TalsaRa version : 0.0.1"));
		appli.fin();
	}
}
