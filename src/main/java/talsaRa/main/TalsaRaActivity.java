/*
 * Main screen of a marine GPS navigation app: it takes GPS fixes, shows position, averaged speed
 * and heading, and guides the user to a chosen waypoint or along a route, with distance, bearing,
 * ETA and an arrival sound. Every panel lives in one layout; each tab button first calls
 * setInvisible, then shows its own left panel and right-hand button column. Waypoints and routes
 * live in the public gpx object, which comes from an XML file read at creation. enregistreGpx
 * sorts both lists and rewrites that file after every edit, so list row positions stay equal to
 * data indices. A background ClockTask drives the periodic refresh in miseAJour, while
 * onLocationChanged stores each fix in location and in the averaging buffer locations. The
 * selection indices shared between handlers must be set by a list tap before the edit and guide
 * buttons that read them are pressed.
 */
package talsaRa.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import gpx.GPX;
import gpx.Locations;
import gpx.Route;
import gpx.WayPoint;

import inOut.XmlGpx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import outils.CalculLatLon;
import outils.MonCalendrier;

public class TalsaRaActivity extends Activity implements LocationListener {
	/**
	 * Shown in the title bar and in the about message.
	 */
	private String version = "0.0.1";
		// Frequence mise à jour ecran, vitesse, cap, distance etc....
	private int delaisMiseAJour = 1;	// par defaut mise à jour ecran toutes les secondes.
	/**
	 * Buffer of recent fixes. The averaged speed and heading strings shown on screen are taken
	 * from it, and it is emptied when the provider is disabled.
	 */
	private Locations locations = new Locations();
	private LocationManager lManager;
	/**
	 * Latest fix, or null until the first one arrives. Goto, man overboard and add-waypoint-here
	 * do nothing while it is null.
	 */
	private Location location;
	/**
	 * Plays the arrival sound. It is released in onDestroy.
	 */
	private SoundPool soundPool = null;
	/**
	 * Sound id returned by SoundPool.load and passed to play in miseAJour.
	 */
	private int SonArrivee = 0;
	/**
	 * True once the arrival sound has played for the current target. It is set back to false
	 * beyond 0.5 miles, or when a new target is chosen through a guide button.
	 */
	private boolean alerteJouee = false;
	/**
	 * Provider name passed to requestLocationUpdates and isProviderEnabled.
	 */
	private String choix_source ="gps";
    private Context context;
	/**
	 * Route being followed, or null when guiding to a single waypoint. It decides whether the
	 * previous and next buttons appear and whether the ETA text carries a route name.
	 */
	private Route routeASuivre;
	/**
	 * Index into gpx.getWayPoints() of the last tapped waypoint. Handlers that select a route
	 * waypoint set it to -1, and buttonValideLatLon tests it first to choose which list to edit.
	 */
	private int wayPointSelected = -1;
	/**
	 * Index into gpx.getRoutes() of the last tapped route. Every route-waypoint handler reads it,
	 * so a route must be tapped before them.
	 */
	private int routeSelected = -1;
	/**
	 * An index inside the selected route, or -1.
	 */
	private int wayPointRouteSelected = -1;
	/**
	 * While a route is followed, the index of the current target inside routeASuivre. Taps in the
	 * lists change wayPointRouteSelected, not this one.
	 */
	private int wayPointRouteSuivi = -1;
	/**
	 * True while the lat/lon editor holds a latitude. It selects both the setter and the degree
	 * limit (90 or 180) used by buttonValideLatLon.
	 */
	private boolean modificationLatitude = true;
	/**
	 * Request code for FileChooser, matched again in onActivityResult.
	 */
	private static final int REQUEST_PATH = 1;
    /**
     * Full path of the last imported GPX file, built in onActivityResult.
     */
    private String curFileName;
	
	// liste points de cheminement
	public GPX gpx = new GPX();
	
	// affichage onglets.
	private View viewPos, viewWayPoints, viewWayPoint, viewLatLon, viewNav, viewGoto, viewRoutes, viewWayPointsRoute, viewWayPointRoute;
	/**
	 * Right-hand button columns. Each is shown together with the left panel it belongs to.
	 */
	private View viewDroitePos, viewDroiteImportGpx;
	private View viewDroiteLatLon, viewDroiteWpt, viewDroiteWptRte, viewDroiteRte;

	/**
	 * Filled by MiseEchelleBouton. Button sizes and the hemisphere spinner text size are derived
	 * from its widthPixels.
	 */
	private DisplayMetrics metrics;

	/**
	 * Started in onCreate and cancelled in onDestroy.
	 */
	private ClockTask clockTask;
	/**
	 * Its icon shows GPS state: grey when off or before a fix, then green, orange or red depending
	 * on accuracy.
	 */
	private ActionBar barreTitre;
	// Les boutons
    private ImageButton buttonPos, buttonGoto, buttonNav, buttonMob, buttonWpt, buttonRte, buttonAjouterWpt, buttonValideWpt, buttonValideLatLon, buttonGuideVersWpt;
	private ImageButton buttonValideWptRte, buttonGuideVersWptRte, buttonImportGpx, buttonAjouterRoute, buttonValideRte, buttonGuideVersRte;
    private ImageButton buttonAjouterWptSansLoc, buttonAjouterWptRteListe, buttonAjouterWptRteSansLoc, buttonWayPointSuivant;
    private ImageButton buttonWayPointPrecedent;

    /**
     * Current guidance target, or null when nothing is being guided. It refers to the same object
     * held in gpx or in a route, so renaming or moving that waypoint changes the target too.
     * onSaveInstanceState keeps only its index in gpx.getWayPoints().
     */
    private WayPoint wptA_atteindre;
	// texte des valeurs
	private FontFitTextView textVitesse;
	private FontFitTextView textCap;
	private FontFitTextView textLattitude;
	private FontFitTextView textLongitude;
	/**
	 * Editable name of the selected waypoint, read back by buttonValideWpt.
	 */
	private FontFitEditText textNomWpt;
	private FontFitTextView textLattitudeWpt;
	private FontFitTextView textVitesseGoto;
	private FontFitTextView textCapGoto;
	private FontFitTextView textDistanceRestante;
	private FontFitTextView textCapAsuivre;
	private FontFitTextView textETA;
	private FontFitTextView textLongitudeWpt;
	/**
	 * Editable name of the selected route waypoint, read back by buttonValideWptRte.
	 */
	private FontFitEditText textNomWptRte;
	private FontFitTextView textLattitudeWptRte;
	private FontFitTextView textLongitudeWptRte;
	/**
	 * Editable route name, read back by buttonValideRte.
	 */
	private FontFitEditText nomRoute;
	/**
	 * Holds N/S or W/E depending on which coordinate is being edited. The adapter is replaced each
	 * time the editor opens.
	 */
	private Spinner spinnerNSWE;
	
	/**
	 * Degree and minute fields of the lat/lon editor. Degrees are parsed as an integer and minutes
	 * as a double.
	 */
	private FontFitEditText editTextDegres;
	private FontFitEditText editTextMinutes;
	private TextView textViewLatLonNom;
	
