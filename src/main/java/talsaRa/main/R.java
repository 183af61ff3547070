package talsaRa.main;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bas=0x7f020000;
        public static final int directory_icon=0x7f020001;
        public static final int file_icon=0x7f020002;
        public static final int go=0x7f020003;
        public static final int gps_gris=0x7f020004;
        public static final int gps_gris1=0x7f020005;
        public static final int gps_orange=0x7f020006;
        public static final int gps_orange1=0x7f020007;
        public static final int gps_rouge=0x7f020008;
        public static final int gps_rouge1=0x7f020009;
        public static final int gps_vert=0x7f02000a;
        public static final int gps_vert1=0x7f02000b;
        public static final int haut=0x7f02000c;
        public static final int help=0x7f02000d;
        public static final int ic_launcher=0x7f02000e;
        public static final int importgpx=0x7f02000f;
        public static final int info=0x7f020010;
        public static final int latlon=0x7f020011;
        public static final int mob=0x7f020012;
        public static final int navigation=0x7f020013;
        public static final int ok=0x7f020014;
        public static final int route=0x7f020015;
        public static final int routeplus=0x7f020016;
        public static final int wp=0x7f020017;
        public static final int wptplus=0x7f020018;
        public static final int wptplusloc=0x7f020019;
    }
    public static final class id {
        public static final int TextView01=0x7f070001;
        public static final int TextView02=0x7f070002;
        public static final int TextViewDate=0x7f070003;
        public static final int TextViewDegre=0x7f070042;
        public static final int TextViewLatLonNom=0x7f07003e;
        public static final int TextViewMinute=0x7f070044;
        public static final int aide=0x7f070068;
        public static final int ajouterWayPointRouteListe=0x7f070064;
        public static final int ajouterWayPointRouteSansLoc=0x7f070063;
        public static final int ajouterWpt=0x7f070051;
        public static final int apropos=0x7f070069;
        public static final int editTextDegres=0x7f070041;
        public static final int editTextMinutes=0x7f070043;
        public static final int fd_Icon1=0x7f070000;
        public static final int go=0x7f070008;
        public static final int guideVersRte=0x7f070062;
        public static final int guideVersWpt=0x7f07005a;
        public static final int guideVersWptRte=0x7f07005f;
        public static final int importGpx=0x7f070055;
        public static final int layoutCentral=0x7f07000b;
        public static final int linearGauche=0x7f070004;
        public static final int linearLayout123=0x7f07003f;
        public static final int linearLayout1Mob=0x7f070065;
        public static final int linearLayoutCap=0x7f070018;
        public static final int linearLayoutDroite=0x7f07004f;
        public static final int linearLayoutDroiteImportWpt=0x7f070054;
        public static final int linearLayoutDroiteLatLon=0x7f07005b;
        public static final int linearLayoutDroitePos=0x7f070050;
        public static final int linearLayoutDroiteRte=0x7f070060;
        public static final int linearLayoutDroiteWpt=0x7f070058;
        public static final int linearLayoutDroiteWptRte=0x7f07005d;
        public static final int linearLayoutGauche=0x7f070005;
        public static final int linearLayoutGoto=0x7f07001a;
        public static final int linearLayoutLat=0x7f07000e;
        public static final int linearLayoutLatLon=0x7f07003d;
        public static final int linearLayoutLatitudeWpt=0x7f070038;
        public static final int linearLayoutLatitudeWptRte=0x7f07004a;
        public static final int linearLayoutLon=0x7f070011;
        public static final int linearLayoutLongitudeWpt=0x7f07003b;
        public static final int linearLayoutLongitudeWptRte=0x7f07004d;
        public static final int linearLayoutNAV=0x7f070013;
        public static final int linearLayoutNomWpt=0x7f070035;
        public static final int linearLayoutNomWptRte=0x7f070047;
        public static final int linearLayoutPOS=0x7f07000c;
        public static final int linearLayoutRouteSuivie=0x7f070022;
        public static final int linearLayoutRtes=0x7f07002a;
        public static final int linearLayoutVitesse=0x7f070015;
        public static final int linearLayoutWpt=0x7f070033;
        public static final int linearLayoutWptAAtteindre=0x7f07001b;
        public static final int linearLayoutWptAAtteindreCap=0x7f07001f;
        public static final int linearLayoutWptAAtteindreDistance=0x7f07001c;
        public static final int linearLayoutWptCapSuivi=0x7f070026;
        public static final int linearLayoutWptRte=0x7f070045;
        public static final int linearLayoutWptVitesse=0x7f070023;
        public static final int linearLayoutWpts=0x7f070030;
        public static final int linearLayoutWptsRoute=0x7f07002d;
        public static final int listRoutes=0x7f07002c;
        public static final int listWayPoint=0x7f070032;
        public static final int listWayPointRoute=0x7f07002f;
        public static final int mob=0x7f070066;
        public static final int nav=0x7f070007;
        public static final int pos=0x7f070006;
        public static final int routePlus=0x7f070057;
        public static final int rte=0x7f07000a;
        public static final int spinnerNSWE=0x7f070040;
        public static final int spinner_edittext=0x7f070067;
        public static final int textCap=0x7f070017;
        public static final int textCapAsuivre=0x7f070021;
        public static final int textCapSuivi=0x7f070019;
        public static final int textCapVSuivi=0x7f070027;
        public static final int textCapVersWpt=0x7f070020;
        public static final int textCapWptSuivi=0x7f070028;
        public static final int textDistanceRestante=0x7f07001e;
        public static final int textDistanceVersWpt=0x7f07001d;
        public static final int textETA=0x7f070029;
        public static final int textLat=0x7f07000d;
        public static final int textLatitude=0x7f070037;
        public static final int textLatitudeRte=0x7f070049;
        public static final int textLatitudeWpt=0x7f070039;
        public static final int textLatitudeWptRte=0x7f07004b;
        public static final int textLong=0x7f070010;
        public static final int textLongitude=0x7f07003a;
        public static final int textLongitudeRte=0x7f07004c;
        public static final int textLongitudeWpt=0x7f07003c;
        public static final int textLongitudeWptRte=0x7f07004e;
        public static final int textNom=0x7f070034;
        public static final int textNomRoute=0x7f07002e;
        public static final int textNomWpt=0x7f070036;
        public static final int textNomWptRoute=0x7f070046;
        public static final int textNomWptRte=0x7f070048;
        public static final int textRte=0x7f07002b;
        public static final int textSpeed=0x7f070014;
        public static final int textVitesse=0x7f070016;
        public static final int textVitesseBateau=0x7f070025;
        public static final int textVitesseVersWpt=0x7f070024;
        public static final int textWayPoint=0x7f070031;
        public static final int textlattitude=0x7f07000f;
        public static final int textlongitude=0x7f070012;
        public static final int valideLatLon=0x7f07005c;
        public static final int valideRte=0x7f070061;
        public static final int valideWpt=0x7f070059;
        public static final int valideWptRte=0x7f07005e;
        public static final int wayPointPlusSansLoc=0x7f070056;
        public static final int wayPointPrecedent=0x7f070053;
        public static final int wayPointSuivant=0x7f070052;
        public static final int wpt=0x7f070009;
    }
    public static final class layout {
        public static final int file_view=0x7f030000;
        public static final int main=0x7f030001;
        public static final int spinner_item=0x7f030002;
    }
    public static final class menu {
        public static final int menuactionbar=0x7f060000;
    }
    public static final class raw {
        public static final int arrivee=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int cap=0x7f05000b;
        public static final int capText=0x7f05000e;
        public static final int degre=0x7f050015;
        public static final int distance=0x7f050013;
        public static final int go=0x7f050003;
        public static final int lat=0x7f050009;
        public static final int lattitude=0x7f05000c;
        public static final int lon=0x7f050008;
        public static final int longitude=0x7f05000d;
        public static final int minute=0x7f050016;
        public static final int mob=0x7f050006;
        public static final int nav=0x7f050002;
        public static final int nom=0x7f050012;
        public static final int pos=0x7f050001;
        public static final int route=0x7f050014;
        public static final int routes=0x7f050011;
        public static final int rte=0x7f050005;
        public static final int speed=0x7f05000a;
        public static final int speedText=0x7f05000f;
        public static final int vide=0x7f050007;
        public static final int waypoint=0x7f050010;
        public static final int wpt=0x7f050004;
    }
}
