/*
 * Formats a millisecond duration as zero-padded hours, minutes and seconds; leftover milliseconds
 * are dropped.
 */
package outils;

public class TimeManager {

	/**
	 * A duration in milliseconds as "hh:mm:ss"; hours go past 24. For example, 3723000 gives
	 * "01:02:03".
	 */
	public static String fullTime(long milliseconds){
		long secondes = milliseconds / 1000;
		return deuxChiffres(secondes / 3600) + ":" + deuxChiffres(secondes / 60 % 60) + ":" + deuxChiffres(secondes % 60);
	}

	private static String deuxChiffres(long valeur){
		// Pads only values below 10, so 100 hours stays three digits.
		return (valeur<10)?"0"+valeur:valeur+"";
	}
}
