package com.uzmap.pkg.uzcore;

/*
 * Stand-in for the APICloud engine's window transition (not the vendor's code): type, sub-type and
 * duration of a window animation. The stand-in host has no window stack to animate, so start()
 * has nothing to move.
 */
public class Transition {

	public final int type;
	public final int subType;
	public final long duration;
	public boolean explicit;

	private Transition(int type, int subType, long duration) {
		this.type = type;
		this.subType = subType;
		this.duration = duration;
	}

	public static Transition defaultOpen() {
		return new Transition(0, 0, 300);
	}

	public static Transition defaultClose() {
		return new Transition(0, 1, 300);
	}

	public static Transition create(int type, int subType, long duration) {
		return new Transition(type, subType, duration);
	}

	public void setExplicit(boolean explicit) {
		this.explicit = explicit;
	}

	public void start() {
	}
}
