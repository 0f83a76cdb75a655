/*
 * Returns a paint's ascent magnitude reduced by the gap between top and ascent.
 */
package unnamed;

import android.graphics.Paint;

public class FontMetricsUtil {

	public static int getAscentGap(Paint paint) {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();

		return Math.abs(fm.ascent) - (fm.ascent - fm.top);
	}

}
