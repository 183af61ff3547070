/*
 * Reuses FontFitTextView.ajusterTaille after every size or text change. Both view kinds therefore
 * fit their text the same way, and only one copy of the size search exists.
 */
package talsaRa.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose text size follows its text and its size, as in FontFitTextView.
 */
public class FontFitEditText extends EditText {

	public FontFitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		FontFitTextView.ajusterTaille(this);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		FontFitTextView.ajusterTaille(this);
	}
}
