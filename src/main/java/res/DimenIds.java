/*
 * Four distinct int constants, each set once when the class initializes, the same way as the other
 * classes here.
 */
package res;

public final class DimenIds {
    public static final int dimenA;

    public static final int dimenB;

    public static final int dimenC;

    public static final int dimenD;

    static {
        dimenA = 2131165375;
        dimenB = 2131165379;
        dimenC = 2131165374;
        dimenD = 2131165376;
    }
}