	// listView pour le choix de way point
    private ListView listeWayPoints;
    /**
     * Each row position equals the index in gpx.getRoutes(), because the adapter is built from
     * getRteString after sorting.
     */
    private ListView listeRoutes;
    /**
     * Rows of the selected route's waypoints, in route order.
     */
    private ListView listeWayPointsRoute;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Call order matters here: views are looked up, buttons are scaled, data is read, the
        // selection is restored, the clock starts, and location updates are requested last.
        super.onCreate(savedInstanceState);
        // ecran reste tojours allumé
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Selection fichier layout
        setContentView(R.layout.main);
        // Kept for the spinner adapters built inside the click listeners.
        context = this;
		// Barre de titre avec l'icone d'etat du gps.
		barreTitre = getActionBar();
		barreTitre.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME);
		barreTitre.setHomeButtonEnabled(true);
		// Grey until miseAJour sees an enabled provider and a fix.
		barreTitre.setIcon(R.drawable.gps_gris);
		barreTitre.setTitle("TalsaRa " + this.version);
		// Pour le bip arrivé à un WayPoint.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        // Up to 20 streams may play at once. Loading is asynchronous, and the returned id is what
        // play uses later.
        SonArrivee = soundPool.load(getBaseContext(), R.raw.arrivee, 1);
		// chercher tous les Id pour les Spinner
		spinnerNSWE= (Spinner)findViewById(R.id.spinnerNSWE);
		// Fields of the lat/lon editor panel, which is shared by waypoints and route waypoints.
		editTextDegres= (FontFitEditText)findViewById(R.id.editTextDegres);
		editTextMinutes= (FontFitEditText)findViewById(R.id.editTextMinutes);
		textViewLatLonNom= (TextView)findViewById(R.id.TextViewLatLonNom);
		// chercher les ID pour les LinearLayout
		viewPos = findViewById(R.id.linearLayoutPOS);
		viewNav = findViewById(R.id.linearLayoutNAV);
		viewWayPoints = findViewById(R.id.linearLayoutWpts);
		viewRoutes = findViewById(R.id.linearLayoutRtes);
		viewWayPointsRoute = findViewById(R.id.linearLayoutWptsRoute);
		viewWayPoint = findViewById(R.id.linearLayoutWpt);
		viewLatLon = findViewById(R.id.linearLayoutLatLon);
		viewWayPointRoute = findViewById(R.id.linearLayoutWptRte);
		viewGoto = findViewById(R.id.linearLayoutGoto);
		// partie droite
		viewDroitePos = findViewById(R.id.linearLayoutDroitePos);
		viewDroiteImportGpx = findViewById(R.id.linearLayoutDroiteImportWpt);
		viewDroiteWpt = findViewById(R.id.linearLayoutDroiteWpt);
		viewDroiteWptRte = findViewById(R.id.linearLayoutDroiteWptRte);
		viewDroiteLatLon = findViewById(R.id.linearLayoutDroiteLatLon);
		viewDroiteRte = findViewById(R.id.linearLayoutDroiteRte);
		
		
		
		// chercher les ID des boutons, et leur associer une image
		buttonPos = (ImageButton) findViewById(R.id.pos);
        // Each button gets its image as background. The size is set later by MiseEchelleBouton.
        buttonPos.setBackgroundResource(R.drawable.latlon);
        buttonNav = (ImageButton) findViewById(R.id.nav);
        buttonNav.setBackgroundResource(R.drawable.navigation);
		buttonMob = (ImageButton) findViewById(R.id.mob);
		buttonMob.setBackgroundResource(R.drawable.mob);
		buttonGoto = (ImageButton) findViewById(R.id.go);
		buttonGoto.setBackgroundResource(R.drawable.go);
		buttonWpt = (ImageButton) findViewById(R.id.wpt);
		buttonWpt.setBackgroundResource(R.drawable.wp);
		buttonRte = (ImageButton) findViewById(R.id.rte);
		buttonRte.setBackgroundResource(R.drawable.route);
		buttonValideWpt = (ImageButton) findViewById(R.id.valideWpt);
		buttonValideWpt.setBackgroundResource(R.drawable.ok);
		buttonValideLatLon = (ImageButton) findViewById(R.id.valideLatLon);
		buttonValideLatLon.setBackgroundResource(R.drawable.ok);
		buttonGuideVersWpt = (ImageButton) findViewById(R.id.guideVersWpt);
		buttonGuideVersWpt.setBackgroundResource(R.drawable.go);
		buttonValideWptRte = (ImageButton) findViewById(R.id.valideWptRte);
		buttonValideWptRte.setBackgroundResource(R.drawable.ok);
		buttonGuideVersWptRte = (ImageButton) findViewById(R.id.guideVersWptRte);
		buttonGuideVersWptRte.setBackgroundResource(R.drawable.go);
		buttonImportGpx = (ImageButton) findViewById(R.id.importGpx);
		buttonImportGpx.setBackgroundResource(R.drawable.importgpx);
		buttonAjouterWpt= (ImageButton) findViewById(R.id.ajouterWpt);
		buttonAjouterWpt.setBackgroundResource(R.drawable.wptplus);
		buttonAjouterWptSansLoc= (ImageButton) findViewById(R.id.wayPointPlusSansLoc);
		buttonAjouterWptSansLoc.setBackgroundResource(R.drawable.wptplusloc);
		buttonAjouterRoute = (ImageButton) findViewById(R.id.routePlus);
		buttonAjouterRoute.setBackgroundResource(R.drawable.routeplus);
		buttonAjouterWptRteSansLoc= (ImageButton) findViewById(R.id.ajouterWayPointRouteSansLoc);
		buttonAjouterWptRteSansLoc.setBackgroundResource(R.drawable.wptplusloc);
		buttonAjouterWptRteListe= (ImageButton) findViewById(R.id.ajouterWayPointRouteListe);
		buttonAjouterWptRteListe.setBackgroundResource(R.drawable.wptplus);
		buttonValideRte = (ImageButton) findViewById(R.id.valideRte);
		buttonValideRte.setBackgroundResource(R.drawable.ok);
		buttonGuideVersRte = (ImageButton) findViewById(R.id.guideVersRte);
		buttonGuideVersRte.setBackgroundResource(R.drawable.go);
		buttonWayPointPrecedent = (ImageButton) findViewById(R.id.wayPointPrecedent);
		buttonWayPointPrecedent.setBackgroundResource(R.drawable.bas);
		buttonWayPointSuivant = (ImageButton) findViewById(R.id.wayPointSuivant);
		buttonWayPointSuivant.setBackgroundResource(R.drawable.haut);

		// chercher les ID des textView
		textLattitude = (FontFitTextView) findViewById(R.id.textlattitude);
		textLongitude = (FontFitTextView) findViewById(R.id.textlongitude);
		textNomWpt = (FontFitEditText) findViewById(R.id.textNomWpt);
		textLattitudeWpt = (FontFitTextView) findViewById(R.id.textLatitudeWpt);
		textLongitudeWpt =(FontFitTextView) findViewById(R.id.textLongitudeWpt);
		textNomWptRte = (FontFitEditText) findViewById(R.id.textNomWptRte);
		textLattitudeWptRte =(FontFitTextView) findViewById(R.id.textLatitudeWptRte);
		textLongitudeWptRte =(FontFitTextView) findViewById(R.id.textLongitudeWptRte);
		textVitesse = (FontFitTextView) findViewById(R.id.textVitesse);
		textVitesseGoto = (FontFitTextView) findViewById(R.id.textVitesseBateau);
		textCap = (FontFitTextView) findViewById(R.id.textCapSuivi);
		textCapGoto = (FontFitTextView) findViewById(R.id.textCapWptSuivi);
		textDistanceRestante = (FontFitTextView) findViewById(R.id.textDistanceRestante);
		textCapAsuivre = (FontFitTextView) findViewById(R.id.textCapAsuivre);
		textETA = (FontFitTextView) findViewById(R.id.textETA);
		nomRoute = (FontFitEditText)findViewById(R.id.textNomRoute);
		// les listView
		listeWayPoints= (ListView)findViewById(R.id.listWayPoint);
		listeRoutes = (ListView)findViewById(R.id.listRoutes);
		listeWayPointsRoute = (ListView)findViewById(R.id.listWayPointRoute);

		// Mettre les boutons à la taille de l'écran
		MiseEchelleBouton();
		// Lecture du ficheir xml
		XmlGpx.lectureEasySailGpx(this, "/talsaRa.xml");
		// remettre le waypoint precedent si nécessaire
    	
		if(savedInstanceState !=null){
    		// Restores the guidance target after recreation, for example after a screen rotation.
    		// Only a plain waypoint comes back: routeASuivre stays null. A target that existed
    		// only inside a route was saved as -1, so no target is restored for it.
    		if(savedInstanceState.containsKey("wayPointSelected")){
    	     if(savedInstanceState.getInt("wayPointSelected") != -1){
    	    	 wptA_atteindre =  gpx.getWayPoints().get(savedInstanceState.getInt("wayPointSelected"));
    	    	}
    	    }
    	}
				
		// Lance le fil rouge qui met à jour l'affichage
		clockTask = new ClockTask();
		// Updates from ClockTask are delivered on the UI thread, so the first one runs only after
		// onCreate returns, by which time lManager has been assigned.
		clockTask.execute();


		// preparation des actions sur les boutons onglets      
        buttonPos.setOnClickListener(new OnClickListener() {
			// Same pattern for every tab: hide all panels, then show this tab's left panel and
			// right column.
			public void onClick(View v) {
				setInvisible();
				viewDroitePos.setVisibility(View.VISIBLE);
				viewPos.setVisibility(View.VISIBLE);
			}
		});

		buttonNav.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	setInvisible();
            	viewDroitePos.setVisibility(View.VISIBLE);
            	viewNav.setVisibility(View.VISIBLE);
            }
        });
        
		buttonGoto.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Lancer le guide vers un waypoint
				if(wptA_atteindre !=null && location !=null){
					setInvisible();
					// setInvisible has just hidden the previous and next buttons, so they come
					// back only while a route is followed.
					if(routeASuivre != null){
						buttonWayPointPrecedent.setVisibility(View.VISIBLE);
						buttonWayPointSuivant.setVisibility(View.VISIBLE);
					}
					// Fills the panel at once with the same figures miseAJour computes, instead of
					// waiting up to six seconds for the next tick. The heading string loses its
					// last two characters before the degree sign, in the same way as capAffiche.
					String cap= locations.getCapMoyen();
					textVitesseGoto.setText(locations.getVitesseMoyenne());
					textCapGoto.setText(cap.substring(0, cap.length()-2) + "°");
					// Distance is in metres. Dividing by 1852 gives nautical miles.
					double distance = CalculLatLon.getDistance(location.getLatitude(), location.getLongitude(), wptA_atteindre.getLatitude(), wptA_atteindre.getLongitude());
					double capAsuivre = CalculLatLon.getDirection(location.getLatitude(), location.getLongitude(), wptA_atteindre.getLatitude(), wptA_atteindre.getLongitude());
					// getArrondi with 0 decimals returns a string such as "246.0", so cutting two
					// characters leaves "246", shown as "246°".
					String capAffiche = getArrondi(capAsuivre, 0);
					// For example, 4630 m gives 2.5 miles, shown as "2.5", and 500 m gives about
					// 0.27 miles, shown as "0.27".
					textDistanceRestante.setText(getDistanceRestante(distance/1852));
					textCapAsuivre.setText(capAffiche.substring(0, capAffiche.length()-2) + "°");
					textETA.setText(getTexteEta(distance));
					viewDroitePos.setVisibility(View.VISIBLE);
					viewGoto.setVisibility(View.VISIBLE);
				}else{
					// sinon, afficher la liste des waypoints pour en choisir un.
					buttonWpt.callOnClick();
				}
			}
		});

		buttonWpt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// liste des Waypoints disponibles
				setInvisible();
				viewWayPoints.setVisibility(View.VISIBLE);
				viewDroiteImportGpx.setVisibility(View.VISIBLE);
				buttonAjouterWptSansLoc.setVisibility(View.VISIBLE);
				// The adapter is rebuilt each time from gpx.getWptString, so each row position
				// equals the waypoint's index in gpx.getWayPoints().
				listeWayPoints.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getWptString()));
			}
		});
		
		spinnerNSWE.setOnItemSelectedListener(new OnItemSelectedListener(){
			// The selected view's text is resized whenever the selection changes. For example, a
			// width of 1080 px gives a size of 54.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView edt = (TextView) spinnerNSWE.getSelectedView();
				edt.setTextSize(metrics.widthPixels/20);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Opens the lat/lon editor for the latitude of the plain waypoint at wayPointSelected.
		// That index must come from a prior tap in listeWayPoints. The hemisphere, degrees and
		// minutes are split out of the stored decimal value.
		textLattitudeWpt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setInvisible();
				List<String> categories = new ArrayList<String>();
			    categories.add("N");
			    categories.add("S");
			    ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(context, R.layout.spinner_item, categories);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spinnerNSWE.setAdapter(dataAdapter);
				// Tells buttonValideLatLon to use the latitude branch, with its limit of 90
				// degrees.
				modificationLatitude = true;
				textViewLatLonNom.setText("Latitude");
				viewLatLon.setVisibility(View.VISIBLE);
				// The spinner is set to the position of the hemisphere letter computed from the
				// stored latitude.
				spinnerNSWE.setSelection(dataAdapter.getPosition(CalculLatLon.getNSLatitude(gpx.getWayPoints().get(wayPointSelected).getLatitude())),true);
				editTextDegres.setText(String.valueOf(CalculLatLon.getDegres(gpx.getWayPoints().get(wayPointSelected).getLatitude())));
				editTextMinutes.setText((CalculLatLon.getMinutes(gpx.getWayPoints().get(wayPointSelected).getLatitude())).toString());
				viewDroiteLatLon.setVisibility(View.VISIBLE);
			}
		});
		
		// Same as the latitude editor, but for longitude with W/E. modificationLatitude is false
		// so the 180 degree limit applies on save.
		textLongitudeWpt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setInvisible();
				List<String> categories = new ArrayList<String>();
			    categories.add("W");
			    categories.add("E");
			    ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spinnerNSWE.setAdapter(dataAdapter);
				modificationLatitude = false;
				textViewLatLonNom.setText("Longitude");
				viewLatLon.setVisibility(View.VISIBLE);
				spinnerNSWE.setSelection(dataAdapter.getPosition(CalculLatLon.getWELongitude(gpx.getWayPoints().get(wayPointSelected).getLongitude())),true);
				editTextDegres.setText(String.valueOf(CalculLatLon.getDegres(gpx.getWayPoints().get(wayPointSelected).getLongitude())));
				editTextMinutes.setText((CalculLatLon.getMinutes(gpx.getWayPoints().get(wayPointSelected).getLongitude())).toString());
				viewDroiteLatLon.setVisibility(View.VISIBLE);
			}
		});
		
		// Latitude editor for a route waypoint. It reads routeSelected and wayPointRouteSelected,
		// both set by earlier taps in the route lists.
		textLattitudeWptRte.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setInvisible();
				List<String> categories = new ArrayList<String>();
			    categories.add("N");
			    categories.add("S");
			    ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spinnerNSWE.setAdapter(dataAdapter);
				modificationLatitude = true;
				textViewLatLonNom.setText("Latitude");
				viewLatLon.setVisibility(View.VISIBLE);
				spinnerNSWE.setSelection(dataAdapter.getPosition(CalculLatLon.getNSLatitude(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLatitude())),true);
				editTextDegres.setText(String.valueOf(CalculLatLon.getDegres(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLatitude())));
				editTextMinutes.setText((CalculLatLon.getMinutes(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLatitude())).toString());
				viewDroiteLatLon.setVisibility(View.VISIBLE);
			}
		});
		
		// Longitude editor for a route waypoint. It uses the same indices as the latitude editor
		// above.
		textLongitudeWptRte.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setInvisible();
				List<String> categories = new ArrayList<String>();
			    categories.add("W");
			    categories.add("E");
			    ArrayAdapter<String> dataAdapter= new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spinnerNSWE.setAdapter(dataAdapter);
				modificationLatitude = false;
				textViewLatLonNom.setText("Longitude");
				viewLatLon.setVisibility(View.VISIBLE);
				spinnerNSWE.setSelection(dataAdapter.getPosition(CalculLatLon.getWELongitude(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLongitude())),true);
				editTextDegres.setText(String.valueOf(CalculLatLon.getDegres(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLongitude())));
				editTextMinutes.setText((CalculLatLon.getMinutes(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLongitude())).toString());
				viewDroiteLatLon.setVisibility(View.VISIBLE);
			}
		});
		
		buttonValideLatLon.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The plain-waypoint branches are tested first. Latitude needs degrees below 90
				// and longitude below 180, and minutes must be below 60 in both cases. If no
				// branch matches, or a field is empty or not a number, nothing is saved and the
				// screen stays open.
				try {
					// The value is built from the hemisphere letter and the two text fields, then
					// stored on the waypoint object itself.
					if(wayPointSelected >=0 && modificationLatitude && Integer.parseInt(editTextDegres.getText().toString())<90 && Double.parseDouble(editTextMinutes.getText().toString()) < 60){
						gpx.getWayPoints().get(wayPointSelected).setLatitude(CalculLatLon.getLatitude(spinnerNSWE.getSelectedItem().toString(), editTextDegres.getText().toString(), editTextMinutes.getText().toString()));
						setInvisible();
						// Saved before the detail view is reopened, so the file holds the new
						// coordinate.
						enregistreGpx();
						// Re-runs the list's click handler for the same row. That handler reloads
						// the detail panel straight from gpx, showing the new coordinate.
						listeWayPoints.performItemClick(listeWayPoints, wayPointSelected, 0);
					}else if(wayPointSelected >=0 && !modificationLatitude && Integer.parseInt(editTextDegres.getText().toString())<180 && Double.parseDouble(editTextMinutes.getText().toString())<60){
						gpx.getWayPoints().get(wayPointSelected).setLongitude(CalculLatLon.getLongitude(spinnerNSWE.getSelectedItem().toString(), editTextDegres.getText().toString(), editTextMinutes.getText().toString()));
						setInvisible();
						enregistreGpx();
						listeWayPoints.performItemClick(listeWayPoints, wayPointSelected, 0);
					}else if(wayPointRouteSelected >=0 && modificationLatitude && Integer.parseInt(editTextDegres.getText().toString())<90 && Double.parseDouble(editTextMinutes.getText().toString()) < 60){
						gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).setLatitude(CalculLatLon.getLatitude(spinnerNSWE.getSelectedItem().toString(), editTextDegres.getText().toString(), editTextMinutes.getText().toString()));
						setInvisible();
						enregistreGpx();
						// Reopens the route waypoint's detail panel, which reads the updated
						// object from the route.
						listeWayPointsRoute.performItemClick(listeWayPointsRoute, wayPointRouteSelected, 0);
					}else if(wayPointRouteSelected >=0 && !modificationLatitude && Integer.parseInt(editTextDegres.getText().toString())<180 && Double.parseDouble(editTextMinutes.getText().toString())<60){
						gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).setLongitude(CalculLatLon.getLongitude(spinnerNSWE.getSelectedItem().toString(), editTextDegres.getText().toString(), editTextMinutes.getText().toString()));
						setInvisible();
						enregistreGpx();
						listeWayPointsRoute.performItemClick(listeWayPointsRoute, wayPointRouteSelected, 0);
					}
				} catch (NumberFormatException e) {
				}
			}
		});
		
		// Adds a waypoint at the current fix, named from a text field in a confirmation dialog.
		// Nothing happens without a fix.
		buttonAjouterWpt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (location !=null){
					AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
					// The view is replaced by the text field a few lines below.
					adb.setView(null);
					adb.setTitle("Ajouter ce wayPoint?");
					adb.setIcon(android.R.drawable.ic_input_add);
					final EditText input = new EditText(TalsaRaActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					adb.setView(input);
					
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	WayPoint newWayPoint = new WayPoint();
				                	newWayPoint.setNom(input.getText().toString());
				                	// Coordinates come from the latest fix at the moment OK is
				                	// pressed, not when the dialog opened.
				                	newWayPoint.setLatitude(location.getLatitude());
									newWayPoint.setLongitude(location.getLongitude());
									// Saving also sorts, so the new waypoint takes its sorted
									// place in the list.
									gpx.addWaypoint(newWayPoint);
									enregistreGpx();
				                }
				            });
					
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
					
					adb.show();
				}
			}
		});
		
		// Adds a named waypoint without taking a position. Its coordinates keep whatever WayPoint
		// starts with, and the lat/lon editor can set them later.
		buttonAjouterWptSansLoc.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
					adb.setView(null);
					adb.setTitle("Ajouter ce wayPoint?");
					adb.setIcon(android.R.drawable.ic_input_add);
					final EditText input = new EditText(TalsaRaActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					adb.setView(input);
					
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	WayPoint newWayPoint = new WayPoint();
				                	newWayPoint.setNom(input.getText().toString());
									gpx.addWaypoint(newWayPoint);
									enregistreGpx();
									// The list is rebuilt after saving so the rows follow the new
									// sorted order.
									listeWayPoints.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getWptString()));
				                }
				            });
					
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
					
					adb.show();
			}
		});
		
		// Adds a named, position-less waypoint at the end of the selected route. It goes only into
		// the route, not into gpx.getWayPoints().
		buttonAjouterWptRteSansLoc.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
					adb.setView(null);
					adb.setTitle("Ajouter ce wayPoint?");
					adb.setIcon(android.R.drawable.ic_input_add);
					final EditText input = new EditText(TalsaRaActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					adb.setView(input);
					
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	WayPoint newWayPoint = new WayPoint();
				                	newWayPoint.setNom(input.getText().toString());
									// enregistreGpx sorts only the two top-level lists, so a route
									// keeps its waypoints in the order they were added.
									gpx.getRoutes().get(routeSelected).getWayPoints().add(newWayPoint);
									enregistreGpx();
									listeWayPointsRoute.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRoutes().get(routeSelected).getWayPointsString()));
				                }
				            });
					
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
					
					adb.show();
			}
		});
		
		// Adds an existing waypoint, picked from a spinner in a dialog, to the end of the selected
		// route.
		buttonAjouterWptRteListe.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				final Spinner sp;
				ArrayAdapter<String> adp = new ArrayAdapter<String>(TalsaRaActivity.this,android.R.layout.simple_spinner_item, gpx.getWptString());
				sp = new Spinner(TalsaRaActivity.this);
				sp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				sp.setAdapter(adp);

	            AlertDialog.Builder builder = new AlertDialog.Builder(TalsaRaActivity.this);
	            builder.setView(sp);
	            builder.setTitle("Ajouter ce wayPoint?");
	            builder.setIcon(android.R.drawable.ic_input_add);
	            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {
	            		// The spinner position is used as an index into gpx.getWayPoints(). The
	            		// spinner is filled from getWptString, so both must list the waypoints in
	            		// the same order.
	            		// With no waypoint at all, nothing is selected and nothing is added.
	            		if(sp.getSelectedItemPosition() != AdapterView.INVALID_POSITION){
	            			// The same object is added, not a copy, so edits made through the
	            			// waypoint list also show in the route.
	            			gpx.getRoutes().get(routeSelected).getWayPoints().add(gpx.getWayPoints().get(sp.getSelectedItemPosition()));
	            		}
						enregistreGpx();
						listeWayPointsRoute.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRoutes().get(routeSelected).getWayPointsString()));
	            	}
	            });
	            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			          }
			         });
	            
	            builder.show();
			}
		});
		
		// Creates an empty named route. Waypoints are then added from the route's waypoint panel.
		buttonAjouterRoute.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
					adb.setView(null);
					adb.setTitle("Ajouter cette route?");
					adb.setIcon(android.R.drawable.ic_input_add);
					final EditText input = new EditText(TalsaRaActivity.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					adb.setView(input);
					
					adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	Route route = new Route();
				                	route.setNom(input.getText().toString());
									gpx.addRoute(route);
									enregistreGpx();
									// Rebuilt after saving so the rows match the sorted routes.
									listeRoutes.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRteString()));
				                }
				            });
					
					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });
					
					adb.show();
			}
		});
		
		// Moves to the next point while one exists. For example, with 3 points, index 1 goes to 2,
		// and at index 2 nothing happens because 3 is not above 3.
		buttonWayPointSuivant.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(routeASuivre.getWayPoints().size()> wayPointRouteSuivi+1){
					wayPointRouteSuivi ++;
					wptA_atteindre = routeASuivre.getWayPoints().get(wayPointRouteSuivi);
					// Redraws the guidance panel for the new target at once.
					buttonGoto.callOnClick();
				}
			}
		});
		
		// Moves back, stopping at the first point, index 0.
		buttonWayPointPrecedent.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(wayPointRouteSuivi>0){
					wayPointRouteSuivi --;
					wptA_atteindre = routeASuivre.getWayPoints().get(wayPointRouteSuivi);
					buttonGoto.callOnClick();
				}
			}
		});
		
        // The list is rebuilt from the sorted routes each time the tab opens.
        buttonRte.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// liste des routes disponibles
				setInvisible();
				viewRoutes.setVisibility(View.VISIBLE);
				viewDroiteImportGpx.setVisibility(View.VISIBLE);
				buttonAjouterRoute.setVisibility(View.VISIBLE);
				listeRoutes.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRteString()));
			}
		});
		
		// Man overboard: saves a waypoint at the current fix, makes it the target and drops any
		// route. Nothing happens without a fix.
		buttonMob.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(location != null){
					WayPoint newWaypoint = new WayPoint();
					MonCalendrier date = new MonCalendrier(); 		
					// The name holds a leading dot followed by the date and time of creation.
					newWaypoint.setNom(".Homme à la mer - " + date.toString()+" - "+date.getHeureMnS());
					newWaypoint.setLatitude(location.getLatitude());
					newWaypoint.setLongitude(location.getLongitude());
					gpx.addWaypoint(newWaypoint);
					wptA_atteindre = newWaypoint;
					routeASuivre = null;
					enregistreGpx();
                	// Set to true so no arrival sound plays while still at the spot. It is
                	// re-armed once the boat is more than 0.5 miles away.
                	alerteJouee = true;
					buttonGoto.callOnClick();
				}
			}
		});
		
        // ligne importante pour pouvoir selectionner un Gpx dans onActivityResult
		buttonImportGpx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                // The chosen file comes back through onActivityResult.
                openGpxFile(v);
			}
		});
		
		// Renames the waypoint at wayPointSelected, saves, and returns to the rebuilt waypoint
		// list.
		buttonValideWpt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				gpx.getWayPoints().get(wayPointSelected).setNom(textNomWpt.getText().toString());
				enregistreGpx();
				buttonWpt.callOnClick();
			}
		});

		// Renames the route waypoint, then reopens the route's waypoint list through the routes
		// list click handler.
		buttonValideWptRte.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).setNom(textNomWptRte.getText().toString());
				enregistreGpx();
				listeRoutes.performItemClick(listeRoutes, routeSelected, 0);
			}
		});
		
		// Renames the selected route, saves, and returns to the rebuilt route list.
		buttonValideRte.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				gpx.getRoutes().get(routeSelected).setNom(nomRoute.getText().toString());
				enregistreGpx();
				buttonRte.callOnClick();
			}
		});
		
		// Guides to a single waypoint. The route state is cleared, so the ETA text has no route
		// prefix and the previous and next buttons stay hidden.
		buttonGuideVersWpt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				wptA_atteindre = gpx.getWayPoints().get(wayPointSelected);
				routeASuivre = null;
				routeSelected = -1;
				wayPointRouteSelected = -1;
				alerteJouee = false;
				buttonGoto.callOnClick();
			}
		});
		
		buttonGuideVersWptRte.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The target is the route waypoint itself, from the route's own list.
				wptA_atteindre = gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected);
				// The route is followed from the chosen point, so the previous and next buttons
				// start from it.
				routeASuivre = gpx.getRoutes().get(routeSelected);
				wayPointRouteSuivi = wayPointRouteSelected;
				// Cleared so a later lat/lon save takes a route branch rather than the
				// plain-waypoint one.
				wayPointSelected = -1;
				alerteJouee = false;
				buttonGoto.callOnClick();
			}
		});

		// Follows the whole route from its first point. An empty route is ignored.
		buttonGuideVersRte.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(gpx.getRoutes().get(routeSelected).getWayPoints().size() > 0){
					routeASuivre = gpx.getRoutes().get(routeSelected);
					wptA_atteindre = routeASuivre.getWayPoints().get(0); 
					wayPointRouteSuivi = 0;
					wayPointSelected = -1;
					alerteJouee=false;
					buttonGoto.callOnClick();
				}
			}
		});
		
		// Row position is used directly as the index into gpx.getWayPoints(). Clearing
		// wayPointRouteSelected makes the lat/lon editor save to this plain waypoint.
		listeWayPoints.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				wayPointSelected = position;
				wayPointRouteSelected = -1;
				textNomWpt.setText(gpx.getWayPoints().get(wayPointSelected).getNom());
				textLattitudeWpt.setText(CalculLatLon.latitudeDecimalToDegMinSec(gpx.getWayPoints().get(wayPointSelected).getLatitude()));
				textLongitudeWpt.setText(CalculLatLon.longitudeDecimalToDegMinSec(gpx.getWayPoints().get(wayPointSelected).getLongitude()));
				setInvisible();
				viewWayPoint.setVisibility(View.VISIBLE);
				viewDroiteWpt.setVisibility(View.VISIBLE);
			}
		});
		
		// Long press asks before deleting a waypoint. Returning true consumes the press, so the
		// normal click handler does not also run.
		listeWayPoints.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored in the field before the dialog opens, and read again when OK is pressed.
				wayPointSelected = position;
				wayPointRouteSelected = -1;
				// alerte pour confirmer effacement.
				AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
				adb.setView(null);
				adb.setTitle("Effacer ce wayPoint?");
				adb.setIcon(android.R.drawable.ic_delete);
				adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	// The argument is an int, so this removes by index.
				                	gpx.getWayPoints().remove(wayPointSelected);
									Collections.sort(gpx.getWayPoints());
				                	listeWayPoints.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getWptString()));
									enregistreGpx();
				                }
				            });
										
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });	
			    adb.show();		
				return true;
			}
		});
		
		// Opens the waypoints of the tapped route. Row position is the index in gpx.getRoutes().
		listeRoutes.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				routeSelected = position;
				nomRoute.setText(gpx.getRoutes().get(routeSelected).getNom());
				listeWayPointsRoute.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRoutes().get(routeSelected).getWayPointsString()));
				setInvisible();
				viewWayPointsRoute.setVisibility(View.VISIBLE);
				viewDroiteRte.setVisibility(View.VISIBLE);
			}
		});
		
		// Long press asks before deleting a route, and consumes the press.
		listeRoutes.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				routeSelected = position;
				AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
				adb.setView(null);
				adb.setTitle("Effacer cette route?");
				adb.setIcon(android.R.drawable.ic_delete);
				adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
								// Removes by index, like the waypoint deletion above.
								gpx.getRoutes().remove(routeSelected);
								Collections.sort(gpx.getRoutes());
								listeRoutes.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRteString()));
								enregistreGpx();
				                }
				            });
										
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });	
			    adb.show();
				return true;
			}
		});
		
		// Opens the detail panel for a waypoint of the selected route, in route order.
		listeWayPointsRoute.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				wayPointRouteSelected = position;
				wayPointSelected = -1;
				textNomWptRte.setText(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getNom());
				textLattitudeWptRte.setText(CalculLatLon.latitudeDecimalToDegMinSec(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLatitude()));
				textLongitudeWptRte.setText(CalculLatLon.longitudeDecimalToDegMinSec(gpx.getRoutes().get(routeSelected).getWayPoints().get(wayPointRouteSelected).getLongitude()));
				setInvisible();
				viewWayPointRoute.setVisibility(View.VISIBLE);
				viewDroiteWptRte.setVisibility(View.VISIBLE);
			}
		});
		
		// Long press asks before removing a waypoint from the selected route only. Plain waypoints
		// are not touched.
		listeWayPointsRoute.setOnItemLongClickListener(new OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				wayPointRouteSelected = position;
				wayPointSelected = -1;
				AlertDialog.Builder adb=new AlertDialog.Builder(TalsaRaActivity.this);
				adb.setView(null);
				adb.setTitle("Effacer ce wayPoint?");
				adb.setIcon(android.R.drawable.ic_delete);
				adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                // The list is rebuilt right after removal, so later rows shift up
				                // by one position.
				                gpx.getRoutes().get(routeSelected).getWayPoints().remove(wayPointRouteSelected);
								listeWayPointsRoute.setAdapter(new ArrayAdapter<String>(TalsaRaActivity.this, android.R.layout.simple_list_item_1, gpx.getRoutes().get(routeSelected).getWayPointsString()));
								enregistreGpx();
				                }
				            });
										
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                }
				            });	
			    adb.show();
				return true;
			}
		});

		// Asks the GPS provider for fixes at most every 1000 ms and 5 m apart. Registration comes
		// last because the callbacks write into views found above.
		lManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lManager.requestLocationUpdates( choix_source, 1000, 5, this);
    }
    
	// *******************************************************************************************************************
	// gere la mise a jour quand la position change. recalcul des vitesses.
	public void onLocationChanged(Location location)
	{
		 // Keeps the fix for miseAJour and the goto panel, and adds it to the averaging buffer.
		 // Position text updates at once; speed and heading wait for the next tick.
		 this.location = location;	
		 locations.addLocation(this.location); 
		 textLattitude.setText(CalculLatLon.latitudeDecimalToDegMinSec(location.getLatitude()));
		 textLongitude.setText(CalculLatLon.longitudeDecimalToDegMinSec(location.getLongitude()));
	}

	// *********************** *******************************************************************************************
	// gere la déconnexion de la reception gps.
	public void onProviderDisabled(String provider)
	{
			// With the provider off, the buffer is emptied and every reading shows dashes, so
			// stale values are not displayed.
			barreTitre.setIcon(R.drawable.gps_gris);
			locations.clearLocations();
			textLattitude.setText("--° --.--'");
			textLongitude.setText("--° --.--'");
			textVitesse.setText("-.-");
			textCap.setText("---°");
			textVitesseGoto.setText("-.-");
			textCapGoto.setText("---°");
			textDistanceRestante.setText("---");
			textCapAsuivre.setText("---°");
			textETA.setText("---");
		
	}
	
	public void onProviderEnabled(String provider)
	{
			// Registers again with the same settings when the provider comes back.
			lManager.requestLocationUpdates( choix_source, 1000, 5, this);
		
	}
	
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}
	
	// recuperation de la distance restante en milles, arrondie au 10eme si > 1 mille,
	// et au millieme sinon.
	private String getDistanceRestante(double value){
		// For example, 2.345 gives "2.3" and 0.4567 gives "0.457". A value of exactly 1 takes the
		// three-decimal branch.
		String dist="";
		if(value >1){
			dist = getArrondi(value, 1);
		}else{
			dist = getArrondi(value, 3);
		}
		return dist;
	}
	
	private String getArrondi(double value, int arrondi){
		// Multiplies by 10^arrondi, rounds, and divides back. For example, 2.345 with 1 decimal
		// gives 23.45, then 23, then "2.3". With 0 decimals the result always ends in ".0", which
		// is what callers cut off.
		int  x = (int) Math.pow(10, arrondi); 
		return String.valueOf ((double)Math.round(x*value)/x);
	}
	
    public void openGpxFile(View view) {
        // Lancement de l'Activity.
        Intent intent = new Intent(this, FileChooser.class);
        // The result arrives in onActivityResult with REQUEST_PATH.
        startActivityForResult(intent, REQUEST_PATH);
    }
    
	// Pour ne pas perdre le way point selectionné en tournant l'écran
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);	
	    // sauver le waypoint selectionné en cours
	    if(wptA_atteindre !=null){
	    	// indexOf returns -1 when the target is not in gpx.getWayPoints(), for example a
	    	// waypoint that exists only in a route. onCreate treats -1 as no target.
	    	outState.putInt("wayPointSelected", gpx.getWayPoints().indexOf(wptA_atteindre));
	    	}else{
	    		outState.putInt("wayPointSelected", -1);
	    	}
	}
	
	// ClockTask boucle jusqu'à son annulation, et AsyncTask.execute lance les tâches une à une :
	// sans cela, celle d'une nouvelle activité (rotation) ne tournerait jamais. Le GPS et les sons
	// de cette activité sont rendus aussi.
	@Override
	protected void onDestroy() {
		clockTask.cancel(true);
		lManager.removeUpdates(this);
		soundPool.release();
		super.onDestroy();
	}

	// resultat de l'activity FileChooser : importe le GPX choisi
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any other request code, or a cancelled chooser, leaves the data as it is.
	    if (requestCode == REQUEST_PATH) {
	        // Donnée extraite de l'intent de FileChooser
	        if (resultCode == RESULT_OK) {
	            // Path and file name come as two extras and are joined with a slash.
	            curFileName = data.getStringExtra("GetPath") + "/" + data.getStringExtra("GetFileName");
	            XmlGpx.importerGpx(this, curFileName);
	            // Saving sorts the lists and writes the file, so imported data persists.
	            enregistreGpx();
	            // The list left on screen is rebuilt, so that its rows match the sorted data again.
	            listeWayPoints.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, gpx.getWptString()));
	            listeRoutes.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, gpx.getRteString()));
	        }
	    }
	}
	
	
	/**
	 * creation du menu de la barre de titre.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu entries come from the menuactionbar resource.
		getMenuInflater().inflate(R.menu.menuactionbar, menu);
		return true;
	}
	
	/**
	 * actions des menus : aide (pdf) et à propos.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
			// Copies the help PDF out of the assets, then asks any installed viewer to open it.
			case R.id.aide:
				// Copie du pdf du repertoire assets vers le répetoire principal du tel.
				CopyAssetsbrochure();
				// ouverture du pdf avec un lecteur externe.
		        final File file = new File(Environment.getExternalStorageDirectory() + "/" + "TalsaRa.pdf");
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			     		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			   		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			    try 
			    {
			    	// The activity is started from the application context, which needs the
			    	// new-task flag set above.
			    	getApplicationContext().startActivity(intent);
			    }
			    catch (ActivityNotFoundException e)
			    {
			     	// Shown when no installed app can open a PDF.
			     	Toast.makeText(TalsaRaActivity.this, "Il n'y a pas de lecteur PDf d'installé\nsur votre appareil.", Toast.LENGTH_LONG).show();
			    }
			    result =true;
				break;
				
			case R.id.apropos:
				// Shows the app version.
				Toast.makeText(TalsaRaActivity.this, "TalsaRa version : "+version+"\nDéveloppeur : Jean Dupont", Toast.LENGTH_LONG).show();
				result =true;
				break;
			// Other items go to the platform.
			default:
				result = super.onOptionsItemSelected(item);	
		}
		
		return result;
	}
	
	// mettre tous les LinearLayout en Invisible.
	private void setInvisible(){
		// INVISIBLE keeps each panel's layout space. Every tab handler calls this first, then
		// shows its own panels.
		viewPos.setVisibility(View.INVISIBLE);
		viewWayPoints.setVisibility(View.INVISIBLE);
		viewWayPointsRoute.setVisibility(View.INVISIBLE);
		viewWayPoint.setVisibility(View.INVISIBLE);
		viewWayPointRoute.setVisibility(View.INVISIBLE);
		viewNav.setVisibility(View.INVISIBLE);
		viewRoutes.setVisibility(View.INVISIBLE);
		viewGoto.setVisibility(View.INVISIBLE);
		viewLatLon.setVisibility(View.INVISIBLE);
		// parie droite
		viewDroitePos.setVisibility(View.INVISIBLE);
		viewDroiteImportGpx.setVisibility(View.INVISIBLE);
		viewDroiteLatLon.setVisibility(View.INVISIBLE);
		viewDroiteWpt.setVisibility(View.INVISIBLE);
		viewDroiteWptRte.setVisibility(View.INVISIBLE);
		viewDroiteRte.setVisibility(View.INVISIBLE);
		
		// These context buttons are hidden too, and only the handlers that need them show them
		// again.
		buttonWayPointPrecedent.setVisibility(View.INVISIBLE);
		buttonWayPointSuivant.setVisibility(View.INVISIBLE);
		buttonAjouterRoute.setVisibility(View.INVISIBLE);
		buttonAjouterWptSansLoc.setVisibility(View.INVISIBLE);
	}
	
	// Mise a l'echelle des boutons en fonction de la taille de l'ecran
	private void MiseEchelleBouton(){
		// Screen size in pixels, also used later for the spinner text size.
		metrics= new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);    	
    	// One params object is shared by every button, so each becomes a square one eleventh of
    	// the screen width. For example, 1080 px gives 98 px. The cast needs buttonMob's parent to
    	// be a LinearLayout.
    	LayoutParams params = (LayoutParams) buttonMob.getLayoutParams();
    	params.height=metrics.widthPixels/11;
    	params.width=metrics.widthPixels/11;
		buttonMob.setLayoutParams(params);
		buttonPos.setLayoutParams(params);
		buttonNav.setLayoutParams(params);
		buttonGoto.setLayoutParams(params);
		buttonWpt.setLayoutParams(params);
		buttonRte.setLayoutParams(params);
		buttonValideWpt.setLayoutParams(params);
		buttonValideLatLon.setLayoutParams(params);
		buttonGuideVersWpt.setLayoutParams(params);
		buttonValideWptRte.setLayoutParams(params);
		buttonGuideVersWptRte.setLayoutParams(params);
		buttonImportGpx.setLayoutParams(params);
		buttonAjouterWpt.setLayoutParams(params);
		buttonAjouterWptRteSansLoc.setLayoutParams(params);
		buttonAjouterWptRteListe.setLayoutParams(params);
		buttonAjouterWptSansLoc.setLayoutParams(params);
		buttonAjouterRoute.setLayoutParams(params);
		buttonValideRte.setLayoutParams(params);
		buttonGuideVersRte.setLayoutParams(params);
		buttonWayPointPrecedent.setLayoutParams(params);
		buttonWayPointSuivant.setLayoutParams(params);
		
		// The same scale type is applied to each scaled button.
		buttonMob.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonPos.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonNav.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonGoto.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonWpt.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonRte.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonValideWpt.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonValideLatLon.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonGuideVersWpt.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonValideWptRte.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonGuideVersWptRte.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonImportGpx.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonAjouterWpt.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonAjouterWptRteSansLoc.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonAjouterWptRteListe.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonAjouterWptSansLoc.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonAjouterRoute.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonValideRte.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonGuideVersRte.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonWayPointPrecedent.setScaleType(ImageView.ScaleType.FIT_XY);
		buttonWayPointSuivant.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	// **************************************************************************************************************************************************************************
	// tâche de fond qui déclenche la mise à jour de l'affichage toutes les delaisMiseAJour secondes.
    private class ClockTask extends AsyncTask<Void, Integer, Void> {
    	/**
    	 * Set from inside doInBackground. It is the worker thread the loop runs on.
    	 */
    	private volatile Thread currentThread = null;
    	
    	protected void onPreExecute() {
    		super.onPreExecute();
		}

		/**
		 * Runs on the UI thread, so miseAJour may update views.
		 */
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			miseAJour();
		}	

		/**
		 * Each pass asks for a display refresh, then sleeps. The delay is read again on every
		 * pass, so a change from CalculDelaisMiseAJour applies from the next sleep.
		 */
		protected Void doInBackground(Void... params) {
			currentThread = Thread.currentThread();			
			while (!currentThread.isInterrupted() && !isCancelled()) {
				publishProgress(1);
				try {
					Thread.sleep(delaisMiseAJour * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
		}
    }
	    
    // mise à jour periodique de l'affichage.
	// Les données sont mises à jour en fonction de l'endroit où l'on se trouve.
	private void miseAJour(){
		// Grey icon when the provider is off. Otherwise nothing is updated until a first fix
		// exists.
		if(!lManager.isProviderEnabled(choix_source)){
			barreTitre.setIcon(R.drawable.gps_gris);
		}
		else if (location !=null){ // La localisation est active.
			// icone selon la precision, puis delais de mise a jour selon la vitesse du bateau.
			if(location.getAccuracy()< 7){
				barreTitre.setIcon(R.drawable.gps_vert);
			}else if(location.getAccuracy()< 12){
				barreTitre.setIcon(R.drawable.gps_orange);
			}else{
				barreTitre.setIcon(R.drawable.gps_rouge);
			}
			// The refresh delay is recomputed from the latest speed on every tick.
			CalculDelaisMiseAJour();
			textVitesse.setText(locations.getVitesseMoyenne());
			String cap= locations.getCapMoyen();
			// The last two characters of the heading string are dropped before the degree sign.
			textCap.setText(cap.substring(0, cap.length()-2) + "°");
			// Guidance figures are refreshed only while a target is set.
			if(wptA_atteindre != null){
				textVitesseGoto.setText(locations.getVitesseMoyenne());
				textCapGoto.setText(cap.substring(0, cap.length()-2) + "°");
				double distance = CalculLatLon.getDistance(location.getLatitude(), location.getLongitude(), wptA_atteindre.getLatitude(), wptA_atteindre.getLongitude());
				double capAsuivre = CalculLatLon.getDirection(location.getLatitude(), location.getLongitude(), wptA_atteindre.getLatitude(), wptA_atteindre.getLongitude());
				String capAffiche = getArrondi(capAsuivre, 0);
				textDistanceRestante.setText(getDistanceRestante(distance/1852));
				textCapAsuivre.setText(capAffiche.substring(0, capAffiche.length()-2) + "°");
				textETA.setText(getTexteEta(distance));
				// alerte sonore à moins de 0.2 milles, réarmée au-delà de 0.5 milles.
				if (distance/1852 < 0.2 && !alerteJouee){
					soundPool.play(SonArrivee, 1, 1, 0, 0, 1);
	                alerteJouee=true;
				}
				if (distance/1852 > 0.5){
				alerteJouee=false;
				}
			}
		}
	}

    // le délais très long quand immobile. et plus court si il faut recalculer des segments de route plus rapidement.
	private void CalculDelaisMiseAJour(){
		// Speed is in metres per second. Below 1 m/s the delay is 6 s, below 3 m/s it is 2 s,
		// otherwise 1 s. For example, 2.5 m/s, about 4.9 knots, gives 2 s.
		if(location.getSpeed() < 1){
			delaisMiseAJour = 6;
		}
		else if(location.getSpeed() < 3){
			delaisMiseAJour = 2;
		}
		else{
			delaisMiseAJour = 1;
		}
	}
	
	// le texte aficher dans la boite correspondant au temps estimé d'arrivé.
	private String getTexteEta(double distance){
		// Needs both wptA_atteindre and location set. Both callers check them before calling.
		String texte;
		// While following a route, wptA_atteindre is the current point of routeASuivre.
		if(routeASuivre != null){
			// Route name and point name are joined with a dash, followed by the ETA computed from
			// the current speed in m/s and the distance in metres.
			texte = routeASuivre.getNom()+ "-"+ wptA_atteindre.getNom() + "  dans : "+CalculLatLon.getETA(location.getSpeed(), distance);
		}else{
			texte = wptA_atteindre.getNom() + "  dans : "+CalculLatLon.getETA(location.getSpeed(), distance);
		}
		return texte;
	}
	
	// enregistrer toutes les données (wayPoints, Routes) dans le fichier xml en sauvegarde.
	private void enregistreGpx(){
		// Sorting both lists before every write keeps list rows equal to data indices. Each
		// handler that rebuilds an adapter after saving relies on this. Waypoints inside routes
		// are not sorted.
		Collections.sort(gpx.getWayPoints());
		Collections.sort(gpx.getRoutes());
		XmlGpx.enregistre(this, "/talsaRa.xml");
	}
	
	// copie du fichier pdf de la doc dans la memoire du telephone afin qu'il soit accessible.
	private void CopyAssetsbrochure() {
	    // Asset list from the root, searched below for the help file.
	    AssetManager assetManager = getAssets();
	    String[] files = null;
	    try {
	        files = assetManager.list("");
	    } catch (IOException e) {
	        Log.e("tag", e.getMessage());
	    }
	    // Only the root of assets is listed. The single file "aide.pdf" (case ignored) is copied
	    // and renamed TalsaRa.pdf, which is the name the help menu opens.
	    for(int i=0; i<files.length; i++) {
	        if (files[i].equalsIgnoreCase("aide.pdf")){
			    try (InputStream in = assetManager.open(files[i]);
			        OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + "TalsaRa.pdf")) {
			        copyFile(in, out);
				        // Both streams are closed on leaving the try, after an error too. Stops
				        // after the first match, so at most one copy is made.
				        return;
				    } catch(Exception e) {
				        // A failed copy is only logged, and the help menu still tries to open the
				        // file.
				        Log.e("tag", e.getMessage());
				    }
	        }
	    }
	}
    
	// methode qui vient en complement de methode copyPdf
	private void copyFile(InputStream in, OutputStream out) throws IOException {
	    // Copies in 1 KB chunks until read returns -1. Only the bytes actually read are written,
	    // since a read may fill less than the buffer. The caller closes both streams.
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
	
}
