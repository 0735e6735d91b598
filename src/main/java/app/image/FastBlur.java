package app.image;

import android.graphics.Bitmap;

public class FastBlur {
    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels
    public static Bitmap blur(Bitmap bite, int radius, boolean framedFilter) {
        Bitmap img = framedFilter ? bite : bite.copy(bite.getConfig(), true);
        // A radius below 1 returns null, dropping any copy already made.
        if (radius < 1) {
            return (null);
        }
        int width = img.getWidth();
        int height = img.getHeight();
        int len = width * height;
        int[] itaPixels = new int[len];
        img.getPixels(itaPixels, 0, width, 0, 0, width, height);
        int x = 0;
        int y = 0;
        int div = radius + radius + 1;
        int zeropos = 0;
        int rowOffset = 0;
        int zeroySumRed = 0;
        int zeroyInRed = 0;
        int zeroySumGreen = 0;
        int zeroyInGreen = 0;
        int zeroySumBlue = 0;
        int zeroyInBlue = 0;
        int[] itaRed = new int[len];
        int[] itaGreen = new int[len];
        int[] itaBlue = new int[len];

        int[] zeroXpos = new int[Math.max(width,height)];
        // divsum is (radius + 1) squared, the total weight of the triangular kernel. For radius 2
        // the weights are 1,2,3,2,1, summing to 9, so temp has 2304 entries and temp[255 * 9] is
        // 255.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] temp = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            temp[i] = (i / divsum);
        }

        // Ring buffer of the div pixels currently in the window, one RGB triple each.
        int[][] zeroMinus = new int[div][3];
        int rbs;
        int r1 = radius + 1;
        for (y = 0; y < height; y++) {
            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;

            zeroyInRed = 0;
            zeroyInGreen = 0;
            zeroyInBlue = 0;

            zeroySumRed = 0;
            zeroySumGreen = 0;
            zeroySumBlue = 0;

            for (int i = -radius; i <= radius; i++) {
                // Positions before the row start repeat its first pixel, and positions past its
                // end repeat its last.
                int p = itaPixels[zeropos + Math.min(width - 1, Math.max(i, 0))];
                int[] sir = zeroMinus[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rbs = r1 - Math.abs(i);
                sumRed += sir[0] * rbs;
                sumGreen += sir[1] * rbs;
                sumBlue += sir[2] * rbs;
                // zeroyIn holds the incoming half right of the centre; zeroySum holds the outgoing
                // half, centre included.
                if (i > 0) {
                    zeroyInRed += sir[0];
                    zeroyInGreen += sir[1];
                    zeroyInBlue += sir[2];
                } else {
                    zeroySumRed += sir[0];
                    zeroySumGreen += sir[1];
                    zeroySumBlue += sir[2];
                }
            }
            int stackpointer = radius;

            for (x = 0; x < width; x++) {
                itaRed[zeropos] = temp[sumRed];
                itaGreen[zeropos] = temp[sumGreen];
                itaBlue[zeropos] = temp[sumBlue];

                // Sliding one step drops the outgoing half from the sum. The new pixel then enters
                // the incoming half, and the centre moves on.
                sumRed -= zeroySumRed;
                sumGreen -= zeroySumGreen;
                sumBlue -= zeroySumBlue;
                int[] sir0 = zeroMinus[(stackpointer - radius + div) % div];
                zeroySumRed -= sir0[0];
                zeroySumGreen -= sir0[1];
                zeroySumBlue -= sir0[2];
                // Clamped source columns are worked out on the first row and reused for every row.
                // The array is later reused for row offsets, so it needs max(width, height)
                // entries.
                if (y == 0) {
                    zeroXpos[x] = Math.min(x + radius + 1, width - 1);
                }
                int p = itaPixels[rowOffset + zeroXpos[x]];
                sir0[0] = (p & 0xff0000) >> 16;
                sir0[1] = (p & 0x00ff00) >> 8;
                sir0[2] = (p & 0x0000ff);
                zeroyInRed += sir0[0];
                zeroyInGreen += sir0[1];
                zeroyInBlue += sir0[2];
                sumRed += zeroyInRed;
                sumGreen += zeroyInGreen;
                sumBlue += zeroyInBlue;

                stackpointer = (stackpointer + 1) % div;
                int[] position = zeroMinus[stackpointer % div];

                zeroySumRed += position[0];
                zeroySumGreen += position[1];
                zeroySumBlue += position[2];
                zeroyInRed -= position[0];
                zeroyInGreen -= position[1];
                zeroyInBlue -= position[2];

                zeropos++;
            }
            rowOffset += width;
        }

        for (x = 0; x < width; x++) {

            int zeroxSumRed = 0;
            int zeroxSumGreen = 0;
            int zeroxSumBlue = 0;

            zeroyInRed = 0;
            zeroyInGreen = 0;
            zeroyInBlue = 0;

            zeroySumRed = 0;
            zeroySumGreen = 0;
            zeroySumBlue = 0;

            // Starting radius rows above the top clamps those positions to row 0.
            int zeroyInback = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                y = Math.max(0, zeroyInback) + x;
                int[] na = zeroMinus[i + radius];
                na[0] = itaRed[y];
                na[1] = itaGreen[y];
                na[2] = itaBlue[y];
                rbs = r1 - Math.abs(i);

                zeroxSumRed += itaRed[y] * rbs;
                zeroxSumGreen += itaGreen[y] * rbs;
                zeroxSumBlue += itaBlue[y] * rbs;

                if (i > 0) {

                    zeroyInRed += na[0];
                    zeroyInGreen += na[1];
                    zeroyInBlue += na[2];
                } else {
                    zeroySumRed += na[0];
                    zeroySumGreen += na[1];
                    zeroySumBlue += na[2];
                }

                if (i < height - 1) {
                    zeroyInback += width;
                }

            }
            int stackpointer = radius;
            int zeroyIndex = x;

            for (y = 0; y < height; y++) {

                // Writes the averaged colour back while keeping the original alpha byte.
                itaPixels[zeroyIndex] = (itaPixels[zeroyIndex] & 0xff000000) | (temp[zeroxSumRed] << 16) | (temp[zeroxSumGreen] << 8) | temp[zeroxSumBlue];

                zeroxSumRed -= zeroySumRed;
                zeroxSumGreen -= zeroySumGreen;
                zeroxSumBlue -= zeroySumBlue;
                int[] na = zeroMinus[(stackpointer - radius + div) % div];
                zeroySumRed -= na[0];
                zeroySumGreen -= na[1];
                zeroySumBlue -= na[2];

                if (x == 0) {
                    // Row offsets, clamped to the last row, are filled on the first column and
                    // reused for all others.
                    zeroXpos[y] = Math.min(y + r1, height - 1) * width;
                }
                int p = zeroXpos[y] + x;

                na[0] = itaRed[p];
                na[1] = itaGreen[p];
                na[2] = itaBlue[p];
                zeroyInRed += na[0];
                zeroyInGreen += na[1];
                zeroyInBlue += na[2];
                zeroxSumRed += zeroyInRed;
                zeroxSumGreen += zeroyInGreen;
                zeroxSumBlue += zeroyInBlue;
                stackpointer = (stackpointer + 1) % div;
                na = zeroMinus[stackpointer];

                zeroySumRed += na[0];
                zeroySumGreen += na[1];
                zeroySumBlue += na[2];

                zeroyInRed -= na[0];
                zeroyInGreen -= na[1];
                zeroyInBlue -= na[2];

                zeroyIndex += width;
            }
        }
        img.setPixels(itaPixels, 0, width, 0, 0, width, height);
        return (img);
    }
}
