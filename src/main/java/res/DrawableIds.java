/*
 * Declares twenty-one int constants and gives each a value once in the static initializer. They
 * are fixed once the class has loaded, but they are not constant expressions, so callers read them
 * at run time rather than having them inlined.
 */
package res;

public final class DrawableIds {
    public static final int drawableA;

    public static final int drawableB;

    public static final int drawableC;

    public static final int drawableD;

    public static final int drawableE;

    public static final int drawableF;

    public static final int drawableG;

    public static final int drawableH;

    public static final int drawableI;

    public static final int drawableJ;

    public static final int drawableK;

    public static final int drawableL;

    public static final int drawableM;

    public static final int drawableN;

    public static final int drawableO;

    public static final int drawableP;

    public static final int drawableQ;

    public static final int drawableR;

    public static final int drawableS;

    public static final int drawableT;

    public static final int drawableU;

    static {
        // The twenty-one values are distinct and together fill one unbroken run of consecutive
        // integers. They are not handed out in the order of the letter suffixes, so a name's place
        // in the alphabet says nothing about its value.
        drawableA = 2131230914;
        drawableB = 2131230910;
        drawableC = 2131230912;
        drawableD = 2131230916;
        drawableE = 2131230909;
        drawableF = 2131230924;
        drawableG = 2131230929;
        drawableH = 2131230918;
        drawableI = 2131230928;
        drawableJ = 2131230925;
        drawableK = 2131230919;
        drawableL = 2131230927;
        drawableM = 2131230926;
        drawableN = 2131230923;
        drawableO = 2131230920;
        drawableP = 2131230913;
        drawableQ = 2131230911;
        drawableR = 2131230915;
        drawableS = 2131230917;
        drawableT = 2131230921;
        drawableU = 2131230922;
    }
}
