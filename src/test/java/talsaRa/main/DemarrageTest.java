/*
 * Checks a first start with no data file, then a start from a prepared one. The first run must
 * create talsaRa.xml holding an empty gpx element, show the grey GPS icon and the position panels,
 * and register the activity as a GPS listener that fin removes. The second run writes a file with
 * one waypoint and one route, and checks that their names and coordinates are parsed into the
 * activity's gpx object.
 */
package talsaRa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import gpx.Route;
import gpx.WayPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemarrageTest {

	@Test
	public void demarreSansPuisAvecTalsaRaXml() throws Exception {
		// The first half needs storage without the data file at start.
		assertFalse(Appli.xml().exists());
		Appli appli = new Appli();
		assertEquals("TalsaRa 0.0.1", appli.activite.getActionBar().getTitle());
		assertEquals(R.drawable.gps_gris, appli.icone());
		assertTrue(shadowOf(appli.gps()).getLocationUpdateListeners("gps").contains(appli.activite));
		assertTrue(appli.visible(R.id.linearLayoutPOS) && appli.visible(R.id.linearLayoutDroitePos));
		assertFalse(appli.visible(R.id.linearLayoutNAV));
		assertTrue(Appli.lire(Appli.xml()).contains("<gpx />"));
		appli.fin();
		assertFalse(shadowOf(appli.gps()).getLocationUpdateListeners("gps").contains(appli.activite));

		Appli.ecrireXml("<gpx><wpt lat=\"48.6\" lon=\"-2.12\"><name>Cap</name></wpt>"
				+ "<rte><name>Tour</name><rtept lat=\"47.39\" lon=\"-2.54\"><name>Iles</name></rtept></rte></gpx>");
		appli = new Appli();
		WayPoint cap = appli.activite.gpx.getWayPoints().get(0);
		assertEquals(1, appli.activite.gpx.getWayPoints().size());
		assertEquals("Cap", cap.getNom());
		assertEquals(48.6, cap.getLatitude(), 0);
		assertEquals(-2.12, cap.getLongitude(), 0);
		Route tour = appli.activite.gpx.getRoutes().get(0);
		assertEquals("Tour", tour.getNom());
		assertEquals("Iles", tour.getWayPoints().get(0).getNom());
		assertEquals(-2.54, tour.getWayPoints().get(0).getLongitude(), 0);
		appli.fin();
	}
}
