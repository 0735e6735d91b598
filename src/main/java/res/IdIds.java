/*
 * Three distinct int constants, each assigned once when the class initializes.
 */
package res;

public final class IdIds {
    public static final int idA;

    public static final int idB;

    public static final int idC;

    static {
        idA = 2131361815;
        idB = 2131361813;
        idC = 2131361816;
    }
}
