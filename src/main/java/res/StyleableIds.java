/*
 * Defines six int arrays and thirty-three int scalars, all assigned once in one static
 * initializer. Each array holds distinct values in ascending order. The scalars are small
 * non-negative numbers from 0 to 17 and repeat freely. Many fields are declared only after the
 * initializer, which Java allows because the block only assigns to them and never reads them.
 */
package res;

public final class StyleableIds {
    public static final int attrA;
    public static final int[] styleableA;
    public static final int attrB;
    public static final int attrC;
    public static final int attrD;
    public static final int[] styleableB;
    public static final int[] styleableC;
    public static final int attrE;
    public static final int[] styleableD;
    public static final int attrF;
    public static final int attrG;
    public static final int[] styleableE;

    static {
        // Several scalars share a value; for example attrB, attrC, attrL and attrAe are all 0.
        // Code must not treat these values as unique keys.
        attrA = 2;
        attrB = 0;
        attrC = 0;
        attrD = 4;
        attrE = 16;
        attrF = 12;
        attrG = 1;
        attrH = 6;
        attrI = 5;
        attrJ = 15;
        attrK = 6;
        attrL = 0;
        attrM = 7;
        attrN = 3;
        attrO = 4;
        attrP = 7;
        attrQ = 2;
        attrR = 2;
        attrS = 4;
        attrT = 11;
        attrU = 14;
        attrV = 5;
        attrW = 17;
        attrX = 8;
        attrY = 1;
        attrZ = 9;
        attrAa = 11;
        attrAb = 3;
        attrAc = 13;
        attrAd = 5;
        attrAe = 0;
        attrAf = 9;
        attrAg = 10;
        // For A to F the array lengths are 1, 13, 6, 10, 6 and 18. styleableF is the only array
        // long enough for 17, the largest scalar, to be a valid position in it.
        styleableA = new int[]{2130903146};
        styleableB = new int[]{2130903040, 2130903041, 2130903044, 2130903048, 2130903141, 2130903142, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903192, 2130903194};
        styleableC = new int[]{2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903076};
        styleableD = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903070, 2130903077, 2130903078, 2130903079, 2130903193};
        styleableE = new int[]{2130903065, 2130903069, 2130903145, 2130903147, 2130903154, 2130903155};
        // Every value in styleableA and styleableE also appears in styleableF. The same entry can
        // therefore sit at different positions in different arrays.
        styleableF = new int[]{2130903043, 2130903065, 2130903067, 2130903069, 2130903080, 2130903081, 2130903082, 2130903143, 2130903145, 2130903146, 2130903147, 2130903153, 2130903154, 2130903155, 2130903156, 2130903188, 2130903195, 2130903196};
    }

    public static final int[] styleableF;
    public static final int attrH;
    public static final int attrI;
    public static final int attrJ;
    public static final int attrK;
    public static final int attrL;
    public static final int attrM;
    public static final int attrN;
    public static final int attrO;
    public static final int attrP;
    public static final int attrQ;
    public static final int attrR;
    public static final int attrS;
    public static final int attrT;
    public static final int attrU;
    public static final int attrV;
    public static final int attrW;
    public static final int attrX;
    public static final int attrY;
    public static final int attrZ;
    public static final int attrAa;
    public static final int attrAb;
    public static final int attrAc;
    public static final int attrAd;
    public static final int attrAe;
    public static final int attrAf;
    public static final int attrAg;
}
