/*
 * Runs JUnit tests under Robolectric, which supplies android.location.Location on the JVM, against
 * the CalculLatLon, Locations and MonCalendrier helpers. The tests cover distance, bearing,
 * coordinate text, parsing and ETA, averaging of recent fixes with an age cutoff, and French date
 * and time formatting. The tests share no state except System.out, which the first test swaps and
 * then restores.
 */
package talsaRa.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import gpx.Locations;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import outils.CalculLatLon;
import outils.MonCalendrier;

@RunWith(RobolectricTestRunner.class)
public class OutilsTest {

	@Test
	public void mainAfficheLeCapVersLesIles() {
		// Keep the real stream and restore it in finally, so a main that throws cannot leave later
		// tests writing into the buffer.
		PrintStream avant = System.out;
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sortie));
		try {
			CalculLatLon.main(new String[0]);
		} finally {
			System.setOut(avant);
		}
		// Only the start of the printed bearing is checked, and the full output is passed as the
		// message so a failure shows it.
		assertTrue(sortie.toString(), sortie.toString().startsWith("193.23"));
	}

	@Test
	public void calculLatLon() {
		// From (0,0) to latitude 1 along the meridian is about 111317 m, checked within 1 m.
		assertEquals(111317, CalculLatLon.getDistance(0, 0, 1, 0), 1);
		assertEquals(138279, CalculLatLon.getDistance(48.6, -2.12, 47.39, -2.54), 1);
		// l'arrondi y donne un cosinus un peu au-dessus de 1
		assertEquals(0, CalculLatLon.getDistance(47.06, -2.12, 47.06, -2.12), 0);
		// A point due west gives 270 and one due north gives 0, so bearings run clockwise from
		// north.
		assertEquals(270, CalculLatLon.getDirection(0, 0, 0, -1), 1e-9);
		assertEquals(0, CalculLatLon.getDirection(0, 0, 1, 0), 1e-9);
		assertEquals("S 47° 30.0'", CalculLatLon.latitudeDecimalToDegMinSec(-47.5));
		// 0.008333 degrees is 0.49998 minutes, which is shown rounded to one decimal as 0.5.
		assertEquals("E 3° 0.5'", CalculLatLon.longitudeDecimalToDegMinSec(3.008333));
		assertEquals("S", CalculLatLon.getNSLatitude(-47.5));
		assertEquals("E", CalculLatLon.getWELongitude(3.0));
		assertEquals(47, CalculLatLon.getDegres(-47.5));
		assertEquals(30, CalculLatLon.getMinutes(-47.5), 1e-9);
		// The hemisphere letter sets the sign: 47 + 30/60 = 47.5 is negated for S, and likewise 2
		// + 7.2/60 = 2.12 is negated for W.
		assertEquals(-47.5, CalculLatLon.getLatitude("S", "47", "30"), 1e-9);
		assertEquals(47.5, CalculLatLon.getLatitude("N", "47", "30"), 1e-9);
		assertEquals(-2.12, CalculLatLon.getLongitude("W", "2", "7.2"), 1e-9);
		assertEquals(2.12, CalculLatLon.getLongitude("E", "2", "7.2"), 1e-9);
		// 18615 m à 5 m/s : 3723 s
		assertEquals("01:02:03", CalculLatLon.getETA(5, 18615));
		// 360000 s is 100 hours, so the hours are neither wrapped at 24 nor capped at two digits.
		assertEquals("100:00:00", CalculLatLon.getETA(1, 360000));
		// A zero speed yields the placeholder instead of a division.
		assertEquals("--:--:--", CalculLatLon.getETA(0, 18615));
	}

	/**
	 * Builds a fix whose timestamp is agoMs before now, so Locations can judge its age.
	 */
	private static Location fix(float vitesse, float cap, long agoMs) {
		Location l = new Location("gps");
		l.setSpeed(vitesse);
		l.setBearing(cap);
		l.setTime(System.currentTimeMillis() - agoMs);
		return l;
	}

	@Test
	public void locationsMoyenneLesTroisDernieresPositions() {
		Locations locations = new Locations();
		assertEquals("-.-", locations.getVitesseMoyenne());
		assertEquals("----°", locations.getCapMoyen());
		locations.addLocation(fix(100, 180, 0));
		locations.addLocation(fix(5, 350, 0));
		locations.addLocation(fix(5, 355, 0));
		locations.addLocation(fix(5, 10, 0));
		// The 100 fix drops out because only the last three count, giving the same value as later
		// runs with only 5-speed fixes.
		assertEquals("9.7", locations.getVitesseMoyenne());
		// Bearings 350, 355 and 10 average near north rather than to their arithmetic mean of
		// 238.3, so the average wraps across 0.
		assertEquals("358.0", locations.getCapMoyen());
		locations.addLocation(fix(5, 20, 0));
		locations.addLocation(fix(5, 30, 0));
		assertEquals("20.0", locations.getCapMoyen());
		locations.addLocation(fix(5, 350, 0));
		locations.addLocation(fix(5, 10, 0));
		// At 10.9 s old this fix still counts, and the 100 ms gap to the next fix brackets the age
		// cutoff.
		locations.addLocation(fix(5, 0, 10900));
		assertEquals("0.0", locations.getCapMoyen());
		assertEquals("9.7", locations.getVitesseMoyenne());
		// At 11 s old the data is stale: speed shows 0.0 and bearing shows its placeholder, while
		// "-.-" appears only when the list is empty.
		locations.addLocation(fix(5, 0, 11000));
		assertEquals("0.0", locations.getVitesseMoyenne());
		assertEquals("----°", locations.getCapMoyen());
		locations.clearLocations();
		assertEquals("-.-", locations.getVitesseMoyenne());
	}

	@Test
	public void monCalendrier() {
		// Month 3 gives March, so this constructor counts months from 1. The day stays unpadded
		// while the month is padded.
		MonCalendrier mars = new MonCalendrier(2026, 3, 5);
		assertEquals("5/03/2026", mars.toString());
		assertEquals("2026/03/5", mars.toStringInv());
		assertEquals("jeudi 5 mars 2026", mars.toStringTop());
		MonCalendrier decembre = new MonCalendrier("2026-12-16");
		assertEquals("16/12/2026", decembre.toString());
		assertEquals("2026/12/16", decembre.toStringInv());
		assertEquals("mercredi 16 décembre 2026", decembre.toStringTop());
		decembre.set(Calendar.HOUR_OF_DAY, 14);
		decembre.set(Calendar.MINUTE, 5);
		decembre.set(Calendar.SECOND, 7);
		// At 14 h the hour shows as 2 with an unpadded minute, while the field form pads to two
		// digits and keeps 24-hour HOUR_OF_DAY.
		assertEquals("2:5", decembre.getHeure());
		assertEquals("2:5:7", decembre.getHeureMnS());
		assertEquals("05", decembre.getHeureMnS(Calendar.MINUTE));
		assertEquals("14", decembre.getHeureMnS(Calendar.HOUR_OF_DAY));
	}
}
