package io.dcloud.common.DHInterface;

/*
 * Stand-in for the DCloud HTML5+ engine's ISysEventListener (not the vendor's code): the host
 * activity events a plug-in can register for.
 */
public interface ISysEventListener {

	enum SysEventType {
		onActivityResult
	}
}
