/*
 * Keeps the spelling question's button enabled only while the input holds text, by checking the
 * text on every change.
 */
package com.youdao.reciteword.exam.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SpellTextWatcher implements TextWatcher {
    final LayoutQuesSpell spell;

    SpellTextWatcher(LayoutQuesSpell spell) {
        this.spell = spell;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after each edit, so clearing the field disables the button again; TextUtils.isEmpty
        // treats null and "" alike.
        spell.binding.button.setEnabled(TextUtils.isEmpty(s) ? false : true);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
