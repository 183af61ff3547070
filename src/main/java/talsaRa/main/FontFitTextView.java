/*
 * Fits the text size by a binary search in ajusterTaille, run from both the size and the text
 * callbacks. The static method is also called by FontFitEditText, so a change to it affects both
 * views.
 */
package talsaRa.main;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size is set so that its text fills the width of the view (and no more
 * than its height). The size is fitted again when the text or the size of the view changes.
 */
public class FontFitTextView extends TextView {

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ajusterTaille(this);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		ajusterTaille(this);
	}

	// taille de police la plus grande (en pixels) qui fait tenir le texte dans la vue.
	// Shared with FontFitEditText.
	static void ajusterTaille(TextView vue) {
		String texte = vue.getText().toString();
		int largeur = vue.getWidth() - vue.getCompoundPaddingLeft() - vue.getCompoundPaddingRight();
		int hauteur = vue.getHeight() - vue.getCompoundPaddingTop() - vue.getCompoundPaddingBottom();
		// Before layout the view has no size, so nothing is done until onSizeChanged gives a real
		// area; empty text keeps its current size.
		if (texte.length() == 0 || largeur <= 0 || hauteur <= 0)
			return;
		// Trial sizes are measured on a copy, so they never touch the paint the view draws with.
		Paint paint = new Paint(vue.getPaint());
		float min = 1, max = hauteur;
		// Halves the range until it is under half a pixel; a 40 px height takes seven steps. min
		// only ever moves to a size that fits both width and line height.
		while (max - min > 0.5f) {
			float taille = (min + max) / 2;
			paint.setTextSize(taille);
			Paint.FontMetrics mesure = paint.getFontMetrics();
			if (paint.measureText(texte) <= largeur && mesure.descent - mesure.ascent <= hauteur)
				min = taille;
			else
				max = taille;
		}
		// Leaves the size alone when the new one is within half a pixel, the search's own
		// precision.
		if (Math.abs(vue.getTextSize() - min) >= 0.5f)
			vue.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
	}
}
