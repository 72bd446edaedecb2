/*
 * Maps the choice made in the cover source dialog to an action on ListBookImportActivity: index 0
 * takes a photo, and every other index picks from the gallery.
 */
package com.youdao.reciteword.activity;

import android.content.DialogInterface;

class ImportDialogClickListener implements DialogInterface.OnClickListener {

    final ListBookImportActivity activity;

    ImportDialogClickListener(ListBookImportActivity listBookImportActivity) {
        this.activity = listBookImportActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog's item order must keep the camera entry first for this mapping to hold.
        if (which == 0) {
            activity.takePhoto();
        } else {
            activity.pickFromGallery();
        }
    }
}
