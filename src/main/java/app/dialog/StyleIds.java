/*
 * Style resource constant for the theme LoadingDialog uses by default.
 */
package app.dialog;

public final class StyleIds {
    public static final int DialogTheme = 2131820756;
}
