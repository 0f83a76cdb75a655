/*
 * Builds a horizontal row of AutoScaleHeightView buttons whose set depends on the type given to
 * the constructor: type 1 gives four option buttons with titles, and types 2 and 3 give two
 * package buttons without titles. Every button gets the caller's click listener and a distinct
 * tag, so the tag is what tells the buttons apart on a click. setButtonHighlighted forwards a
 * highlight state to one button by its array position, for types 1 and 2.
 */
package cn.com.tc.wlnet.menu;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.tc.wlnet.R;
import cn.com.tc.wlnet.views.AutoScaleHeightView;

public class TMenuBar extends LinearLayout {

	private AutoScaleHeightView[] packageButtons;
	private AutoScaleHeightView[] optionButtons;
	/**
	 * Layout params used only by the type 1 branch; weight 1 is set on it before use, so the four
	 * buttons share any leftover bar width equally.
	 */
	LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Type code from the constructor: 1 selects the option buttons, 2 and 3 the package buttons;
	 * setButtonHighlighted reads it again to pick the array.
	 */
	private int menuType;

	public TMenuBar(Context context, OnClickListener clickHelper, int type) {
		super(context);
		menuType = type;
		setOrientation(LinearLayout.HORIZONTAL);

		if (menuType == 1) {
			setBackgroundResource(R.drawable.bg_menubar);
			// Entry i of resourceIdNormal, resourceId, titles and tags all describe the same
			// button, so the four arrays must keep the same length, because the loop runs to
			// resourceId.length.
			int resourceIdNormal[] = { R.drawable.option_1, R.drawable.option_2,
					R.drawable.option_3, R.drawable.option_4 };

			buttonParams.weight = 1;
			int resourceId[] = { R.drawable.option_1_highlight,
					R.drawable.option_2_highlight,
					R.drawable.option_3_highlight,
					R.drawable.option_4_highlight };

			String titles[] = { 
					getResources().getString(R.string.menubuttontext1),
					getResources().getString(R.string.menubuttontext2),
					getResources().getString(R.string.menubuttontext3),
					getResources().getString(R.string.menubuttontext4) };
			
			int tags[] = { 7890, 7891, 7896, 7897 };

			optionButtons = new AutoScaleHeightView[resourceId.length];

			for (int index = 0; index < resourceId.length; index++) {

				// An index of -1 means the view draws none of its own package titles, since
				// AutoScaleHeightView draws those only for index 0 or 1.
				optionButtons[index] = new AutoScaleHeightView(getContext(),
						resourceId[index], resourceIdNormal[index],
						-1, titles[index]);
				optionButtons[index].setTag(tags[index]);
				optionButtons[index].setClickable(true);
				optionButtons[index].setOnClickListener(clickHelper);
				addView(optionButtons[index], buttonParams);
			}

		} else if (menuType == 2) {
			// This local declaration hides the field, so these params are separate from the type 1
			// params.
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.weight = 1;

			int resourceIdNormal[] = { R.drawable.package_button1_repressed,
					R.drawable.package_button2_repressed };
			int resourceId[] = { R.drawable.package_button1_pressed,
					R.drawable.package_button2_pressed };
			int tags[] = { 7990, 7991 };

			packageButtons = new AutoScaleHeightView[resourceId.length];

			for (int index = 0; index < resourceId.length; index++) {

				// Passing the loop index (0 or 1) makes each view draw its own package title, and
				// the null label means no caption.
				packageButtons[index] = new AutoScaleHeightView(getContext(),
						resourceId[index], resourceIdNormal[index], index, null);
				packageButtons[index].setTag(tags[index]);
				packageButtons[index].setClickable(true);
				packageButtons[index].setOnClickListener(clickHelper);
				addView(packageButtons[index], buttonParams);
			}
		} 
		else if (menuType == 3) {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.weight = 1;

			// Both buttons use the same image pair and differ only in tag and in the title text
			// that the view picks by index.
			int resourceIdNormal[] = { R.drawable.package_button2_repressed,
					R.drawable.package_button2_repressed };
			int resourceId[] = { R.drawable.package_button2_pressed,
					R.drawable.package_button2_pressed };
			int tags[] = { 7990, 7991 };
			packageButtons = new AutoScaleHeightView[resourceId.length];

			for (int index = 0; index < resourceId.length; index++) {

				packageButtons[index] = new AutoScaleHeightView(getContext(),
						resourceId[index], resourceIdNormal[index], index, null);
				packageButtons[index].setTag(tags[index]);
				packageButtons[index].setClickable(true);
				packageButtons[index].setOnClickListener(clickHelper);
				addView(packageButtons[index], buttonParams);
			}
		}
	}

	/**
	 * index is a position in the array built for the current type (0 to 3 for type 1, 0 to 1 for
	 * type 2), and a value outside it throws ArrayIndexOutOfBoundsException; other types do
	 * nothing here.
	 */
	public void setButtonHighlighted(boolean highlighted, int index) {
		if (menuType == 1) {
			optionButtons[index].setHighlighted(highlighted);
		} else if (menuType == 2) {
			packageButtons[index].setHighlighted(highlighted);
		}
	}

}
