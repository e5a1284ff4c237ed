/*
 * Drives the whole app under Robolectric, one test per editor job. Each test starts from a 64x48
 * gradient photo that is fed through CropActivity's pick result and the MainSketchActivity it
 * starts. The test then presses buttons or moves seek bars on that editor and checks the shown
 * bitmap, colour filter, panel visibility, written files or toasts. AsyncTask work is held on a
 * PausedExecutorService, so the click helper runs it and drains the main looper before any
 * assertion. The static sketchDone flag outlives activities and is reset before each test.
 */
package com.pritetec.pencilsketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** One test a job, through CropActivity answered with a photo and then the editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    Bitmap photo;
    MainSketchActivity main;
    /**
     * Installed as the AsyncTask executor in open; tasks wait here until click calls runAll, so
     * assertions never race background work.
     */
    PausedExecutorService executor = new PausedExecutorService();

    /**
     * Encodes a bitmap as PNG bytes, the form CropActivity reads back through the content
     * resolver; RulesTest uses it too.
     */
    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void open() {
        // Set before the editor launches, so any AsyncTask it starts also queues on this executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // sketchDone is static, so a value left by an earlier test would otherwise carry into this
        // one.
        MainSketchActivity.sketchDone = 0;
        // Every pixel differs: red x*4 runs 0 to 252, green y*5 runs 0 to 235 and blue stays 120,
        // so any misplaced or altered pixel shows up.
        photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 48; y++)
                photo.setPixel(x, y, Color.rgb(x * 4, y * 5, 120));
        // Goes through the real pick flow: the PNG bytes are served under a content URI,
        // CropActivity decodes them, and the editor is built from the intent CropActivity started.
        main = Launch.editor(Launch.choose(new ByteArrayInputStream(png(photo)), Activity.RESULT_OK));
    }

    /**
     * Assumes imgMain holds a BitmapDrawable; each job is checked through this bitmap.
     */
    Bitmap shown() {
        return ((BitmapDrawable) main.imgMain.getDrawable()).getBitmap();
    }

    /**
     * Runs the background tasks the click queued, then the main-looper posts they leave, such as
     * result callbacks and toasts.
     */
    void click(View view) {
        view.performClick();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setProgress fires only onProgressChanged, so the end-of-drag callback is called by hand
     * because no real touch happens.
     */
    void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Three events 10 ms apart. A dx of 0 makes a tap at one point, and a dx of 100 makes a drag
     * that the tap detector rejects.
     */
    void swipe(View view, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void startShowsTheChosenPhotoUnchanged() {
        // sameAs compares size, config and every pixel, so the decode and display kept the photo
        // exact.
        assertTrue(shown().sameAs(photo));
    }

    @Test
    public void sketchEmbossesOnceThenSaysAlreadyDone() {
        click(main.btnSketch);
        // The expected image comes from the activity's own static emboss, so this checks the
        // wiring and the once-only rule rather than the kernel.
        assertTrue(shown().sameAs(MainSketchActivity.emboss(photo)));
        click(main.btnSketch);
        assertEquals("Already Done...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swatchTapTintsThePicture() {
        // The list must hold one swatch per entry of this array, and swatch 2's colour is the
        // expected tint.
        int[] colors = main.getResources().getIntArray(R.array.ingr_color_arr);
        click(main.btnFilter);
        assertEquals(View.VISIBLE, main.layoutFilter.getVisibility());
        RecyclerView list = main.findViewById(R.id.filter_gallery);
        assertEquals(colors.length, list.getAdapter().getItemCount());
        View swatch = list.getChildAt(2);
        float x = swatch.getX() + swatch.getWidth() / 2f, y = swatch.getY() + swatch.getHeight() / 2f;
        // Down, move and up at the centre of the third visible swatch make one tap for
        // RecyclerItemClickListener.
        swipe(list, x, y, 0);
        assertEquals(new PorterDuffColorFilter(colors[2], PorterDuff.Mode.SRC_ATOP), main.imgMain.getColorFilter());
        // Cleared first, so the null check below proves the drag set no filter rather than leaving
        // the old one in place.
        main.imgMain.clearColorFilter();
        swipe(list, x, y, 100);
        assertNull(main.imgMain.getColorFilter());
        click(main.btnCloseFilter);
        assertEquals(View.VISIBLE, main.layoutButton.getVisibility());
    }

    @Test
    public void effectsPanelOpensAndCloses() {
        // Opening effects hides the main button row and closing restores it; the two layouts swap
        // visibility.
        click(main.btnEffect);
        assertEquals(View.GONE, main.layoutButton.getVisibility());
        assertEquals(View.VISIBLE, main.layoutEffect.getVisibility());
        click(main.btnClose);
        assertEquals(View.VISIBLE, main.layoutButton.getVisibility());
        assertEquals(View.GONE, main.layoutEffect.getVisibility());
    }

    @Test
    public void saturationReleasedAtZeroTurnsGrey() {
        click(main.btnEffect);
        click(main.btnSaturation);
        // With saturation released at 0, a pixel's red, green and blue must agree within 1 of
        // rounding.
        release(main.sb_saturation, 0);
        int pixel = shown().getPixel(40, 10);
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);
        click(main.btnCloseSaturation);
        assertEquals(View.VISIBLE, main.layoutEffect.getVisibility());
    }

    @Test
    public void brightnessSetsTheFilterAndSnapsBackTo50() {
        click(main.btnEffect);
        click(main.btnBrightness);
        // setProgress fires onProgressChanged, so the filter follows without a release; the
        // expected filter comes from the same static method.
        main.sb_brightness.setProgress(200);
        assertEquals(MainSketchActivity.setBrightness(200), main.imgMain.getColorFilter());
        // Progress 30 reads back as 50, so the bar is held at a floor of 50 and the filter matches
        // that value.
        main.sb_brightness.setProgress(30);
        assertEquals(50, main.sb_brightness.getProgress());
        assertEquals(MainSketchActivity.setBrightness(50), main.imgMain.getColorFilter());
    }

    @Test
    public void vignetteDarkensTheEdgesAndStaysAfterClose() {
        click(main.btnEffect);
        click(main.btnVignette);
        assertEquals(View.VISIBLE, main.mImageView.getVisibility());
        // Called directly with fromUser true, which setProgress would not pass. seekVignette2's
        // progress 80 then gives feather 0.8, one hundredth per step.
        shadowOf(main.seekVignette).getOnSeekBarChangeListener().onProgressChanged(main.seekVignette, 100, true);
        main.seekVignette2.setProgress(80);
        assertEquals(100, main.mImageView.getVignetteIntensity());
        assertEquals(0.8f, main.mImageView.getVignetteFeather(), 0.001f);
        // Lets the vignette view finish layout, so its bitmap rect is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        RectF rect = main.mImageView.getBitmapRect();
        int left = (int) rect.left, top = (int) rect.top;
        click(main.btnCloseVignette);
        assertEquals(View.VISIBLE, main.imgMain.getVisibility());
        // Closing bakes the vignette into imgMain's bitmap, offset by the rect's left and top. The
        // centre keeps the photo's pixel, while a pixel near the right edge must lose over half
        // its red.
        assertEquals(photo.getPixel(32, 24), shown().getPixel(left + 32, top + 24));
        assertTrue(Color.red(shown().getPixel(left + 63, top + 1)) < Color.red(photo.getPixel(63, 1)) / 2);
    }

    @Test
    public void sepiaFollowsTheToningFormula() {
        click(main.btnEffect);
        click(main.btnSepia);
        int source = photo.getPixel(20, 30);
        // Grey is 0.1 R + 0.39 G + 0.8 B, truncated; red and blue become grey + 66 capped at 255,
        // and green stays grey. At (20, 30) R 80, G 150, B 120 give 8 + 58.5 + 96 = 162.5, so grey
        // is 162 and the pixel rgb(228, 162, 228).
        int gray = (int) (0.1 * Color.red(source) + 0.39 * Color.green(source) + 0.8 * Color.blue(source));
        assertEquals(Color.rgb(Math.min(255, gray + 66), gray, Math.min(255, gray + 66)), shown().getPixel(20, 30));
    }

    @Test
    public void pinFlattensTheFrameForLaterEffects() {
        // Pinning with imgBtnRight must capture the frame as shown, filter included, so the later
        // saturation pass works on a bitmap as wide as frameLayout whose centre is pure blue.
        main.imgMain.setColorFilter(Color.BLUE);
        click(main.imgBtnRight);
        release(main.sb_saturation, 256);
        assertEquals(main.frameLayout.getWidth(), shown().getWidth());
        int center = shown().getPixel(shown().getWidth() / 2, shown().getHeight() / 2);
        assertEquals(Color.BLUE, center);
    }

    @Test
    public void saveWritesAJpegAndSaysSo() throws Exception {
        click(main.btnSave);
        File folder = Environment.getExternalStoragePublicDirectory("Pencil Sketch");
        // The name is the editor's time field wrapped in single quotes, inside the public Pencil
        // Sketch folder.
        assertTrue(new File(folder, "'" + main.time + "'.jpg").length() > 0);
        assertEquals("Your Image save Successfully :Pencil Sketch", ShadowToast.getTextOfLatestToast());
        blockFolder();
        click(main.btnSave);
        assertEquals("Your Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    /** Puts a plain file where the app's folder goes, so that nothing can be written there. */
    static void blockFolder() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory("Pencil Sketch");
        // Empties the folder first, since File.delete fails on a non-empty directory.
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        folder.delete();
        // createNewFile returns false if anything is still there, so passing proves the path is
        // now a plain file and later writes into it must fail.
        assertTrue(folder.createNewFile());
    }

    @Test
    public void shareSendsTheFrameInAChooser() throws Exception {
        click(main.btnShare);
        // Sharing starts a chooser wrapping an ACTION_SEND whose stream URI is a file path, and
        // that file must already hold data.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).length() > 0);
        blockFolder();
        click(main.btnShare);
        // With the folder blocked, no chooser starts and the save-failure toast shows instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Your Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperHoldsTheFrame() {
        click(main.btnWallPaper);
        // The shadow keeps the bitmap that was set; a height equal to frameLayout's shows the
        // wallpaper is the frame, not the source photo.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(main.frameLayout.getHeight(), wallpaper.getHeight());
        assertEquals("Wallpaper successfully changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upClosesTheEditorAndResetsTheSketchFlag() {
        click(main.btnSketch);
        // Sketching sets the shared flag to 1, and the up button must both finish the editor and
        // put the flag back to 0.
        assertEquals(1, MainSketchActivity.sketchDone);
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.isFinishing());
        assertEquals(0, MainSketchActivity.sketchDone);
    }
}
