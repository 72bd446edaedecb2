/*
 * Attribute array and index constants for a progress view's styleable attributes. The array holds
 * ten attribute ids, and each YDProgressView_ constant is a position in it, from 0 to 9. These
 * positions are used to read values from a TypedArray obtained with this array.
 */
package app.dialog;

public final class StyleableIds {
    public static final int[] YDProgressView = new int[]{2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
            2130969018, 2130969019, 2130969020, 2130969021, 2130969022};
    public static final int YDProgressView_matProg_barColor = 0;
    public static final int YDProgressView_matProg_barSpinCycleTime = 1;
    public static final int YDProgressView_matProg_barWidth = 2;
    public static final int YDProgressView_matProg_circleRadius = 3;
    public static final int YDProgressView_matProg_fillRadius = 4;
    public static final int YDProgressView_matProg_linearProgress = 5;
    public static final int YDProgressView_matProg_progressIndeterminate = 6;
    public static final int YDProgressView_matProg_rimColor = 7;
    public static final int YDProgressView_matProg_rimWidth = 8;
    public static final int YDProgressView_matProg_spinSpeed = 9;
}
