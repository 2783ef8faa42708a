/*
 * Two states of the pull panel, tested through isOpen(): Open or Close.
 */
package com.lansadex.component.widget;

public enum TTQPullView$Status {
	Open,
	Close
}
