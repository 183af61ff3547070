/*
 * Tests what the navigation screens show from simulated GPS positions. It covers coordinate
 * formatting, averaged speed and course, the GPS icon by accuracy, the refresh delay by speed,
 * loss and return of the GPS, guidance to a waypoint or along a route with the arrival sound, and
 * man overboard. Values that the clock's tick refreshes are read only after appli.tick(), because
 * a position alone may not update them.
 */
package talsaRa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import gpx.WayPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import outils.MonCalendrier;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Counts how often the arrival sound was played. It reads the activity's private soundPool
	 * field by reflection, so renaming that field breaks this helper.
	 */
	private static int sonsArrivee(Appli appli) {
		SoundPool sons = ReflectionHelpers.getField(appli.activite, "soundPool");
		return shadowOf(sons).getResourcePlaybacks(R.raw.arrivee).size();
	}

	@Test
	public void posAfficheLaPosition() {
		Appli appli = new Appli();
		appli.clic(R.id.nav);
		appli.clic(R.id.pos);
		assertTrue(appli.visible(R.id.linearLayoutPOS) && !appli.visible(R.id.linearLayoutNAV));
		appli.fix(48.6, -2.12);
		assertEquals("N 48° 36.0'", appli.texte(R.id.textlattitude));
		// 2.12° W is 2 degrees and 0.12 × 60 = 7.2 minutes.
		assertEquals("W 2° 7.2'", appli.texte(R.id.textlongitude));
		appli.fin();
	}

	@Test
	public void navMoyenneVitesseEtCapEtIconeSelonPrecision() throws Exception {
		Appli appli = new Appli();
		appli.clic(R.id.nav);
		assertTrue(appli.visible(R.id.linearLayoutNAV) && !appli.visible(R.id.linearLayoutPOS));
		// Three positions a second apart with bearings 350, 355 and 10. The expected course is
		// 358, an average taken across north rather than the plain mean of 238.
		appli.fix(48.6, -2.12, 5, 350, 5, 2000);
		appli.fix(48.6001, -2.12, 5, 355, 5, 1000);
		appli.fix(48.6002, -2.12, 5, 10, 5, 0);
		appli.tick();
		assertEquals("9.7", appli.texte(R.id.textVitesse));
		assertEquals("358°", appli.texte(R.id.textCapSuivi));
		// Accuracy 5 gives green, 10 orange and 20 red.
		assertEquals(R.drawable.gps_vert, appli.icone());
		appli.fix(48.6003, -2.12, 5, 10, 10, 0);
		appli.tick();
		assertEquals(R.drawable.gps_orange, appli.icone());
		appli.fix(48.6004, -2.12, 5, 10, 20, 0);
		appli.tick();
		assertEquals(R.drawable.gps_rouge, appli.icone());
		// la dernière position a plus de 10 s : à l'arrêt
		appli.fix(48.6005, -2.12, 5, 10, 5, 11000);
		// A stale position also turns the course into dashes.
		appli.tick();
		assertEquals("0.0", appli.texte(R.id.textVitesse));
		assertEquals("---°", appli.texte(R.id.textCapSuivi));
		appli.fin();
	}

	@Test
	public void rafraichissementSelonLaVitesse() throws Exception {
		Appli appli = new Appli();
		float[] vitesses = {5, 2, 0.5f};
		// Expected value of the private delaisMiseAJour field for each speed: 5 gives 1, 2 gives
		// 2, and 0.5 gives 6.
		int[] delais = {1, 2, 6};
		for (int i = 0; i < vitesses.length; i++) {
			// Each position is 0.001° further north, so successive positions differ.
			appli.fix(48.6 + i * 0.001, -2.12, vitesses[i], 0, 5, 0);
			appli.tick();
			assertEquals(delais[i], (int) ReflectionHelpers.getField(appli.activite, "delaisMiseAJour"));
		}
		appli.fin();
	}

	@Test
	public void gpsPerduPuisRetrouve() throws Exception {
		Appli appli = new Appli();
		appli.fix(48.6, -2.12, 5, 0, 5, 0);
		appli.tick();
		// Turning the provider off must blank every reading and grey the icon without waiting for
		// a tick.
		shadowOf(appli.gps()).setProviderEnabled("gps", false);
		Appli.idle();
		assertEquals(R.drawable.gps_gris, appli.icone());
		assertEquals("--° --.--'", appli.texte(R.id.textlattitude));
		assertEquals("--° --.--'", appli.texte(R.id.textlongitude));
		assertEquals("-.-", appli.texte(R.id.textVitesse));
		assertEquals("---°", appli.texte(R.id.textCapSuivi));
		assertEquals("---", appli.texte(R.id.textDistanceRestante));
		assertEquals("---", appli.texte(R.id.textETA));

		shadowOf(appli.gps()).setProviderEnabled("gps", true);
		appli.fix(48.601, -2.12, 3, 0, 5, 0);
		appli.tick();
		// 0.601 × 60 = 36.06 minutes, shown with two decimals.
		assertEquals("N 48° 36.06'", appli.texte(R.id.textlattitude));
		// la position d'avant la coupure ne compte plus dans la moyenne
		assertEquals("5.8", appli.texte(R.id.textVitesse));
		assertEquals(R.drawable.gps_vert, appli.icone());
		appli.fin();
	}

	@Test
	public void guideVersUnWayPointEtSonArrivee() throws Exception {
		Appli.ecrireXml("<gpx><wpt lat=\"47.39\" lon=\"-2.54\"><name>Iles</name></wpt></gpx>");
		Appli appli = new Appli();
		// GO sans cible ouvre la liste des waypoints
		appli.clic(R.id.go);
		assertTrue(appli.visible(R.id.linearLayoutWpts));
		appli.ligne(R.id.listWayPoint, 0, false);
		// sans position non plus
		appli.clic(R.id.guideVersWpt);
		assertTrue(appli.visible(R.id.linearLayoutWpts) && !appli.visible(R.id.linearLayoutGoto));

		// From 48.6 N, 2.12 W, Iles is expected at 74.7 on a bearing of 193°. Speed and course
		// come from the position itself: 9.7 and 190.
		appli.fix(48.6, -2.12, 5, 190, 5, 0);
		appli.clic(R.id.go);
		assertTrue(appli.visible(R.id.linearLayoutGoto));
		assertEquals("74.7", appli.texte(R.id.textDistanceRestante));
		assertEquals("193°", appli.texte(R.id.textCapAsuivre));
		assertEquals("9.7", appli.texte(R.id.textVitesseBateau));
		assertEquals("190°", appli.texte(R.id.textCapWptSuivi));
		// The ETA shows the name, two spaces, "dans :" and a duration in the hh:mm:ss form of
		// TimeManager.fullTime.
		assertEquals("Iles  dans : 07:40:55", appli.texte(R.id.textETA));

		// 0.06, 0.3, 0.06, 0.6 puis 0.06 mille : le son une fois, puis de nouveau après 0.5 mille
		double[] ecarts = {0.001, 0.005, 0.0011, 0.01, 0.0012};
		int[] sons = {1, 1, 1, 1, 2};
		// Each step puts the boat ecarts[i] degrees north of Iles. At 60 minutes per degree, 0.001
		// is the 0.06 mile of the comment above.
		for (int i = 0; i < ecarts.length; i++) {
			appli.fix(47.39 + ecarts[i], -2.54, 5, 190, 5, 0);
			appli.tick();
			assertEquals("pas " + i, sons[i], sonsArrivee(appli));
		}
		// The last step, 0.0012°, is 0.072 mile, shown with three decimals this close.
		assertEquals("0.072", appli.texte(R.id.textDistanceRestante));
		appli.fin();
	}

	@Test
	public void suitUneRoute() throws Exception {
		Appli.ecrireXml("<gpx><wpt lat=\"47\" lon=\"-3\"><name>Phare</name></wpt>"
				+ "<rte><name>Tour</name><rtept lat=\"48.7\" lon=\"-2.1\"><name>A</name></rtept>"
				+ "<rtept lat=\"48.8\" lon=\"-2.1\"><name>B</name></rtept><rtept lat=\"48.9\" lon=\"-2.1\"><name>C</name></rtept></rte>"
				+ "<rte><name>Vide</name></rte></gpx>");
		Appli appli = new Appli();
		// A position first, so route guidance starts at once.
		appli.fix(48.6, -2.12);
		appli.clic(R.id.rte);
		appli.ligne(R.id.listRoutes, 0, false);
		appli.clic(R.id.guideVersRte);
		assertTrue(appli.visible(R.id.linearLayoutGoto));
		assertTrue(appli.visible(R.id.wayPointSuivant) && appli.visible(R.id.wayPointPrecedent));
		// Starts at A and steps forward to C, where Next stays on C. It then steps back to A,
		// where Previous stays on A.
		String[] attendus = {"Tour-A", "Tour-B", "Tour-C", "Tour-C", "Tour-B", "Tour-A", "Tour-A"};
		int[] boutons = {0, R.id.wayPointSuivant, R.id.wayPointSuivant, R.id.wayPointSuivant,
				R.id.wayPointPrecedent, R.id.wayPointPrecedent, R.id.wayPointPrecedent};
		for (int i = 0; i < boutons.length; i++) {
			if (boutons[i] != 0)
				appli.clic(boutons[i]);
			assertTrue(appli.texte(R.id.textETA).startsWith(attendus[i] + "  dans : "));
		}
		// depuis le point touché
		appli.clic(R.id.rte);
		appli.ligne(R.id.listRoutes, 0, false);
		appli.ligne(R.id.listWayPointRoute, 1, false);
		appli.clic(R.id.guideVersWptRte);
		assertTrue(appli.texte(R.id.textETA).startsWith("Tour-B  dans : "));
		// un waypoint touché pendant le suivi ne change ni la cible ni le point suivant
		appli.clic(R.id.wpt);
		appli.ligne(R.id.listWayPoint, 0, false);
		appli.clic(R.id.go);
		assertTrue(appli.texte(R.id.textETA).startsWith("Tour-B  dans : "));
		appli.clic(R.id.wayPointSuivant);
		assertTrue(appli.texte(R.id.textETA).startsWith("Tour-C  dans : "));

		// une route vide ne change rien, même après un guidage vers un simple waypoint
		appli.clic(R.id.wpt);
		appli.ligne(R.id.listWayPoint, 0, false);
		appli.clic(R.id.guideVersWpt);
		// Guiding to a single waypoint hides the next and previous buttons.
		assertFalse(appli.visible(R.id.wayPointSuivant));
		appli.clic(R.id.rte);
		appli.ligne(R.id.listRoutes, 1, false);
		appli.clic(R.id.guideVersRte);
		// The empty route Vide leaves the route screen up, and Phare stays the target after a
		// tick.
		assertTrue(appli.visible(R.id.linearLayoutWptsRoute) && !appli.visible(R.id.linearLayoutGoto));
		appli.tick();
		assertTrue(appli.texte(R.id.textETA).startsWith("Phare  dans : "));
		appli.fin();
	}

	@Test
	public void hommeALaMer() throws Exception {
		Appli.ecrireXml("<gpx><rte><name>Tour</name><rtept lat=\"48.7\" lon=\"-2.1\"><name>A</name></rtept></rte></gpx>");
		Appli appli = new Appli();
		// Without a position, man overboard adds no waypoint and starts no guidance.
		appli.clic(R.id.mob);
		assertEquals(0, appli.activite.gpx.getWayPoints().size());
		assertFalse(appli.visible(R.id.linearLayoutGoto));

		// pendant le suivi d'une route
		appli.clic(R.id.rte);
		appli.ligne(R.id.listRoutes, 0, false);
		appli.clic(R.id.guideVersRte);
		appli.fix(48.6, -2.12);
		// With a position, it saves a waypoint there and guides to it instead of the route, so the
		// route buttons hide.
		appli.clic(R.id.mob);
		WayPoint mob = appli.activite.gpx.getWayPoints().get(0);
		MonCalendrier date = new MonCalendrier();
		// Expected name: a dot, the label, the date as MonCalendrier prints it, then a time with
		// one or two digits per field.
		assertTrue(mob.getNom(), mob.getNom().matches("\\.Homme à la mer - " + date.toString() + " - \\d{1,2}:\\d{1,2}:\\d{1,2}"));
		assertEquals(48.6, mob.getLatitude(), 0);
		assertEquals(-2.12, mob.getLongitude(), 0);
		assertTrue(appli.visible(R.id.linearLayoutGoto) && !appli.visible(R.id.wayPointSuivant));
		// The boat is on the point, so the distance is 0.0.
		assertEquals("0.0", appli.texte(R.id.textDistanceRestante));
		assertTrue(appli.texte(R.id.textETA).startsWith(mob.getNom() + "  dans : "));
		assertTrue(Appli.lire(Appli.xml()).contains(mob.getNom()));
		appli.tick();
		// Starting on the point does not play the arrival sound.
		assertEquals(0, sonsArrivee(appli));
		appli.fin();
	}
}
