/*
 * View id constants looked up with findViewById. MaterialDialogBuilder finds its title, message,
 * buttons and containers by them, and LoadingDialog finds its message text view by tv_loading.
 */
package app.dialog;

public final class ViewIds {
    public static final int btn_n = 2131296366;
    public static final int btn_p = 2131296370;
    public static final int buttonLayout = 2131296375;
    public static final int contentView = 2131296410;
    public static final int material_background = 2131296588;
    public static final int message = 2131296590;
    public static final int message_content_root = 2131296592;
    public static final int message_content_view = 2131296593;
    public static final int progress_wheel = 2131296680;
    public static final int title = 2131296815;
    public static final int tv_loading = 2131296846;

}
