package com.youdao.reciteword.activity;

import android.view.View;

/**
 * The custom-cover cell of the cover grid: asks whether to take a photo or pick one from the gallery.
 */
class ImportCoverClickListener implements View.OnClickListener {

    final ListBookImportActivity activity;

    ImportCoverClickListener(ListBookImportActivity listBookImportActivity) {
        this.activity = listBookImportActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showChoiceDialog();
    }
}
