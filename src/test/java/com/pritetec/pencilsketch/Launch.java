/*
 * Plays the system's part in starting the app. choose builds a CropActivity, clicks its choose
 * button, serves the given stream under a fixed content URI and delivers the pick result. editor
 * then builds MainSketchActivity from the intent CropActivity started. choose must run first, and
 * editor works only when that result started an activity.
 */
package com.pritetec.pencilsketch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.InputStream;

/** Does Android's part of the start: answers CropActivity's picture request, then opens what it starts. */
final class Launch {
    static CropActivity choose(InputStream photo, int resultCode) {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.btnChoose).performClick();
        Intent request = shadowOf(crop).getNextStartedActivity();
        Uri uri = Uri.parse("content://photos/1");
        // Registered before the result arrives, because onActivityResult opens this URI at once.
        shadowOf(crop.getContentResolver()).registerInputStream(uri, photo);
        shadowOf(crop).receiveResult(request, resultCode, new Intent().setData(uri));
        return crop;
    }

    static MainSketchActivity editor(CropActivity crop) {
        Intent next = shadowOf(crop).getNextStartedActivity();
        MainSketchActivity main = Robolectric.buildActivity(MainSketchActivity.class, next).setup().get();
        // Runs the posts left by the editor's setup before callers inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
