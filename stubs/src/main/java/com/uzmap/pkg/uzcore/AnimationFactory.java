package com.uzmap.pkg.uzcore;

/*
 * Stand-in for the APICloud engine's AnimationFactory (not the vendor's code).
 */
public class AnimationFactory {

	public static Animation create(Transition transition) {
		return new Animation(transition);
	}
}
