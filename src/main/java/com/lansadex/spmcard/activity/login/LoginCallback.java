/*
 * Single hook that InputVCodePage fires after filling in a received code.
 */
package com.lansadex.spmcard.activity.login;

/**
 * 登陆回调
 * 
 */
public interface LoginCallback {
    public void callBack();
}
