/*
 * Turns a module call's JSON options into a Transition for showing or hiding a view. The
 * three-argument constructor reads the optional "animation" object. The other constructors leave
 * transition unset until runAnimation supplies the default open one. getAnimation hands the
 * current transition to AnimationFactory, so it should be called after parsing or runAnimation.
 */
package com.uzmap.pkg.uzcore.uzmodule.ui;

import com.uzmap.pkg.uzcore.Animation;
import com.uzmap.pkg.uzcore.AnimationFactory;
import com.uzmap.pkg.uzcore.Transition;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.internalmodule.UZConstant;

import org.json.JSONObject;

public class AnimationContext extends UZModuleContext {

	public Transition transition;

	public AnimationContext() {
		super();
	}

	public AnimationContext(UZWebView webView) {
		super(webView);
	}

	public AnimationContext(String json, UZWebView webView, boolean open) {
		super(json, webView);
		initAnimation(open);
	}

	/**
	 * With no JSON at all, the result is the default open transition even when open is false. Only
	 * JSON that lacks "animation" picks between the default open and close transitions.
	 */
	private void initAnimation(boolean open) {
		if (empty()) {
			transition = Transition.defaultOpen();
			return;
		}
		JSONObject aniInfo = optJSONObject("animation");
		if (null == aniInfo) {
			if (open) {
				transition = Transition.defaultOpen();
			} else {
				transition = Transition.defaultClose();
			}
			return;
		}
		// 0 is passed to mapInt as the fallback value for both type and subType.
		int type = UZConstant.mapInt(aniInfo.optString("type"), 0);
		int subType = UZConstant.mapInt(aniInfo.optString("subType"), 0);
		double duration = UZCoreUtil.parseCssTime(aniInfo.optString("duration"));
		// values up to 10 are taken as seconds
		if (duration <= 10) {
			duration *= 1000;
		}
		long dm = (long) duration;
		// A duration that truncates to 0 ms, such as a parsed 0.0002, falls back to 300 ms.
		if (0 == dm) {
			dm = 300;
		}
		transition = Transition.create(type, subType, dm);
		// Only transitions built from an "animation" object get this flag; the defaults chosen
		// above do not.
		transition.setExplicit(true);
	}

	public Animation getAnimation() {
		return AnimationFactory.create(transition);
	}

	/**
	 * Builds the default open transition lazily for contexts made without JSON, so start always
	 * has a target.
	 */
	public void runAnimation() {
		if (null == transition) {
			transition = Transition.defaultOpen();
		}
		transition.start();
	}

	/**
	 * Checks the raw option and does not depend on which transition initAnimation chose.
	 */
	public boolean hasAnimation() {
		return !isNull("animation");
	}

}
