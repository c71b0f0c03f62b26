/*
 * Drives a new user from the dashboard's self-drive button, through choosing a package and a cab,
 * into the document upload screen. It then fills the three document slots with camera photos, one
 * after another. For each slot the test opens the photo dialog, picks the camera entry and returns
 * a small bitmap of its own colour. It checks the preview, the toast, and that the stored
 * preference names server bytes equal to the photo's PNG encoding. The screen must stay open until
 * the third document is stored.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.DriverDocumentUpload;
import com.weltevex.www.TMTCustomer.Activity.RentalBookRide;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** The documents a self drive needs, photographed and uploaded slot by slot. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Before
    public void setUp() {
        // Only the simulated device is prepared here; the user is created inside the test, after
        // this step.
        AppRun.device();
    }

    @Test
    public void selfDriveWithoutDocumentsAsksForThemAndStoresEachUploadedPhoto() throws Exception {
        AppRun.newUser();
        Dashboard home = AppRun.open(Dashboard.class);
        ((EditText) home.findViewById(R.id.et_pick_address)).setText("Jaipur Railway Station");
        home.findViewById(R.id.btn_self_drive).performClick();
        RentalBookRide booking = (RentalBookRide) AppRun.follow(home);
        RecyclerView packages = booking.findViewById(R.id.recyceler_packagelist);
        // The package list is filled later, so the test waits for its adapter before touching any
        // row.
        AppRun.waitFor(() -> packages.getAdapter() != null);
        AppRun.rows(packages).get(0).findViewById(R.id.rl_local_ride_packge).performClick();
        AppRun.rows(packages); // the chosen package's cabs show when its row binds again
        // Tapping the first cab row picks the cab that Book Now then sends into the document
        // check.
        AppRun.rows((RecyclerView) booking.findViewById(R.id.recyceler_carlist)).get(0).performClick();
        booking.findViewById(R.id.book_now_btn).performClick();
        DriverDocumentUpload screen = (DriverDocumentUpload) AppRun.follow(booking);

        // The five arrays are parallel and indexed by the loop counter: index 0 is the PAN card, 1
        // the Aadhar card and 2 the driving licence.
        int[] slots = {R.id.pancard_ll, R.id.aadhar_card_ll, R.id.dl_ll}, images = {R.id.pan_iv, R.id.aadhar_iv, R.id.dl_iv};
        String[] keys = {SharedPref.PAN, SharedPref.AADHAR, SharedPref.DL};
        String[] answers = {"PAN card uploaded", "Aadhar card uploaded", "Driving licence uploaded"};
        // Each slot gets a different colour, so its PNG bytes differ and a photo stored under the
        // wrong key fails the byte comparison.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            screen.findViewById(slots[i]).performClick();
            AlertDialog dialog = (AlertDialog) AppRun.latestDialog();
            assertTrue(AppRun.screenText(dialog.getWindow().getDecorView()).contains("Add Photo!"));
            // The camera entry sits at position 1 of the dialog list, and the click below passes
            // that same position and id.
            assertEquals("Use Camera", dialog.getListView().getAdapter().getItem(1).toString());
            dialog.getListView().performItemClick(null, 1, 1);
            Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            // The result carries the bitmap under the "data" extra, where a camera capture puts
            // its thumbnail.
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            // assertSame requires the preview to hold the very Bitmap object that was returned,
            // not a decoded copy.
            assertSame(photo, ((BitmapDrawable) ((ImageView) screen.findViewById(images[i])).getDrawable()).getBitmap());

            String key = keys[i];
            // The upload finishes later; an empty default means the key is not yet written, so the
            // wait ends once a stored name appears.
            AppRun.waitFor(() -> !AppRun.prefs().getString(key, "").isEmpty());
            assertEquals(answers[i], ShadowToast.getTextOfLatestToast());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, png);
            // The stored value is a name the server serves back, and its bytes must equal a PNG
            // encoding of the same 8 by 6 bitmap.
            assertArrayEquals(png.toByteArray(), AppRun.get(AppRun.prefs().getString(key, "")));
            // This is true only on the third pass, so the screen must still be open after the PAN
            // and Aadhar uploads and finish once the licence is stored.
            assertEquals(i == 2, screen.isFinishing());
        }
    }
}
