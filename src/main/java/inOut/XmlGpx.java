/*
 * Reads GPX XML into the activity's gpx model as waypoints and routes, and writes that model back
 * out as GPX. importerGpx takes a full path and matches elements in the root element's namespace.
 * lectureEasySailGpx takes a path under external storage, matches only elements with no namespace,
 * and writes the current data there with enregistre when the file cannot be read. Each reader
 * parses into the static doc and racine, then its helpers walk racine, adding waypoints first and
 * then routes. Parse and I/O errors are shown in a Toast, and nothing is added to the model.
 */
package inOut;

import android.os.Environment;
import android.widget.Toast;

import talsaRa.main.TalsaRaActivity;

import gpx.Route;
import gpx.WayPoint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlGpx {
	/**
	 * Shared between each reader and its helpers: the build step sets doc and racine, and the
	 * recupere and charger methods then read racine, so they are only valid after a successful
	 * build.
	 */
	private static Document doc;
	private static Element racine;
	/**
	 * Only the import path uses this. It starts as no namespace and is replaced by the root's
	 * namespace on import; being static, it keeps that value for later calls.
	 */
	private static Namespace namespace = Namespace.NO_NAMESPACE;
	/**
	 * Element and attribute names of the GPX format, used both when reading and when writing.
	 */
	private static String GPX = "gpx";
	private static String WPT = "wpt";
	private static String NAME = "name";
	private static String LAT = "lat";
	private static String LON = "lon";
	private static String RTE = "rte";
	private static String RTEPT = "rtept";

	public static void importerGpx(TalsaRaActivity activite,
			String fichier) {
		SAXBuilder sxb = new SAXBuilder();
		// external entities are not resolved
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// The whole file is parsed into a tree before the model is touched, so a malformed
			// file returns here with activite.gpx unchanged.
			doc = sxb.build(new File(fichier));

		} catch (JDOMException e) {
			Toast.makeText(activite.getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			return;
		} catch (IOException e) {
			Toast.makeText(activite.getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			return;
		}
		racine = doc.getRootElement();

		// Only the root's namespace is used for lookups, so child elements declared in any other
		// namespace are not matched.
		if (racine.getNamespace() != null) {
			namespace = racine.getNamespace();
		}
		recupereTousWayPoints(activite);
		recupereToutesRoutes(activite);
	}

	private static void recupereTousWayPoints(
			TalsaRaActivity activite) {
		// getChildren returns direct children only, so a wpt nested deeper than the root is not
		// picked up.
		List<?> wp = racine.getChildren(WPT, namespace);
		Iterator<?> i = wp.iterator();
		while (i.hasNext()) {
			WayPoint wayPoint = new WayPoint();
			Element wpt = (Element) i.next();
			wayPoint.setNom(nom(wpt));
			// A missing lat or lon gives null to parseDouble and a non-numeric one throws
			// NumberFormatException. Neither is caught here, so the exception reaches the caller
			// and the items added before it stay in the model.
			wayPoint.setLongitude(Double.parseDouble(wpt.getAttributeValue(LON)));
			wayPoint.setLatitude(Double.parseDouble(wpt.getAttributeValue(LAT)));
			activite.gpx.addWaypoint(wayPoint);
		}
	}

	private static void recupereToutesRoutes(
			TalsaRaActivity activite) {
		List<?> rtes = racine.getChildren(RTE, namespace);
		Iterator<?> j = rtes.iterator();
		while (j.hasNext()) {
			Element rte = (Element) j.next();
			Route route = new Route();
			route.setNom(nom(rte));
			// Each rte's rtept children become the route's waypoints in document order. The route
			// is handed to the model only after all of its points are filled in.
			List<?> wpts = rte.getChildren(RTEPT, namespace);
			Iterator<?> i = wpts.iterator();
			while (i.hasNext()) {
				WayPoint wayPoint = new WayPoint();
				Element wpt = (Element) i.next();
				wayPoint.setNom(nom(wpt));
				wayPoint.setLongitude(Double.parseDouble(wpt.getAttributeValue(LON)));
				wayPoint.setLatitude(Double.parseDouble(wpt.getAttributeValue(LAT)));
				route.getWayPoints().add(wayPoint);
			}
			activite.gpx.addRoute(route);
		}
	}

	/**
	 * The name of an imported wpt, rte or rtept; GPX makes it optional, and a missing one gives
	 * "" as for a waypoint or route made with no name.
	 */
	private static String nom(Element element) {
		String nom = element.getChildTextTrim(NAME, namespace);
		return (nom == null) ? "" : nom;
	}

	public static void lectureEasySailGpx(
			TalsaRaActivity activite, String fichier) {
		SAXBuilder sxb = new SAXBuilder();
		// external entities are not resolved
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// The storage directory and fichier are joined as plain strings, so fichier needs its
			// own leading separator, e.g. "/route.gpx".
			doc = sxb
					.build(new File(Environment.getExternalStorageDirectory()
							+ fichier));

		} catch (JDOMException e) {
			// A file that exists but is not valid XML only shows the error; unlike the IOException
			// branch below, it is never overwritten.
			Toast.makeText(activite.getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			return;
		} catch (IOException e) {
			// no readable file yet: write the current data instead
			enregistre(activite, fichier);
			return;

		}
		racine = doc.getRootElement();

		chargerTousWayPoints(activite);
		chargerToutesRoutes(activite);
	}

	private static void chargerTousWayPoints(
			TalsaRaActivity activite) {
		// No namespace argument is passed, so only unqualified elements match, as enregistre
		// writes them.
		List<?> wp = racine.getChildren(WPT);
		Iterator<?> i = wp.iterator();
		while (i.hasNext()) {
			WayPoint wayPoint = new WayPoint();
			Element wpt = (Element) i.next();
			// There is no default here, so a wpt without a name child gets a null name.
			wayPoint.setNom(wpt.getChildTextTrim(NAME));
			wayPoint.setLongitude(Double.parseDouble(wpt.getAttributeValue(LON)));
			wayPoint.setLatitude(Double.parseDouble(wpt.getAttributeValue(LAT)));
			activite.gpx.addWaypoint(wayPoint);
		}
	}

	private static void chargerToutesRoutes(
			TalsaRaActivity activite) {
		List<?> rtes = racine.getChildren(RTE);
		Iterator<?> j = rtes.iterator();
		while (j.hasNext()) {
			Element rte = (Element) j.next();
			Route route = new Route();
			// getChildText does not trim, so whitespace around a route name is kept, while point
			// names are trimmed.
			route.setNom(rte.getChildText(NAME));
			List<?> wpts = rte.getChildren(RTEPT);
			Iterator<?> i = wpts.iterator();
			while (i.hasNext()) {
				WayPoint wayPoint = new WayPoint();
				Element wpt = (Element) i.next();
				wayPoint.setNom(wpt.getChildTextTrim(NAME));
				wayPoint.setLongitude(Double.parseDouble(wpt.getAttributeValue(LON)));
				wayPoint.setLatitude(Double.parseDouble(wpt.getAttributeValue(LAT)));
				route.getWayPoints().add(wayPoint);
			}
			activite.gpx.addRoute(route);
		}
	}

	/**
	 * Builds a new tree from activite.gpx and writes it to a path under external storage,
	 * replacing any existing file. The local racine shadows the static field, so the reader state
	 * is left alone. Waypoints are written before routes, in the order the chargerX methods read
	 * them back. Each name is a child element; lat and lon are attributes made by joining the
	 * double with "", e.g. 48.6 becomes "48.6", which Double.parseDouble reads back.
	 */
	public static void enregistre(TalsaRaActivity activite,
			String fichier) {
		Element racine = new Element(GPX);
		Document document = new Document(racine);
		for (int i = 0; i < activite.gpx.getWayPoints().size(); i++) {
			Element wpt = new Element(WPT);
			Element name = new Element(NAME);
			name.setText(activite.gpx.getWayPoints().get(i).getNom());
			wpt.addContent(name);
			Attribute lat = new Attribute(LAT, activite.gpx.getWayPoints().get(i).getLatitude()+"");
			wpt.setAttribute(lat);
			Attribute lon = new Attribute(LON, activite.gpx.getWayPoints().get(i).getLongitude()+"");
			wpt.setAttribute(lon);
			racine.addContent(wpt);
		}
		for (int i = 0; i < activite.gpx.getRoutes().size(); i++) {
			Element rte = new Element(RTE);
			Element name = new Element(NAME);
			name.setText(activite.gpx.getRoutes().get(i).getNom());
			rte.addContent(name);
			for (int j = 0; j < activite.gpx.getRoutes().get(i).getWayPoints().size(); j++) {
				Element rtept = new Element(RTEPT);
				Element nameWpt = new Element(NAME);
				nameWpt.setText(activite.gpx.getRoutes().get(i).getWayPoints().get(j).getNom());
				rtept.addContent(nameWpt);
				Attribute lat = new Attribute(LAT, activite.gpx.getRoutes().get(i).getWayPoints().get(j).getLatitude()+"");
				rtept.setAttribute(lat);
				Attribute lon = new Attribute(LON, activite.gpx.getRoutes().get(i).getWayPoints().get(j).getLongitude()+"");
				rtept.setAttribute(lon);
				rte.addContent(rtept);
			}
			racine.addContent(rte);
		}

		// Pretty format indents the output. try-with-resources closes the stream whether output
		// succeeds or throws. A FileNotFoundException shows its own message, while any other
		// IOException shows fixed text.
		XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
		try (FileOutputStream fo = new FileOutputStream(
					Environment.getExternalStorageDirectory() + fichier)) {
			sortie.output(document, fo);
		} catch (FileNotFoundException e) {
			Toast.makeText(activite.getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(activite.getApplicationContext(), "IOException",
					Toast.LENGTH_LONG).show();
		}
	}
}
