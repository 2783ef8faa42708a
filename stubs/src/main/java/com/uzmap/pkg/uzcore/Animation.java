package com.uzmap.pkg.uzcore;

/*
 * Stand-in for the APICloud engine's window animation (not the vendor's code): the animation built
 * for a transition.
 */
public class Animation {

	public final Transition transition;

	Animation(Transition transition) {
		this.transition = transition;
	}
}
