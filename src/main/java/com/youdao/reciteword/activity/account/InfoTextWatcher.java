/*
 * Copies each edit of a text field into the content field of the InfoEditModel it was made with;
 * only afterTextChanged acts, as the other two callbacks are empty.
 */
package com.youdao.reciteword.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.youdao.reciteword.model.InfoEditModel;

/**
 * Keeps a typed row's text in its InfoEditModel, where saveProfile reads it back.
 */
class InfoTextWatcher implements TextWatcher {

    final EditInfoAdapter adapter;
    final InfoEditModel model;

    InfoTextWatcher(EditInfoAdapter adapter, InfoEditModel model) {
        this.adapter = adapter;
        this.model = model;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stores the whole text each time, not just the changed part, so content matches the
        // field, and becomes an empty string when the field is cleared.
        model.content = s.toString();
    }
}
