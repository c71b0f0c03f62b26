/*
 * Opens the profile image screen through the dashboard's static picture view, replaces the picture
 * from the gallery and shares it. The gallery is faked by Gallery, registered under the "media"
 * authority. Whatever Uri is queried, it returns one row whose DATA column is the PNG file the
 * test wrote into the cache directory. The test checks that the pick is shown, uploaded and stored
 * as a new profile image name whose server bytes decode to the picked colour. It also checks the
 * pick reaches the dashboard, and that sharing saves the image and sends it as a content Uri
 * through a chooser.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.Dashboard;
import com.weltevex.www.TMTCustomer.Activity.ViewProfileImage;
import com.weltevex.www.TMTCustomer.volley.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile picture opened from the dashboard's picture, replaced from the gallery, and shared. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {
    /**
     * DEFAULT_PICTURE is the colour expected on the dashboard before the upload, and PICKED is the
     * opaque colour painted into the gallery file; they differ, so each wait knows which picture
     * it sees.
     */
    static final int DEFAULT_PICTURE = Color.parseColor("#90A4AE"), PICKED = Color.rgb(200, 30, 120);
    /**
     * This is static because Robolectric creates the provider itself. It must be assigned before
     * the provider is queried.
     */
    static File picked;

    /** The device's MediaStore: every image Uri answers the file the test wrote. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The one column is the file path column, so a reader of this cursor gets the absolute
            // path of the written PNG.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AppRun.device();
    }

    private static int colour(ImageView view) {
        Drawable shown = view.getDrawable();
        // Pixel (1,1) stands for the whole picture, since both pictures are filled with one
        // colour. Any other drawable, or none, gives 0, which matches neither constant.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getPixel(1, 1) : 0;
    }

    @Test
    public void pictureFromTheGalleryIsUploadedStoredAndShownOnTheDashboardAndCanBeShared() throws Exception {
        AppRun.newUser();
        // The profile image value before the test lets the wait below detect when the upload has
        // replaced it.
        String before = AppRun.prefs().getString(SharedPref.PROFILE_IMAGE, "");
        Dashboard home = AppRun.open(Dashboard.class);
        Dashboard.imageView.performClick();
        ViewProfileImage screen = (ViewProfileImage) AppRun.follow(home);
        ImageView shown = screen.findViewById(R.id.image_view);
        assertEquals("Test User", ((TextView) screen.findViewById(R.id.toolbar_tittle)).getText().toString());
        // The profile screen's image and the dashboard's default picture both load later, so both
        // are awaited before the gallery file is written.
        AppRun.waitFor(() -> shown.getDrawable() != null && colour(Dashboard.imageView) == DEFAULT_PICTURE);

        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PICKED);
        picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.png");
        // Quality 100 writes a lossless PNG, so pixel (1,1) read back from the file is exactly
        // PICKED.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered only after the file exists; "media" is the MediaStore
        // authority, so the screen's image queries reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        screen.findViewById(R.id.edit).performClick();
        AlertDialog dialog = (AlertDialog) AppRun.latestDialog();
        assertEquals("Use Photo Gallery", dialog.getListView().getAdapter().getItem(0).toString());
        dialog.getListView().performItemClick(null, 0, 0);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The id "1" is arbitrary, because Gallery answers every Uri with the same row.
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        // The shown colour matching PICKED proves the screen loaded the file at the path taken
        // from the cursor.
        assertEquals(PICKED, colour(shown));

        // Using before as the default means a missing key also counts as unchanged.
        AppRun.waitFor(() -> !AppRun.prefs().getString(SharedPref.PROFILE_IMAGE, before).equals(before));
        assertEquals("Profile picture uploaded", ShadowToast.getTextOfLatestToast());
        byte[] stored = AppRun.get(AppRun.prefs().getString(SharedPref.PROFILE_IMAGE, ""));
        // The stored bytes are decoded and one pixel is checked, so only the picture content has
        // to match.
        assertEquals(PICKED, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(1, 1));
        // The dashboard's static view updates later, so it is awaited rather than asserted at
        // once.
        AppRun.waitFor(() -> colour(Dashboard.imageView) == PICKED);

        screen.findViewById(R.id.share).performClick();
        assertEquals("Image saved to your device Pictures directory!", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        Uri snapshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", snapshot.getScheme());
        // The read grant flag lets the app receiving the content Uri open it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the shared Uri through the screen's resolver proves it can be read and holds a
        // decodable image.
        byte[] sent = screen.getContentResolver().openInputStream(snapshot).readAllBytes();
        assertTrue(sent.length > 0);
        assertNotNull(BitmapFactory.decodeByteArray(sent, 0, sent.length));
    }
}
