/*
 * Applies a 3x3 weighted-sum filter to a bitmap. Callers fill Matrix with applyConfig, set Factor
 * and Offset, then pass the object to computeConvolution3x3, which builds a new ARGB_8888 bitmap.
 * Each output channel is the weighted sum over the 3x3 neighbourhood, divided by Factor, shifted
 * by Offset and clamped to 0..255. Alpha is copied unchanged from the centre pixel.
 */
package com.pritetec.pencilsketch.other;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    public static final int SIZE = 3;

    public double[][] Matrix;
    public double Factor = 1;
    public double Offset = 0;

    /**
     * computeConvolution3x3 reads SIZE by SIZE entries, so it needs a size of at least 3.
     */
    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    /**
     * Copies row by row into the existing Matrix. A config row longer than Matrix's throws, and a
     * shorter one leaves the remaining entries as they were.
     */
    public void applyConfig(double[][] config) {
        for (int y = 0; y < config.length; y++) {
            System.arraycopy(config[y], 0, Matrix[y], 0, config[y].length);
        }
    }

    /**
     * Edge pixels read their missing neighbours from the nearest pixel inside the picture, so
     * every pixel of the result is filtered.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        src.getPixels(in, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int i = 0; i < SIZE; i++) {
                    // Clamps the row into 0..height-1. For y = 0 and i = 0, y + i - 1 = -1 becomes
                    // 0, so the top row stands in for the row above it.
                    int py = Math.min(height - 1, Math.max(0, y + i - 1));
                    for (int j = 0; j < SIZE; j++) {
                        int px = Math.min(width - 1, Math.max(0, x + j - 1));
                        int pixel = in[py * width + px];
                        r += Color.red(pixel) * matrix.Matrix[i][j];
                        g += Color.green(pixel) * matrix.Matrix[i][j];
                        b += Color.blue(pixel) * matrix.Matrix[i][j];
                    }
                }
                // Dividing after summing means a negative Factor flips every sum's sign, so with
                // non-negative weights and an Offset of 0 or below, each channel clamps to 0.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        clamp(r / matrix.Factor + matrix.Offset),
                        clamp(g / matrix.Factor + matrix.Offset),
                        clamp(b / matrix.Factor + matrix.Offset));
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The cast truncates toward zero, so 12.9 becomes 12, and values outside 0..255 are pinned
     * before the cast.
     */
    private static int clamp(double value) {
        return (int) Math.min(255, Math.max(0, value));
    }
}
