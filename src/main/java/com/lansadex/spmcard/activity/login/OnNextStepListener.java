/*
 * Hook that a step page calls when it receives a click.
 */
package com.lansadex.spmcard.activity.login;

/**
 * LoginPage的监听
 * 
 */
public interface OnNextStepListener {
	public void OnNextStepClick();
}
