/*
 * Relays a dialog cancel to the fragment, so cancelling the dialog calls
 * BaseFragment.cancelRequests().
 */
package com.lansadex.spmcard.activity;

import android.content.DialogInterface;

class FragmentCancelListener implements DialogInterface.OnCancelListener {

    final BaseFragment fragment;

    public void onCancel(DialogInterface dialogInterface) {
        fragment.cancelRequests();
    }

    FragmentCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
