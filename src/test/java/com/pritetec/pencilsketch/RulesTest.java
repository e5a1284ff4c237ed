/*
 * Checks single rules in isolation: the convolution's weighting, division, offset and clamping on
 * a 3x3 bitmap; the brightness filter's two modes; the names bitmapConvertToFile gives by type;
 * and CropActivity's silent or toasted refusals. Pixel checks go through assertArgb, which allows
 * one step per channel because a bitmap with alpha below 255 stores colour premultiplied.
 */
package com.pritetec.pencilsketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.pritetec.pencilsketch.other.ConvolutionMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

/** The rules under the jobs: the kernel, the brightness filter, the file names and the start's refusals. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Channel by channel, within the rounding of a premultiplied bitmap. */
    static void assertArgb(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha in turn.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(expected >>> shift & 255, actual >>> shift & 255, 1);
    }

    @Test
    public void convolutionWeighsTheNeighbourhoodThenClamps() {
        Bitmap src = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 9; i++)
            src.setPixel(i % 3, i / 3, Color.argb(200, i * 10, 100, 250));
        ConvolutionMatrix matrix = new ConvolutionMatrix(3);
        // Weight 1 on the top centre (red 10) and the bottom right (red 80) of the centre pixel's
        // neighbourhood; every other weight is 0.
        matrix.applyConfig(new double[][] { { 0, 1, 0 }, { 0, 0, 0 }, { 0, 0, 1 } });
        matrix.Factor = 2;
        matrix.Offset = -30;
        // Centre: red (10 + 80) / 2 - 30 = 15, green 100 - 30 = 70, blue 250 - 30 = 220.
        assertArgb(Color.argb(200, 15, 70, 220), ConvolutionMatrix.computeConvolution3x3(src, matrix).getPixel(1, 1));
        // Factor 0.5 doubles the sums: red 90 / 0.5 - 30 = 150, green 400 - 30 = 370 and blue 1000
        // - 30 = 970, the last two clamped to 255.
        matrix.Factor = 0.5;
        assertArgb(Color.argb(200, 150, 255, 255), ConvolutionMatrix.computeConvolution3x3(src, matrix).getPixel(1, 1));
        // Factor -1 makes every sum negative before the -30 offset, so all three colours clamp to
        // 0 while alpha stays 200.
        matrix.Factor = -1;
        assertArgb(Color.argb(200, 0, 0, 0), ConvolutionMatrix.computeConvolution3x3(src, matrix).getPixel(1, 1));
    }

    @Test
    public void brightnessIsAWhiteLayerOnlyAtTheTop() {
        // At 255 the filter is a white layer with alpha 155 drawn SRC_OVER; at 200 it is a
        // near-black layer with alpha 55 drawn SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.argb(155, 255, 255, 255), PorterDuff.Mode.SRC_OVER),
                MainSketchActivity.setBrightness(255));
        assertEquals(new PorterDuffColorFilter(Color.argb(55, 10, 10, 10), PorterDuff.Mode.SRC_ATOP),
                MainSketchActivity.setBrightness(200));
    }

    @Test
    public void bitmapConvertToFileNamesByType() {
        MainSketchActivity main = Launch.editor(Launch.choose(new ByteArrayInputStream(JobsTest.png(
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))), Activity.RESULT_OK));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Type edit gives no file, share gives time + share.jpg, and any other type gives the
        // quoted time name that saving uses.
        assertNull(main.bitmapConvertToFile(bitmap, "edit"));
        File share = main.bitmapConvertToFile(bitmap, "share");
        assertEquals(main.time + "share.jpg", share.getName());
        assertTrue(share.length() > 0);
        File other = main.bitmapConvertToFile(bitmap, "full");
        assertEquals("'" + main.time + "'.jpg", other.getName());
    }

    @Test
    public void startOpensNothingWhenCancelledOrNotAPicture() {
        // A cancelled result returns before the stream is read, so even one junk byte brings
        // neither an editor nor a toast.
        CropActivity crop = Launch.choose(new ByteArrayInputStream(new byte[] { 1 }), Activity.RESULT_CANCELED);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // Text bytes decode to no bitmap, which gives the toast and no editor.
        crop = Launch.choose(new ByteArrayInputStream("not a picture".getBytes()), Activity.RESULT_OK);
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertEquals("This file is not a picture", ShadowToast.getTextOfLatestToast());
    }
}
