/*
 * Holds a named, ordered list of waypoints. Routes are ordered by comparing their names with case
 * counted, unlike the case-insensitive name check GPX uses when adding.
 */
package gpx;

import java.util.Vector;

public class Route implements Comparable<Route>
{
	private String nom="";
	private Vector<WayPoint> wayPoints= new Vector<WayPoint>();
	
	/**
	 * Returns the waypoint names in the same order as the route.
	 */
	public String[] getWayPointsString()
	{
		String[] retour = new String[wayPoints.size()];
		for (int i=0;i< retour.length;i++)
			retour[i]= wayPoints.get(i).getNom();
		return retour;
	}

	public Vector<WayPoint> getWayPoints() {
		return wayPoints;
	}

	public void setWayPoints(Vector<WayPoint> wayPoints) {
		this.wayPoints = wayPoints;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	@Override
	public int compareTo(Route another) 
	{
		return nom.compareTo(another.getNom());
	}
}
