/*
 * Blurs a bitmap with a stack blur of the given radius, either in the source bitmap or in a
 * mutable copy, and returns that bitmap, or null for a radius below 1. Each output channel is a
 * weighted average over 2·radius+1 neighbours with triangular weights. Running sums keep that
 * average current, so each pixel costs constant work whatever the radius. Edge pixels repeat past
 * the borders, and alpha comes from the source.
 */
package app.image;

import android.graphics.Bitmap;

public class FastBlur {
    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels
    public static Bitmap blur(Bitmap source, int radius, boolean inPlace) {
        // When inPlace is false, the source stays untouched and the result is a new mutable
        // bitmap.
        Bitmap img = inPlace ? source : source.copy(source.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = img.getWidth();
        int height = img.getHeight();
        int len = width * height;
        int[] pixels = new int[len];
        img.getPixels(pixels, 0, width, 0, 0, width, height);
        int x = 0;
        int y = 0;
        int div = radius + radius + 1;
        int pixelIndex = 0;
        int rowOffset = 0;
        int outSumRed = 0;
        int inSumRed = 0;
        int outSumGreen = 0;
        int inSumGreen = 0;
        int outSumBlue = 0;
        int inSumBlue = 0;
        int[] red = new int[len];
        int[] green = new int[len];
        int[] blue = new int[len];

        // Both passes share this array. The horizontal pass caches clamped column indices, and the
        // vertical pass overwrites them with clamped row offsets, so it needs the larger
        // dimension.
        int[] clampedOffsets = new int[Math.max(width,height)];
        // divsum is (radius + 1) squared, the total weight of the triangular kernel. For radius 2
        // the weights are 1,2,3,2,1, summing to 9, so divideTable has 2304 entries and
        // divideTable[255 * 9] is 255.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // A weighted sum is at most 255 times divsum, so this lookup replaces a division per
        // channel per pixel.
        int[] divideTable = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            divideTable[i] = (i / divsum);
        }

        // A circular buffer of div RGB entries holding the pixels under the kernel, with
        // stackPointer marking the centre.
        int[][] stack = new int[div][3];
        int weight;
        int r1 = radius + 1;
        for (y = 0; y < height; y++) {
            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;

            inSumRed = 0;
            inSumGreen = 0;
            inSumBlue = 0;

            outSumRed = 0;
            outSumGreen = 0;
            outSumBlue = 0;

            for (int i = -radius; i <= radius; i++) {
                // Indices left of the row clamp to its first pixel, so for radius 2 the first
                // window is p0,p0,p0,p1,p2.
                int p = pixels[pixelIndex + Math.min(width - 1, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (p & 0xff0000) >> 16;
                entry[1] = (p & 0x00ff00) >> 8;
                entry[2] = (p & 0x0000ff);

                weight = r1 - Math.abs(i);
                sumRed += entry[0] * weight;
                sumGreen += entry[1] * weight;
                sumBlue += entry[2] * weight;
                // The in sums hold the incoming half right of the centre; the out sums hold the
                // slot half, centre included.
                if (i > 0) {
                    inSumRed += entry[0];
                    inSumGreen += entry[1];
                    inSumBlue += entry[2];
                } else {
                    outSumRed += entry[0];
                    outSumGreen += entry[1];
                    outSumBlue += entry[2];
                }
            }
            int stackPointer = radius;

            for (x = 0; x < width; x++) {
                // The horizontal pass reads from pixels and writes its averages into the channel
                // arrays, which the vertical pass then reads.
                red[pixelIndex] = divideTable[sumRed];
                green[pixelIndex] = divideTable[sumGreen];
                blue[pixelIndex] = divideTable[sumBlue];

                // Sliding one step drops the slot half from the sum. The new pixel then enters
                // the incoming half, and the centre moves on.
                sumRed -= outSumRed;
                sumGreen -= outSumGreen;
                sumBlue -= outSumBlue;
                // This slot holds the pixel leaving on the left, and it is reused for the one
                // entering on the right.
                int[] slot = stack[(stackPointer - radius + div) % div];
                outSumRed -= slot[0];
                outSumGreen -= slot[1];
                outSumBlue -= slot[2];
                if (y == 0) {
                    // The entering pixel is radius+1 to the right of x, clamped to the last
                    // column.
                    clampedOffsets[x] = Math.min(x + radius + 1, width - 1);
                }
                int p = pixels[rowOffset + clampedOffsets[x]];
                slot[0] = (p & 0xff0000) >> 16;
                slot[1] = (p & 0x00ff00) >> 8;
                slot[2] = (p & 0x0000ff);
                inSumRed += slot[0];
                inSumGreen += slot[1];
                inSumBlue += slot[2];
                sumRed += inSumRed;
                sumGreen += inSumGreen;
                sumBlue += inSumBlue;

                stackPointer = (stackPointer + 1) % div;
                // The new centre moves from the incoming half to the slot half.
                int[] centre = stack[stackPointer % div];

                outSumRed += centre[0];
                outSumGreen += centre[1];
                outSumBlue += centre[2];
                inSumRed -= centre[0];
                inSumGreen -= centre[1];
                inSumBlue -= centre[2];

                pixelIndex++;
            }
            rowOffset += width;
        }

        for (x = 0; x < width; x++) {

            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;

            inSumRed = 0;
            inSumGreen = 0;
            inSumBlue = 0;

            outSumRed = 0;
            outSumGreen = 0;
            outSumBlue = 0;

            // The kernel starts radius rows above the top, and Math.max clamps those rows to row
            // 0.
            int sourceRow = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                y = Math.max(0, sourceRow) + x;
                int[] entry = stack[i + radius];
                entry[0] = red[y];
                entry[1] = green[y];
                entry[2] = blue[y];
                weight = r1 - Math.abs(i);

                sumRed += red[y] * weight;
                sumGreen += green[y] * weight;
                sumBlue += blue[y] * weight;

                if (i > 0) {

                    inSumRed += entry[0];
                    inSumGreen += entry[1];
                    inSumBlue += entry[2];
                } else {
                    outSumRed += entry[0];
                    outSumGreen += entry[1];
                    outSumBlue += entry[2];
                }

                // Stops advancing at the last row, so in an image shorter than the kernel the
                // lower entries repeat row height-1.
                if (i < height - 1) {
                    sourceRow += width;
                }

            }
            int stackPointer = radius;
            int targetIndex = x;

            for (y = 0; y < height; y++) {

                // Keeps each pixel's alpha byte and replaces the colour bytes with the vertical
                // averages.
                pixels[targetIndex] = (pixels[targetIndex] & 0xff000000) | (divideTable[sumRed] << 16) | (divideTable[sumGreen] << 8) | divideTable[sumBlue];

                sumRed -= outSumRed;
                sumGreen -= outSumGreen;
                sumBlue -= outSumBlue;
                int[] entry = stack[(stackPointer - radius + div) % div];
                outSumRed -= entry[0];
                outSumGreen -= entry[1];
                outSumBlue -= entry[2];

                if (x == 0) {
                    // Stores the offset of the row r1 below, clamped to the last row. As in the
                    // horizontal cache, it is filled in the first column and reused by the rest.
                    clampedOffsets[y] = Math.min(y + r1, height - 1) * width;
                }
                int p = clampedOffsets[y] + x;

                entry[0] = red[p];
                entry[1] = green[p];
                entry[2] = blue[p];
                inSumRed += entry[0];
                inSumGreen += entry[1];
                inSumBlue += entry[2];
                sumRed += inSumRed;
                sumGreen += inSumGreen;
                sumBlue += inSumBlue;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];

                outSumRed += entry[0];
                outSumGreen += entry[1];
                outSumBlue += entry[2];

                inSumRed -= entry[0];
                inSumGreen -= entry[1];
                inSumBlue -= entry[2];

                targetIndex += width;
            }
        }
        // Writes the blurred pixels back into img, which is the source itself when inPlace is
        // true.
        img.setPixels(pixels, 0, width, 0, 0, width, height);
        return img;
    }
}
