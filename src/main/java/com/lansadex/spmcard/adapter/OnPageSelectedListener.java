/*
 * Callback for page clicks; NoticePageClickListener passes it the position it was created with.
 */
package com.lansadex.spmcard.adapter;

public interface OnPageSelectedListener {
    void onPageClicked(int page);

}
