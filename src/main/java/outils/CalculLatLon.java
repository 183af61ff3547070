/*
 * Static navigation helpers on signed decimal degrees, with north and east positive. They cover
 * spherical distance, initial bearing, and speed between two fixes with timestamps. They also
 * convert between decimal degrees and hemisphere, whole degrees and minutes, and give an ETA
 * string. No state is kept between calls.
 */
package outils;

public class CalculLatLon {

    public static double deg2rad(double deg) {
        return (deg * Math.PI / 180);
    }

    public static double rad2deg(double rad) {
        return (rad / Math.PI * 180);
    }

    // great-circle distance in metres
    public static double getDistance(double lat1, double lon1,
            double lat2, double lon2){
        double theta = lon1 - lon2;
        // Spherical law of cosines: cos d = sin φ1 sin φ2 + cos φ1 cos φ2 cos Δλ.
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // 6378000 m is the Earth radius used. One degree of latitude is 0.017453 rad × 6378000 ≈
        // 111317 m. For two equal points rounding can give a cosine just above 1, taken as 1.
        return Math.abs(Math.acos(Math.min(dist, 1))) * 6378000;
    }
    
    /**
     * Initial bearing from point 1 toward point 2, in degrees clockwise from north. The main
     * example, (48.6,-2.12) to (47.39,-2.54), gives about 193°.
     */
    public static double getDirection(double lat1, double lon1, double lat2, double lon2) {
        double latitude1 = Math.toRadians(lat1);
        double latitude2 = Math.toRadians(lat2);
        double longDiff = Math.toRadians(lon2-lon1);
        double y = Math.sin(longDiff)*Math.cos(latitude2);
        double x = Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

        // atan2 gives -180..180 degrees; adding 360 and then taking %360 maps that into [0,360),
        // so -90 becomes 270 and 90 stays 90.
        return (Math.toDegrees(Math.atan2(y, x))+360)%360;
    }
    
    // speed in km/h
    public static double getSpeed(double lat1, double lon1, double lat2, double lon2, long curTime, long prevTime){
        // Metres /1000 give km and milliseconds /1000/60/60 give hours; e.g. 1000 m over 3600000
        // ms is 1 km/h. Equal times make the divisor 0.0, which gives Infinity, or NaN when the
        // points also coincide.
        double timeDifferenceInMilliSeconds = getDuration(curTime, prevTime) ;
        return Math.abs((getDistance(lat1,lon1,lat2,lon2)/1000)
            /Math.abs((timeDifferenceInMilliSeconds / 1000 / 60 / 60)));
    }
    
    public static double getDuration(long curTime, long prevTime){
        // The absolute value makes the argument order irrelevant.
        return Math.abs(curTime - prevTime);
    }
    
    public static void main(String[] args){
    	System.out.println(getDirection(48.6,-2.12,47.39,-2.54));
    }
    
	public static String getNSLatitude(Double latitude){
		// Zero counts as N; likewise zero longitude counts as E below.
		return (latitude < 0 ? "S" : "N");
	}
	 
	public static String getWELongitude(Double longitude){
		return (longitude < 0 ? "W" : "E");
	}
	public static int getDegres(Double latitude){
        // The sign is dropped, so -2.5 gives 2; the hemisphere helpers carry the sign.
        double lat = Math.abs(latitude);
        return (int) Math.floor(lat);
	}
	public static Double getMinutes(Double latitude){
        double lat = Math.abs(latitude);
        int degree = (int) Math.floor(lat);
        // e.g. 48.6 gives 48 whole degrees and 0.6 × 60 = 36 minutes, up to floating-point
        // rounding.
        return (lat - degree) * 60.;
	}
	public static double getLatitude(String ns, String degres, String minutes){
		int nordSud = 1;
		// Any text other than "S" counts as north, and "W" is handled the same way for longitude.
		if(ns.compareTo("S") == 0){
			nordSud = -1;
		}
		int dg = Integer.parseInt(degres);
		double mn = Double.parseDouble(minutes);
		// e.g. ("S","48","36") gives -(48 + 0.6) = -48.6. The degrees must be integer text; "48.5"
		// throws NumberFormatException.
		return nordSud*(dg+(mn/60.));
	}
	public static double getLongitude(String we, String degres, String minutes){
		int estOuest = 1;
		if(we.compareTo("W") == 0){
			estOuest = -1;
		}
		int dg = Integer.parseInt(degres);
		double mn = Double.parseDouble(minutes);
		return estOuest*(dg+(mn/60.));
	}
    /**
     * Gives hemisphere, whole degrees and minutes rounded to 3 decimals, with no seconds field,
     * e.g. -48.6 gives "S 48° 36.0'".
     */
    public static String latitudeDecimalToDegMinSec(Double latitude){
		StringBuffer retour = new StringBuffer();
		String NS = "N";
		if (latitude < 0)
			NS = "S";
		double lat = Math.abs(latitude);
		int degree = (int) Math.floor(lat);
		Double minutes = (lat - degree) * 60.0;
		retour.append(NS+" ");
		retour.append(degree+"° ");
		retour.append(getArrondi(minutes,3)+"'");
		return retour.toString();
    }
    public static String longitudeDecimalToDegMinSec(Double longitude){
		StringBuffer retour = new StringBuffer();
		String EW = "E";
		if (longitude < 0)
			EW = "W";
		double lon = Math.abs(longitude);
		int degree = (int) Math.floor(lon);
		Double minutes = (lon - degree) * 60.0;
		retour.append(EW+" ");
		retour.append(degree+"° ");
		retour.append(getArrondi(minutes,3)+"'");
		return retour.toString();
    }
	  public static String getETA(double vitesse, double distance){
			String s;
			if(vitesse != 0){
		    	// distance/vitesse gives seconds only when vitesse is in length units per second
		    	// matching distance. For example, 100 and 5 give 20 s, which is passed on as 20000
		    	// ms.
		    	float tempsEnSeconde = (float)(distance/vitesse);
		  	  	s=TimeManager.fullTime(Math.round((tempsEnSeconde*1000)));
		    }else{
		    	s="--:--:--";
		    }
			return s;
	  }
	  
	  private static String getArrondi(double value, int arrondi){
			// e.g. value 36.12345 with arrondi 3: x is 1000, round(36123.45) is 36123, and the
			// result is "36.123".
			int x = (int)Math.pow( 10, arrondi ) ;
			return String.valueOf((double)Math.round( x * value ) / x) ;		  
	  }
}
