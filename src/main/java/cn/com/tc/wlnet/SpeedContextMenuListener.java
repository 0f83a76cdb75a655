/*
 * Builds SpeedActivity's site-choice context menu from its speedSites table.
 */
package cn.com.tc.wlnet;

import android.view.ContextMenu;
import android.view.View;

class SpeedContextMenuListener implements View.OnCreateContextMenuListener{
	
	SpeedActivity activity;
	
	SpeedContextMenuListener(SpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.contextmenutitle);
		String[][] sites = activity.speedSites;
		for(int i=0;i<sites.length;i++){
			// Each item id is the row index i and its title is column 0, so every row needs at
			// least one entry.
			menu.add(0, i, 0, sites[i][0]);
		}
	}
	
}
