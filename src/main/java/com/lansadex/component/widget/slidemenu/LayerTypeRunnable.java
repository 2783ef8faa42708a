/*
 * Applies one layer type to the menu's content view, its menu view and, when present, its
 * secondary menu view. It is packaged as a Runnable so the change can run later.
 */
package com.lansadex.component.widget.slidemenu;

import android.util.Log;

class LayerTypeRunnable implements Runnable{
	 final SlidingMenu menu;
	private final int layerType;
	 LayerTypeRunnable(SlidingMenu slidingMenu,int layerType){
		 this.menu=slidingMenu;
		 this.layerType=layerType;
	 }
	@Override
	public void run() {
		   Log.v(SlidingMenu.TAG, "changing layerType. hardware? " + (layerType == 2));
           menu.getContent().setLayerType(layerType, null);
           menu.getMenu().setLayerType(layerType, null);
           // The secondary menu is optional, so it is skipped when absent.
           if(menu.getSecondaryMenu() != null) {
           	menu.getSecondaryMenu().setLayerType(layerType, null);
           }
	}

}
