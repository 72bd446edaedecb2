/*
 * Click listener that ignores every click, because onClick has no body.
 */
package app.dialog;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
