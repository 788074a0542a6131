/*
 * Checks how the app handles an account the backend has suspended: after sign-in the account is
 * flagged in the store, and a fresh launcher's request is refused, so the session is cleared and
 * AccountSuspendActivity is started with the user id. The test then takes the ID-picture route by
 * hand: the suspension screen starts the cropper for a result, the cropper starts a picker, and
 * each result is fed back up the chain the way the system would. Native graphics mode makes the
 * bitmaps real, so the 16:9 crop can be measured on the image shown. Submitting builds a mail
 * intent whose attachment must be a readable content URI.
 */
package com.valrara.popxo.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valrara.backend.Backend;
import com.valrara.popxo.AccountSuspendActivity;
import com.valrara.popxo.LaunchActivity;
import com.valrara.popxo.R;
import com.valrara.popxo.SignIn;
import com.valrara.popxo.onboarding.OnBoardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** A suspended account: the next request answers 401, the app signs out and asks for a picture of an ID. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuspensionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Started once before any test; Backend.running() is used right after sign-in.
        LaunchActivity.startBackend();
    }

    @Test
    public void suspendedAccountIsSignedOutAndSendsAnIdPictureToSupport() throws Exception {
        SignIn.as("asha@mail.example");
        // The user id is read from the saved session before suspending, because the session is
        // cleared later and the id is compared with the screen's extra.
        String id = AuthenticationManager.getUserId(app);
        Backend.running().store().suspend(id, true);

        // A new launcher makes a request with the now-suspended session, which is what triggers
        // sign-out.
        Activity launcher = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        assertTrue(SignIn.idleUntil(() -> !AuthenticationManager.isLoggedIn(app), 10));
        Intent suspended = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(AccountSuspendActivity.class.getName())) suspended = i;
        }
        assertEquals(id, suspended.getStringExtra(AccountSuspendActivity.KEY_USER_ID));
        // The suspension screen is opened without destroying the launcher.
        assertFalse(launcher.isDestroyed());

        // take a picture of the ID: the cropper cuts the picked image to 16:9
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AccountSuspendActivity screen = Robolectric.buildActivity(AccountSuspendActivity.class, suspended).setup().get();
        screen.findViewById(R.id.account_suspend_take_pic).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper in turn asks a picker for an image.
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        File photo = new File(app.getCacheDir(), "id-photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A square 400x400 source, so a 16:9 result shows that cropping took place.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with a file URI of the PNG, as a gallery app would.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Cropping finishes asynchronously; the cropper sets its result and finishes when done.
        assertTrue(SignIn.idleUntil(cropper::isFinishing, 10));
        // Passes the cropper's own result code and data to the suspension screen, matched to the
        // request it made.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        View submit = screen.findViewById(R.id.account_suspend_submit);
        // The submit button becomes visible only after the cropped picture is loaded, so its
        // visibility is the signal to continue.
        assertTrue(SignIn.idleUntil(() -> submit.getVisibility() == View.VISIBLE, 10));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.account_suspend_iv)).getDrawable()).getBitmap();
        // Width over height of the shown bitmap must be about 1.778 within 0.02; for example a
        // 400x225 cut from the 400x400 source gives 1.778.
        assertEquals(16.0 / 9, (double) shown.getWidth() / shown.getHeight(), 0.02);

        submit.performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body carries the user id so support can find the account.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User ID: " + id));
        Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI, not the file URI used for picking.
        assertEquals("content", picture.getScheme());
        // the mail app may read it
        assertEquals(picture, mail.getClipData().getItemAt(0).getUri());
        // The read grant covers URIs in the ClipData, which is why the attachment is also placed
        // there.
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
