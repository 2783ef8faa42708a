/*
 * Click handler fixed to one page position that forwards clicks to its NoticePageAdapter's
 * listener.
 */
package com.lansadex.spmcard.adapter;

import android.view.View;

class NoticePageClickListener implements View.OnClickListener {
    final NoticePageAdapter pageAdapter;
    private final int position;
    
    NoticePageClickListener(NoticePageAdapter noticepageadapter, int pos) {
        this.pageAdapter = noticepageadapter;
        position = pos;
    }
    
    @Override
    public void onClick(View v){
        // Read at click time, so a listener set after this handler was built is still used; while
        // it is null, clicks are ignored.
        if (pageAdapter.listener != null) {
			pageAdapter.listener.onPageClicked(position);
		}
    }
    
}
