/*
 * Drawable resource id constants. MaterialDialogBuilder uses bg_dialog_round_corner as its default
 * background and material_dialog_window as its window background.
 */
package app.dialog;

public final class DrawableIds {
    public static final int bg_corner_semi_transparent = 2131230836;
    public static final int bg_dialog_round_corner = 2131230840;
    public static final int button = 2131230883;
    public static final int material_card = 2131231014;
    public static final int material_card_nos = 2131231015;
    public static final int material_card_nos_pressed = 2131231016;
    public static final int material_dialog_window = 2131231017;
}
