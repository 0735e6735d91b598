/*
 * A single int constant, assigned once when the class initializes.
 */
package res;

public final class StringIds {
    public static final int stringA;

    static {
        stringA = 2131034137;
    }
}
