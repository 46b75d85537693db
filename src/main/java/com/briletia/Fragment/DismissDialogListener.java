/*
 * Dialog button handler that dismisses the dialog it is attached to, holding a BlockedListFragment
 * reference.
 */
package com.briletia.Fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BlockedListFragment fragment;

    DismissDialogListener(BlockedListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
