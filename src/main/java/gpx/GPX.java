/*
 * Keeps the lists of waypoints and routes and gives their names as arrays. Each add method refuses
 * an entry whose name matches one already held, ignoring case. The getters return the same vectors
 * the object holds, so callers can change them without that name check, and the setters replace
 * them outright.
 */
package gpx;

import java.util.Vector;

public class GPX 
{
	private Vector<WayPoint> wayPoints= new Vector<WayPoint>();
	private Vector<Route> routes=new Vector<Route>();
	
	public GPX()
	{
	}

	
	public String[] getWptString() 
	{
		String[] retour = new String[wayPoints.size()];
		for (int i=0;i< wayPoints.size();i++)
			retour[i]= wayPoints.get(i).getNom();
		return retour;
	}
	
	public String[] getRteString() 
	{
		String[] retour = new String[routes.size()];
		for (int i=0;i< routes.size();i++)
			retour[i]= routes.get(i).getNom();
		return retour;
	}

	
	/**
	 * Compares upper-cased names one by one. On a match the call does nothing, so the first entry
	 * with a name wins: "Port" is dropped when "PORT" is already held.
	 */
	public void addWaypoint(WayPoint wayPoint)
	{
		// s'il n'existe pas déjà on ajoute le wpt
		for (int i=0;i< wayPoints.size();i++)
			if (wayPoint.getNom().toUpperCase().compareTo(wayPoints.get(i).getNom().toUpperCase())==0)
				return;
		wayPoints.add(wayPoint);
	}
	
	
	/**
	 * Keeps the same case-insensitive rule as addWaypoint, applied to route names.
	 */
	public void addRoute(Route route)
	{
		// s'il n'existe pas déjà on ajoute la route
		for (int i=0;i< routes.size();i++)
			if (route.getNom().toUpperCase().compareTo(routes.get(i).getNom().toUpperCase())==0)
				return;
		routes.add(route);
	}

	public Vector<WayPoint> getWayPoints() 
	{
		return wayPoints;
	}

	public void setWayPoints(Vector<WayPoint> wayPoints) 
	{
		this.wayPoints = wayPoints;
	}

	public Vector<Route> getRoutes() 
	{
		return routes;
	}

	public void setRoutes(Vector<Route> routes) 
	{
		this.routes = routes;
	}

	
}
