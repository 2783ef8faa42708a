package com.lansadex.spmcard.core.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One process-wide bus. Listeners are called in the order they were added.
 */
public class EventBus {
	private List<ResponseListener> listeners = new Vector<ResponseListener>();
	private static EventBus instance=null;
	
	static {
		if (instance==null) {
			instance=new EventBus();
		}
	}
	
	private EventBus() {		
	}
	
	public static EventBus getInstance() {
		return instance;
	}

	public void notifyResponse(ResponseEvent responseEvent) {
		// Listeners run on the posting thread while the lock is held, so adding or removing a
		// listener from inside a callback on another thread waits until the loop ends. The loop
		// goes over a copy, so a listener may remove itself inside its own callback.
		synchronized (listeners) {
			for (ResponseListener listener: new ArrayList<ResponseListener>(listeners)) {
				listener.onResponseEvent(responseEvent);
			}			
		}
	}
	
	public void addListener(ResponseListener listener) {
		synchronized (listeners) {
			// Adding the same listener twice has no effect, so it is notified once per event.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}			
		}
	}

    public void removeListener(ResponseListener listener){
        synchronized (listeners){
            if(listeners.contains(listener)){
                listeners.remove(listener);
            }
        }
    }
}
