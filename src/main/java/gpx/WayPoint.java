/*
 * A named point with a latitude and a longitude, both zero until set. Its natural order is by name
 * alone, so sorting a list of points ignores where they are.
 */
package gpx;

public class WayPoint implements Comparable<WayPoint>
{
	/**
	 * Starts empty rather than null, so compareTo works on a point that was never named.
	 */
	private String nom="";
	private double latitude;
	private double longitude;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Orders by name with case counted, as Route does.
	 */
	@Override
	public int compareTo(WayPoint another)
	{
		return nom.compareTo(another.getNom());
	}
}
