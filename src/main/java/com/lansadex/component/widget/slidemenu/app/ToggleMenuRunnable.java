/*
 * Deferred menu toggle. When open is true it shows the secondary or the primary menu, chosen by
 * the secondary flag; otherwise it shows the content. Every call passes false.
 */
package com.lansadex.component.widget.slidemenu.app;

class ToggleMenuRunnable implements Runnable{
	final SlidingDelegate delegate;
	private final boolean open;
	private final boolean secondary;
	ToggleMenuRunnable(SlidingDelegate delegate,boolean open,boolean secondary){
		this.delegate=delegate;
		this.open=open;
		this.secondary=secondary;
	}
	@Override
	public void run() {
		if(open){
			 if(secondary) {  
               	delegate.slidingMenu.showSecondaryMenu(false);
               } else {
               	delegate.slidingMenu.showMenu(false);    
               }
		}else{
			delegate.slidingMenu.showContent(false);        
		}
	}

}
