/*
 * A GregorianCalendar that takes months numbered 1 to 12 and formats itself as day/month/year,
 * year/month/day, a long French date, and hour/minute text. Every constructor starts from the
 * current instant through super() and then sets only year, month and day, so the time-of-day
 * fields keep the moment of creation.
 */
package outils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MonCalendrier extends GregorianCalendar {

	private static final long serialVersionUID = -1441746477052653134L;

    public MonCalendrier() {
         super();
    }
    public MonCalendrier(int annee, int mois, int jour) {
         super();
         // Calendar months are 0-based, so month 7 becomes index 6, which is JULY.
         this.set(annee, mois-1, jour);
    }
    // date in the form year-month-day
    public MonCalendrier(String date){
         super();
       	 // Needs two hyphens. With fewer, substring throws StringIndexOutOfBoundsException, and a
       	 // part that is not an integer throws NumberFormatException.
       	 int index1 = date.indexOf("-");
		 int index2 = date.indexOf("-", index1+1);
		 int year = Integer.parseInt(date.substring(0,index1)) ;
		 int month = Integer.parseInt(date.substring(index1+1,index2)) ;
		 int day = Integer.parseInt(date.substring(index2+1)) ;
		 this.set(year, month-1, day);
       }
  
     @Override
     public String toString(){
          StringBuffer maDate = new StringBuffer();

          maDate.append(this.get(Calendar.DAY_OF_MONTH));
          maDate.append("/");
          // Indices 0–8 are January to September, so those months get a leading zero, e.g. "07".
          // The day is not padded, giving text like "5/07/" followed by the year.
          if(this.get(Calendar.MONTH)<9){
               maDate.append("0");
               maDate.append(this.get(Calendar.MONTH)+1);
          }else{
               maDate.append(this.get(Calendar.MONTH)+1);
          }
          maDate.append("/");
          maDate.append(this.get(Calendar.YEAR));
          
          return maDate.toString();
     }
     
     
     public String toStringInv()
     {
          StringBuffer maDate = new StringBuffer();

          // Same fields in reverse order; the month is padded and the day is not.
          maDate.append(this.get(Calendar.YEAR));
          maDate.append("/");
          if(this.get(Calendar.MONTH)<9){
               maDate.append("0");
               maDate.append(this.get(Calendar.MONTH)+1);
          }else{
               maDate.append(this.get(Calendar.MONTH)+1);
          }
          maDate.append("/");
          maDate.append(this.get(Calendar.DAY_OF_MONTH));
          
          return maDate.toString();
     }

     
    public String toStringTop(){
          String jour = null, mois = null;

          // French weekday and month names, joined as weekday, day number, month and year,
          // separated by spaces and all in lowercase.
          switch(this.get(Calendar.DAY_OF_WEEK))
          {
               case Calendar.SUNDAY: jour = "dimanche"; break;
               case Calendar.MONDAY: jour = "lundi"; break;
               case Calendar.TUESDAY: jour = "mardi"; break;
               case Calendar.WEDNESDAY: jour = "mercredi"; break;
               case Calendar.THURSDAY: jour = "jeudi"; break;
               case Calendar.FRIDAY: jour = "vendredi"; break;
               case Calendar.SATURDAY: jour = "samedi"; break;
          }

          switch(this.get(Calendar.MONTH)){
               case Calendar.JANUARY: mois = "janvier"; break;
               case Calendar.FEBRUARY: mois = "février"; break;
               case Calendar.MARCH: mois = "mars"; break;
               case Calendar.APRIL: mois = "avril"; break;
               case Calendar.MAY: mois = "mai"; break;
               case Calendar.JUNE: mois = "juin"; break;
               case Calendar.JULY: mois = "juillet"; break;
               case Calendar.AUGUST: mois = "aout"; break;
               case Calendar.SEPTEMBER: mois = "septembre"; break;
               case Calendar.OCTOBER: mois = "octobre"; break;
               case Calendar.NOVEMBER: mois = "novembre"; break;
               case Calendar.DECEMBER: mois = "décembre"; break;
          }

          StringBuffer maDate = new StringBuffer();
 
          maDate.append(jour);
          maDate.append(" ");
          maDate.append(this.get(Calendar.DAY_OF_MONTH));
          maDate.append(" ");
          maDate.append(mois);
          maDate.append(" ");
          maDate.append(this.get(Calendar.YEAR));
          return maDate.toString();
     }

    public String getHeure(){
    	StringBuffer retour = new StringBuffer();
    	// HOUR is the 12-hour field, from 0 to 11, with no AM/PM marker. Minutes are not padded,
    	// so 9 h 05 gives "9:5".
    	retour.append(this.get(Calendar.HOUR)+":");
    	retour.append(this.get(Calendar.MINUTE));
		return retour.toString();
    }
    
    public String getHeureMnS(){
    	StringBuffer retour = new StringBuffer();
    	// Same 12-hour field and unpadded parts as getHeure, with seconds added.
    	retour.append(this.get(Calendar.HOUR)+":");
    	retour.append(this.get(Calendar.MINUTE)+":");
    	retour.append(this.get(Calendar.SECOND));
		return retour.toString();
    }
    
    // value of the given field, padded to two digits
    public String getHeureMnS(int code){
    	// code is any Calendar field constant, e.g. Calendar.MINUTE; 7 gives "07" and 42 gives
    	// "42".
    	int retour = this.get(code);
    	return (retour<10)?"0"+retour:retour+"";
    }
}
