/*
 * Lets a driver choose an image for one of three document slots, show it in that slot and upload
 * it to the server as Base64 PNG. A tap on a slot row sets selectedSlot and, on API 23 and up,
 * checks storage permission before selectImage opens the gallery or the camera. onActivityResult
 * turns the result into the shared bitmap field, shows it in the slot's ImageView and calls
 * updateDocument with that slot's status code. On a success response the value the server returns
 * is saved under the slot's preference key, and the screen closes once all three keys hold
 * non-empty values. sp must be set in onCreate before any upload, and selectedSlot must be set
 * before the picker result arrives.
 */
package com.weltevex.www.TMTCustomer.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltevex.www.TMTCustomer.Adapters.CustomVolleyRequest;
import com.weltevex.www.TMTCustomer.AppProgress.DevProgress;
import com.weltevex.www.TMTCustomer.R;
import com.weltevex.www.TMTCustomer.volley.SharedPref;
import com.weltevex.www.TMTCustomer.volley.Urls;
import com.weltevex.www.TMTCustomer.volley.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverDocumentUpload extends AppCompatActivity implements View.OnClickListener {
    /**
     * Row layouts used as tap targets; onClick maps them to slot 1, 2 and 3 in this order.
     */
    LinearLayout pancard_ll, aadhar_card_ll, dl_ll;
    SharedPreferences sp;
    ImageView iv_uploadimage, iv_camera, pan_iv, aadhar_iv, dl_iv;
    /**
     * pan, aadhar and dl are refreshed from preferences after each successful upload and tested
     * together to decide whether to leave the screen.
     */
    String  picturePath = "", image_string_path, pan, aadhar, dl;
    Uri imgUri = Uri.parse("");
    /**
     * Request codes passed to startActivityForResult in selectImage and matched again in the
     * switch of onActivityResult.
     */
    final int CAPTURE_CAMERA = 1;
    final int CAPTURE_GALLERY = 2;
    /**
     * Shared between onActivityResult, which fills it, and updateDocument, which encodes whatever
     * it holds at call time.
     */
    Bitmap bitmap;
    Random Number;
    int Rnumber;
    Activity mActvity;
    /**
     * 0 means no slot has been tapped yet; with 0, onActivityResult decodes the image but neither
     * shows nor uploads it.
     */
    int selectedSlot = 0;

    File imageFile = null;
    Uri imageFileUri = null;
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;

    /**
     * Must run after setContentView, or findViewById finds no views. It registers this activity as
     * the click listener for each row, so onClick tells them apart by view id.
     */
    private void getViewID() {
        pancard_ll = (LinearLayout) findViewById(R.id.pancard_ll);
        aadhar_card_ll = (LinearLayout) findViewById(R.id.aadhar_card_ll);
        dl_ll = (LinearLayout) findViewById(R.id.dl_ll);
        pan_iv = (ImageView) findViewById(R.id.pan_iv);
        aadhar_iv = (ImageView) findViewById(R.id.aadhar_iv);
        dl_iv = (ImageView) findViewById(R.id.dl_iv);

        pancard_ll.setOnClickListener(this);
        aadhar_card_ll.setOnClickListener(this);
        dl_ll.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_document_upload);
        // The window is made fullscreen while the action bar keeps its up arrow, which
        // onSupportNavigateUp handles.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getViewID();
        // updateDocument reads the user id from these preferences, and the response handler writes
        // the slot values back to them.
        sp = getSharedPreferences(SharedPref.SHARED_PREFERENCE, Context.MODE_PRIVATE);

    }

    private void selectImage() {
        // The item index passed to the click handler follows this array: 0 opens the gallery, 1
        // the camera, 2 only dismisses.
        final CharSequence[] items = {"Use Photo Gallery", "Use Camera", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (item == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Only the URI string of this timestamped file is kept, in picturePath. The
                    // intent gets no output location, so the camera result comes back as a data
                    // URI or as a thumbnail in the extras.
                    File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    picturePath = Uri.fromFile(file).toString();
                    startActivityForResult(intent, CAPTURE_CAMERA);

                } else if (item == 0) {
                    // ACTION_PICK on the external image store returns a content URI, which the
                    // CAPTURE_GALLERY case decodes.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, CAPTURE_GALLERY);

                } else if (item == 2) {
                    dialog.dismiss();

                }
            }
        });
        builder.show();


    }

    /**
     * Only OK runs okListener; Cancel closes the dialog and does nothing more.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Posts the current bitmap for one slot. status tells the server which slot it is, and runs
     * opposite to selectedSlot: selectedSlot 1 sends "3", 2 sends "2", 3 sends "1". The progress
     * dialog shown here is hidden in both the success and error listeners.
     */
    public void updateDocument(final String status) {
        DevProgress.showProgressDialog(DriverDocumentUpload.this);
        JSONObject json = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            // bitmap must be non-null here, because BitMapToString calls compress on it directly.
            jsonObject.put("txtprofilepic", BitMapToString(bitmap));
            jsonObject.put("txtdevice_id", Utils.getAndroidDeviceId(this));
            // The stored user id, or "" when none has been saved.
            jsonObject.put("txtuserID", sp.getString(SharedPref.USER_ID, ""));
            jsonObject.put("txtstatus", status);

            // The payload is wrapped under "truemovetravels", the same key the response handler
            // unwraps.
            json.put("truemovetravels", jsonObject);
            Log.v("request", json.toString());
        } catch (JSONException e) {

        }

        RequestQueue requestQueue = CustomVolleyRequest.getInstance(DriverDocumentUpload.this).getRequestQueue();
        JsonObjectRequest uploadRequest = new JsonObjectRequest(Request.Method.POST, Urls.UPDATE_PROFILE_PIC_Urls, json,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("m============", "Re " + response);

                        try {
                            JSONObject jsonObject = response.getJSONObject("truemovetravels");
                            // resMessage "1" counts as success; any other value only shows the
                            // server's response text in a short toast.
                            if (jsonObject.getString("resMessage").equals("1")) {
                                Toast.makeText(DriverDocumentUpload.this, "" + jsonObject.getString("response"), Toast.LENGTH_LONG).show();
                                // All three branches differ only in the preference key. Each saves
                                // the server's "txtprofilepic" value and re-reads all three keys.
                                // For example, if pan and aadhar were saved earlier and a dl
                                // upload now succeeds, all three are non-empty and onBackPressed
                                // leaves the screen.
                                if (selectedSlot == 1) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString(SharedPref.PAN, jsonObject.getString("txtprofilepic"));
                                    editor.commit();
                                    editor.apply();

                                    pan = sp.getString(SharedPref.PAN, "");
                                    aadhar = sp.getString(SharedPref.AADHAR, "");
                                    dl = sp.getString(SharedPref.DL, "");
                                    Log.v("gyuybtu", pan + "/" + aadhar + "/" + dl);
                                    if (!pan.equals("") && pan != null && !aadhar.equals("") && aadhar != null && !dl.equals("") && dl != null) {
                                        onBackPressed();
                                    }
                                } else if (selectedSlot == 2) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString(SharedPref.AADHAR, jsonObject.getString("txtprofilepic"));
                                    editor.commit();
                                    editor.apply();

                                    pan = sp.getString(SharedPref.PAN, "");
                                    aadhar = sp.getString(SharedPref.AADHAR, "");
                                    dl = sp.getString(SharedPref.DL, "");
                                    Log.v("gyuybtu", pan + "/" + aadhar + "/" + dl);
                                    if (!pan.equals("") && pan != null && !aadhar.equals("") && aadhar != null && !dl.equals("") && dl != null) {
                                        onBackPressed();
                                    }
                                } else if (selectedSlot == 3) {
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString(SharedPref.DL, jsonObject.getString("txtprofilepic"));
                                    editor.commit();
                                    editor.apply();

                                    pan = sp.getString(SharedPref.PAN, "");
                                    aadhar = sp.getString(SharedPref.AADHAR, "");
                                    dl = sp.getString(SharedPref.DL, "");
                                    Log.v("gyuybtu", pan + "/" + aadhar + "/" + dl);
                                    if (!pan.equals("") && pan != null && !aadhar.equals("") && aadhar != null && !dl.equals("") && dl != null) {
                                        onBackPressed();
                                    }
                                }


                            } else {
                                Toast.makeText(DriverDocumentUpload.this, "" + jsonObject.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        DevProgress.hideProgreesDialog(DriverDocumentUpload.this);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // hide the progress dialog
                        DevProgress.hideProgreesDialog(DriverDocumentUpload.this);

                        // The VolleyError text is appended to the message, whatever kind of
                        // failure it was.
                        Toast.makeText(DriverDocumentUpload.this, "No Internet Connection Found" + error, Toast.LENGTH_SHORT).show();

                    }
                });

        // 50000 ms timeout and 0 retries, so a slow upload of a large Base64 body is not sent a
        // second time.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Response caching is turned off for this request.
        uploadRequest.setShouldCache(false);
        requestQueue.add(uploadRequest);


    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the output
     * into lines, and this string goes into the JSON as it is.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        // Each slot sets selectedSlot before anything else, so the later result and response
        // handlers know which slot is being filled.
        if (v.getId() == R.id.pancard_ll) {
            selectedSlot = 1;
            // Below API 23 permissions are granted at install, so the picker opens at once.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is needed, an explanation dialog comes first, and its OK
                    // asks for read and write storage with request code 1. Otherwise the request
                    // goes out directly. Both paths return, so this tap does not open the picker.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showMessageOKCancel("You need to allow access to Gallery",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(DriverDocumentUpload.this,
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    }
                                });
                        return;
                    }
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }
                selectImage();
            } else {
                selectImage();
            }
        } else if (v.getId() == R.id.aadhar_card_ll) {
            // Same permission flow as slot 1, for slot 2.
            selectedSlot = 2;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showMessageOKCancel("You need to allow access to Gallery",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(DriverDocumentUpload.this,
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    }
                                });
                        return;
                    }
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }
                selectImage();
            } else {
                selectImage();
            }
        } else if (v.getId() == R.id.dl_ll) {
            // Same permission flow as slot 1, for slot 3.
            selectedSlot = 3;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                int hasReadStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showMessageOKCancel("You need to allow access to Gallery",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(DriverDocumentUpload.this,
                                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                1);
                                    }
                                });
                        return;
                    }
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    return;
                }
                selectImage();
            } else {
                selectImage();
            }

        }


    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled pick leaves the bitmap,
     * selectedSlot and the image views unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CAPTURE_CAMERA:
                    // With no URI, the camera's thumbnail is taken from the "data" extra. If that
                    // key is missing, bitmap keeps its earlier value for the slot step below.
                    if (data.getData() == null) {
                        if (data.getExtras().containsKey("data")) {
                            bitmap = data.getExtras().getParcelable("data");

                            // requestCode is always CAPTURE_CAMERA (1) in this case, so the name
                            // is always "img_1.jpg" and each capture overwrites the last one.
                            String fileName = "img_" + requestCode + ".jpg";
                            try {
                                File file = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.close();
                                // picturePath points at the written file only after the write and
                                // close succeed; imgUri is cleared because no URI came with the
                                // result.
                                picturePath = Environment.getExternalStorageDirectory() + File.separator + fileName;
                                imgUri = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    } else {
                        imgUri = data.getData();
                        // A URI result is decoded from the file path that ViewProfileImage.getPath
                        // returns for it.
                        image_string_path = ViewProfileImage.getPath(this, imgUri);
                        bitmap = BitmapFactory.decodeFile(image_string_path);

                    }
                    // The preview is set before the upload starts, so it stays visible even if the
                    // request fails.
                    if (selectedSlot == 1) {
                        pan_iv.setImageBitmap(bitmap);
                        updateDocument("3");
                    } else if (selectedSlot == 2) {
                        aadhar_iv.setImageBitmap(bitmap);
                        updateDocument("2");
                    } else if (selectedSlot == 3) {
                        dl_iv.setImageBitmap(bitmap);
                        updateDocument("1");
                    }

                    break;

                case CAPTURE_GALLERY:
                    // The gallery result always comes back as a URI; it is decoded the same way as
                    // a camera URI, and from its content when it gives no readable file path.
                    imgUri = data.getData();
                    image_string_path = ViewProfileImage.getPath(this, imgUri);
                    bitmap = BitmapFactory.decodeFile(image_string_path);
                    if (bitmap == null) {
                        try (InputStream in = getContentResolver().openInputStream(imgUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The same slot-to-status mapping as the camera case, used once the bitmap has
                    // been decoded.
                    if (selectedSlot == 1) {
                        pan_iv.setImageBitmap(bitmap);
                        updateDocument("3");
                    } else if (selectedSlot == 2) {
                        aadhar_iv.setImageBitmap(bitmap);
                        updateDocument("2");
                    } else if (selectedSlot == 3) {
                        dl_iv.setImageBitmap(bitmap);
                        updateDocument("1");
                    }
                    break;


            }


        }

    }


}
