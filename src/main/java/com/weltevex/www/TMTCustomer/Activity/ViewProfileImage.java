/*
 * Shows the user's saved profile picture full screen and lets them replace it or share it. The
 * edit button checks storage permission on Android 6.0 and later, then opens a dialog that starts
 * either the camera or the gallery. onActivityResult turns the result into a Bitmap in the bitmap
 * field, shows it and calls updateProfilePic, which posts that bitmap to the server and, on
 * success, saves the returned picture address and reloads it here and on the dashboard. Sharing
 * saves a cropped snapshot of the image view as a JPEG on external storage and offers it through a
 * FileProvider content Uri.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewProfileImage extends AppCompatActivity implements View.OnClickListener{
    TextView action_bar;
    Toolbar toolbar;
    TextView toolbar_tittle;
    ImageView imageview;
    ImageButton edit;
    ImageButton share;
    /**
     * The most recently picked picture, written by onActivityResult and read by updateProfilePic,
     * so it must be set before each upload.
     */
    Bitmap bitmap;
    String image_string_path;
    String picturePath = "";
    Uri imgUri = Uri.parse("");
    /**
     * Request codes that tell camera results from gallery results in onActivityResult; the camera
     * code also names the thumbnail file there.
     */
    final int CAPTURE_CAMERA = 1;
    final int CAPTURE_GALLERY = 2;
    Bitmap member_image = null;
    File imagePath = null;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The edit, share and back controls are looked up inside the toolbar layout, not in the
        // activity's main content.
        edit = (ImageButton) toolbar.findViewById(R.id.edit);
        share = (ImageButton) toolbar.findViewById(R.id.share);
        action_bar = (TextView) toolbar.findViewById(R.id.action_bar);
        toolbar_tittle = (TextView) toolbar.findViewById(R.id.toolbar_tittle);
        imageview=(ImageView)findViewById(R.id.image_view);
        edit.setOnClickListener(this);
        share.setOnClickListener(this);
        action_bar.setOnClickListener(this);
        setSupportActionBar(toolbar);

        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);
        toolbar_tittle.setText(sp.getString(SharedPref.NAME, ""));
        // Loads the saved picture address; fit and centerInside scale it to the view's bounds
        // while keeping its aspect ratio.
        Picasso.with(getApplicationContext()).load(sp.getString(SharedPref.PROFILE_IMAGE, "")).fit().centerInside().into(imageview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar:
                onBackPressed();
                break;

            case R.id.edit:
                // Runtime permission checks apply only from API 23 on; on older devices, or once
                // read access is granted, the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When the system gives no rationale, an explanation dialog comes first, and
                    // only its OK button sends the request; Cancel requests nothing.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showMessageOKCancel("You need to allow access to Gallery",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Read and write storage are requested together under
                                        // request code 1.
                                        ActivityCompat.requestPermissions(ViewProfileImage.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    }
                                }
                        );
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    selectImage();
                }
                break;

            case R.id.share:
                shareit();
                break;
        }
    }

    public void shareit()
    {
        View v1 = findViewById(R.id.image_view);
        // Nothing is saved or shared unless external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File myDir = new File(Environment.getExternalStorageDirectory() + "/myPic");
            if (!myDir.exists()) {
                myDir.mkdir();

            }
            // The drawing cache gives a bitmap of the image view as it is currently drawn on
            // screen.
            v1.setDrawingCacheEnabled(true);
            v1.buildDrawingCache(true);
            Bitmap b1= v1.getDrawingCache();
            // A fixed file name means each share overwrites the previous snapshot.
            File file = new File(myDir + "/mylove.jpg");
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                Bitmap b;
                // Keeps the full width and the top part of the height, divided by 1.2: a view 600
                // pixels tall gives a 500-pixel-tall image.
                b = Bitmap.createBitmap(b1, 0, 0, b1.getWidth(), (int) (b1.getHeight()/1.2));
                // JPEG at quality 100; the toast appears only when compression reports success.
                if ((b.compress(Bitmap.CompressFormat.JPEG, 100, fos))) {

                    Toast.makeText(getApplicationContext(), "Image saved to your device Pictures directory!", Toast.LENGTH_SHORT).show();

                }
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On any error the cache is released and the method returns before a share is
                // offered.
                v1.destroyDrawingCache();
                return;
            }
            v1.destroyDrawingCache();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("image/jpeg");
            // A content Uri from the app's FileProvider, which the receiving app is allowed to read.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            // Gives the receiving app read access to the content Uri for this share.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }

    }

    /***********************ImageView/Gallery************************/

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data){
        super.onActivityResult(reqCode, resultCode, data);
        // Only successful results are handled, so a cancelled camera or gallery leaves the current
        // picture and sends no upload.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {

                case CAPTURE_CAMERA:
                    // A camera result carries either a Uri, read through its file path, or a small
                    // bitmap in the "data" extra.
                    if (data.getData() != null) {
                        imgUri = data.getData();
                        image_string_path = getPath(ViewProfileImage.this, imgUri);
                        bitmap = BitmapFactory.decodeFile(image_string_path);
                    }
                    else if (data.getExtras().containsKey("data")) {
                        bitmap = data.getExtras().getParcelable("data");
                        // reqCode is CAPTURE_CAMERA, which is 1, so the thumbnail is always
                        // written as "img_1.jpg" at the storage root, replacing the previous one.
                        String fileName = "img_" + reqCode + ".jpg";
                        try {
                            FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + File.separator + fileName));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            picturePath = Environment.getExternalStorageDirectory() + File.separator + fileName;
                            // A null imgUri marks that the picture came from the thumbnail extra
                            // and not from a Uri.
                            imgUri = null;
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The picture is shown first and then uploaded; updateProfilePic reads the
                    // same bitmap field.
                    imageview.setImageBitmap(bitmap);
                    updateProfilePic();
                    break;

                case CAPTURE_GALLERY:
                    imgUri = data.getData();
                    // When the gallery Uri has no data column, getPath returns "Not found" and
                    // decodeFile gives null, which triggers the stream fallback below.
                    image_string_path = getPath(ViewProfileImage.this, imgUri);
                    bitmap = BitmapFactory.decodeFile(image_string_path);
                    // Without a readable file path, the picture is read from the Uri's content.
                    if (bitmap == null) {
                        try (InputStream in = getContentResolver().openInputStream(imgUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    imageview.setImageBitmap(bitmap);
                    updateProfilePic();
                    break;
            }
        }
    }

    //permission to access camera and gallery
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The Cancel button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(ViewProfileImage.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void selectImage() {
        final CharSequence[] options = {"Use Photo Gallery", "Use Camera", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewProfileImage.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming a label in options needs
                // the same change here.
                if (options[item].equals("Use Camera")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is named from the current time in milliseconds, and picturePath
                    // keeps its file Uri as a string.
                    File f = new File(android.os.Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                    Uri picUri = Uri.fromFile(f);
                    picturePath = picUri.toString();
                    startActivityForResult(intent, CAPTURE_CAMERA);
                }
                else if (options[item].equals("Use Photo Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, CAPTURE_GALLERY);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void updateProfilePic() {
        // The progress dialog opens before the request is built and is closed in both the success
        // and the error callbacks.
        DevProgress.showProgressDialog(ViewProfileImage.this);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            // The bitmap is turned into a string by DriverDocumentUpload.BitMapToString and sent
            // with the device id and the saved user id.
            jsonObject1.put("txtprofilepic",DriverDocumentUpload.BitMapToString(bitmap));
            jsonObject1.put("txtdevice_id", Utils.getAndroidDeviceId(ViewProfileImage.this));//androiddeviceid
            jsonObject1.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            jsonObject1.put("txtstatus", "4");
            jsonObject.put("truemovetravels", jsonObject1);
            Log.v("request_image", jsonObject.toString());
        } catch (JSONException e) {
        }
        RequestQueue requestQueue = CustomVolleyRequest.getInstance(ViewProfileImage.this).getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Urls.UPDATE_PROFILE_PIC_Urls, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Image_upload", "Re " + response);
                try {
                    JSONObject jo = response.getJSONObject("truemovetravels");
                    String resMessage = jo.getString("resMessage");
                    if (resMessage.equals("1")) {
                        Toast.makeText(ViewProfileImage.this, jo.getString("response"), Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor spe = sp.edit();
                        // The server's returned picture address replaces the saved one, so
                        // onCreate loads it next time.
                        spe.putString(SharedPref.PROFILE_IMAGE, jo.getString("txtprofilepic"));
                        Log.d("sdfsdhj", jo.getString("txtprofilepic")+"");
                        spe.commit();
                        spe.apply();
                        // Also reloads the picture into Dashboard.imageView, a static view on the
                        // Dashboard screen, so that screen shows the change.
                        Picasso.with(getApplicationContext()).load(sp.getString(SharedPref.PROFILE_IMAGE, "")).fit().centerInside().into(Dashboard.imageView);
                    } else {
                        Toast.makeText(ViewProfileImage.this, "" + jo.getString("response"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This sits after the try/catch, so the dialog closes even when the response
                // cannot be parsed.
                DevProgress.hideProgreesDialog(ViewProfileImage.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ViewProfileImage.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();
                DevProgress.hideProgreesDialog(ViewProfileImage.this);
            }

        });
        int socketTimeOut = 50000;// 50 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        // Caching is turned off so each upload goes to the server and its reply is never served
        // from the cache.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Looks up the file path in the MediaStore DATA column. It never returns null. When the query
     * gives no cursor, no row, no such column or a null value, it returns "Not found", which
     * BitmapFactory.decodeFile cannot decode, so it yields a null bitmap.
     */
    public static String getPath(Context context, Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            // Checking getColumnIndex first keeps getColumnIndexOrThrow from throwing when the
            // provider has no such column.
            if (cursor.moveToFirst() && cursor.getColumnIndex(proj[0]) >= 0) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                result = cursor.getString(column_index);
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        if (result == null) {
            result = "Not found";
        }
        return result;
    }
}
