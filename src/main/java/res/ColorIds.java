/*
 * Holds fourteen distinct int constants. Each is set once in the static initializer rather than
 * inline, so none of them is a compile-time constant. Classes that read them get the values when
 * this class initializes instead of copying them in at build time.
 */
package res;

public final class ColorIds {
    public static final int colorA;

    public static final int colorB;

    public static final int colorC;

    public static final int colorD;

    public static final int colorE;

    public static final int colorF;

    public static final int colorG;

    public static final int colorH;

    public static final int colorI;

    public static final int colorJ;

    public static final int colorK;

    public static final int colorL;

    public static final int colorM;

    public static final int colorN;

    static {
        colorA = 2131624140;
        colorB = 2131624127;
        colorC = 2131624138;
        colorD = 2131624142;
        colorE = 2131624126;
        colorF = 2131624147;
        colorG = 2131624148;
        colorH = 2131624149;
        colorI = 2131624139;
        colorJ = 2131624128;
        colorK = 2131624141;
        colorL = 2131624143;
        colorM = 2131624150;
        colorN = 2131624151;
    }
}
