package com.tencent.tauth;

/*
 * Stand-in for the QQ SDK's IUiListener (not the vendor's code): the result of a QQ share.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
