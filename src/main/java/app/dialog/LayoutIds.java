/*
 * Layout resource constants inflated by MaterialDialogBuilder and LoadingDialog for their content.
 */
package app.dialog;

public final class LayoutIds {
    public static final int lv_material_dialog = 2131493025;
    public static final int lv_material_loading_dialog = 2131493026;
}
