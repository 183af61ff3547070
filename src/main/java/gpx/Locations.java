/*
 * Keeps a window of the three latest Android fixes and turns it into text for average speed in
 * knots and average bearing in degrees. Both values show a stopped state when the newest fix is
 * older than about 10 seconds by the device clock. When the bearings fall on both sides of north,
 * those under 45 are raised by 360, so 350 and 10 average to 0, not 180.
 */
package gpx;

import android.location.Location;

import java.util.Date;
import java.util.Vector;

public class Locations 
{
	private Vector<Location> locations=new Vector<Location>();
	
	/**
	 * Drops the oldest fix once three are held, so the window never grows past three.
	 */
	public void addLocation(Location location)
	{
		if (locations.size()==3)
			locations.remove(0);
		locations.add(location);
	}
	
	public String getVitesseMoyenne()
	{
		if (locations.size()==0)
			return "-.-";

		if  (!isStop())
		{
			float res=0;
			// Speeds from getSpeed are in m/s: multiplying by 3.6 gives km/h and dividing by 1.852
			// gives knots, so 5 m/s becomes 9.719, shown as "9.7".
			for (int i=0;i< locations.size();i++)
				res = res + locations.get(i).getSpeed();
			// m/s -> noeuds
			return getArrondi((res/locations.size())*3.6/1.852,1);
		}
		else
			return "0.0";
	}
	
	private float getCap(int index,boolean capAuNord)
	{
		float retour =0;
		if (capAuNord )
			if (locations.get(index).getBearing() < 45)
				retour = locations.get(index).getBearing()+360;
			else
				retour=locations.get(index).getBearing();
		else
			retour=locations.get(index).getBearing();
		return retour;
	}
	
	// vrai si les caps relevés sont de part et d'autre du nord
	private boolean isCapAuNord()
	{
		boolean capAuNordOuest=false;
		boolean capAuNordEst=false;
		for (int i=0;i< locations.size();i++)
		{
			if (locations.get(i).getBearing() > 315)
				capAuNordOuest=true;
			if (locations.get(i).getBearing() < 45)
				capAuNordEst=true;
		}
		return (capAuNordOuest&&capAuNordEst);
	}
	
	public String getCapMoyen()
	{
		if (locations.size()==0 || isStop())
			return "----°";
		boolean capAuNord = isCapAuNord();
		float res=0;
		for (int i=0;i< locations.size();i++)
		{
			res = res + getCap(i,capAuNord);
		}
		// The modulo brings averages of raised bearings back under 360.
		return getArrondi((res/locations.size())%360,0);
	}

	
	/**
	 * Scales by 10^decimales before rounding. The result is a double, so zero decimals still
	 * prints ".0": 183.6 becomes "184.0".
	 */
	private String getArrondi(double valeur, int decimales)
	{
		int nombreZerro = (int) Math.pow(10, decimales);
		double arrondi = Math.round(valeur*nombreZerro);
		return String.valueOf(arrondi/nombreZerro);
	}
	
	// à l'arrêt si la dernière position date de plus de 10 secondes
	private boolean isStop()
	{
		if (locations.size()>0)
		{
			long maintenant = new Date().getTime();
			long lastHeure = locations.get(locations.size()-1).getTime();
			// Integer division truncates, so a gap of 10999 ms still counts as moving. A stop
			// needs 11000 ms or more.
			return (((maintenant-lastHeure)/1000)>10);
		}
		return true;
	}

	public void clearLocations()
	{
		locations.removeAllElements();
	}
}
