/*
 * Lets the user browse external storage one directory at a time and hand a chosen file back to the
 * caller. onCreate shows the storage root. afficher rebuilds the title and the shared list
 * fichiers. Each tap either calls afficher again for a directory or ends the activity with a
 * result. The adapter and the click handler index the same fichiers list, so a position always
 * names the same File in a drawn row and in a tap.
 */
package talsaRa.main;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import outils.MonCalendrier;

/**
 * Choix d'un fichier GPX : liste un répertoire (".." pour remonter, puis les répertoires, puis les
 * fichiers). Un fichier touché termine l'activité avec RESULT_OK et les extras "GetPath" (son
 * répertoire) et "GetFileName" (son nom), que TalsaRaActivity.onActivityResult assemble.
 */
public class FileChooser extends ListActivity {
	/**
	 * The directory being shown. Its absolute path goes back as the result's folder, and its
	 * parent marks the ".." row.
	 */
	private File repertoireCourant;
	private List<File> fichiers = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		afficher(Environment.getExternalStorageDirectory());
	}

	// remplit la liste avec le contenu du répertoire
	private void afficher(File repertoire) {
		repertoireCourant = repertoire;
		setTitle(repertoire.getAbsolutePath());
		List<File> dossiers = new ArrayList<File>();
		List<File> autres = new ArrayList<File>();
		// listFiles gives null when the directory can't be read, which leaves only the parent row.
		File[] contenu = repertoire.listFiles();
		if (contenu != null) {
			// File compares by path, so folders and files each come out in name order within this
			// directory.
			Arrays.sort(contenu);
			for (File f : contenu)
				(f.isDirectory() ? dossiers : autres).add(f);
		}
		fichiers.clear();
		// The storage root's parent is checked here too; a root has none, so no ".." row appears
		// there.
		if (repertoire.getParentFile() != null)
			fichiers.add(repertoire.getParentFile());
		fichiers.addAll(dossiers);
		fichiers.addAll(autres);
		// A new adapter is built each time, on the same list object that onListItemClick reads by
		// position.
		setListAdapter(new FichierAdapter(this, fichiers));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		File choisi = fichiers.get(position);
		if (choisi.isDirectory()) {
			afficher(choisi);
		} else {
			Intent intent = new Intent();
			intent.putExtra("GetPath", repertoireCourant.getAbsolutePath());
			intent.putExtra("GetFileName", choisi.getName());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	// une ligne par fichier : icone, nom, taille (ou nombre d'éléments) et date.
	private class FichierAdapter extends ArrayAdapter<File> {
		FichierAdapter(Context context, List<File> liste) {
			super(context, R.layout.file_view, liste);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ligne = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.file_view, parent, false);
			File f = getItem(position);
			// Only row 0 can be the parent. At a root getParentFile is null, so the first real
			// entry keeps its own name.
			boolean parentDir = position == 0 && f.equals(repertoireCourant.getParentFile());
			((ImageView) ligne.findViewById(R.id.fd_Icon1)).setImageResource(f.isDirectory() ? R.drawable.directory_icon : R.drawable.file_icon);
			((TextView) ligne.findViewById(R.id.TextView01)).setText(parentDir ? ".." : f.getName());
			// list() is null for plain files and for unreadable folders, so an unreadable folder
			// shows 0 elements.
			String[] contenu = f.list();
			((TextView) ligne.findViewById(R.id.TextView02)).setText(f.isDirectory()
					? (contenu == null ? 0 : contenu.length) + " élément(s)" : f.length() + " octets");
			MonCalendrier date = new MonCalendrier();
			date.setTime(new Date(f.lastModified()));
			((TextView) ligne.findViewById(R.id.TextViewDate)).setText(date.toString());
			return ligne;
		}
	}
}
