/*
 * Read-only holder for the title, description, target and image strings of a share request; it has
 * getters only and no setters.
 */
package com.lansadex.component.ttq_webview;

/**
 * H5 页面分享调用传来的分享内容
 */
public class SharedInfo {

    private String title;
    private String desc;
    private String target;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTarget() {
        return target;
    }

    public String getImg() {
        return img;
    }
}
