package com.tencent.tauth;

/*
 * Stand-in for the QQ SDK's UiError (not the vendor's code): why a QQ call failed.
 */
public class UiError {

	public String errorMessage;

	/**
	 * The QQ SDK's UiError is built from an error code, a message and a detail; here only the
	 * message exists.
	 */
	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
