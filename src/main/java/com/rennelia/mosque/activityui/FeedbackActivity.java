/*
 * Collects user feedback (a type from a spinner, a title, a description, an email and an optional
 * picture) and posts it as JSON through PostData; a separate share button sends a text invitation
 * to other apps. onCreate binds the views and installs listeners for sharing and for choosing or
 * taking a picture, and the picture comes back through onActivityResult, which sets imageSet. The
 * menu's submit item calls onSubmit, which checks the fields, clears the form, builds the JSON
 * object and posts it; the post's result is shown when it ends. emailValidator must run before
 * validate, because validate uses the pattern it compiles.
 */
package com.rennelia.mosque.activityui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rennelia.irchad.R;
import com.rennelia.mosque.network.PostData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FeedbackActivity extends Activity {
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /** The request codes sent with startActivityForResult. */
    private static final int SELECT_IMAGE = 1;
    private static final int CAMERA_PIC_REQUEST = 2;
    ImageButton share;
    private EditText email;
    private EditText title;
    private EditText description;
    private Spinner type;
    private SharedPreferences mPrefs;
    private String message;
    private Pattern pattern;
    private Matcher matcher;
    ImageView addImage;
    TextView myImageViewText;
    /**
     * Counts photo files made in this activity instance and names them 1.jpg, 2.jpg and so on; it
     * restarts at zero when the activity is recreated.
     */
    private int count = 0;
    /**
     * Set once a picture arrives from the gallery or the camera, cleared with the form; onSubmit
     * reads it to decide whether to handle the image.
     */
    private Boolean imageSet = false;

    /**
     * Casts the current drawable to BitmapDrawable, so it throws ClassCastException for other
     * drawable types and NullPointerException when no drawable is set.
     */
    public static Bitmap loadBitmapFromView(ImageView v) {
        BitmapDrawable drawable = (BitmapDrawable) v.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        return bitmap;
    }

    /**
     * Compiles the regex into the pattern field; onSubmit calls it on every submit, before
     * validate.
     */
    public void emailValidator() {
        this.pattern = Pattern.compile(EMAIL_PATTERN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        switch (requestCode) {
            case SELECT_IMAGE:
                // A cancelled picker leaves the image and the hint unchanged.
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    this.addImage.setImageURI(selectedImage);
                    // The hint text over the image area is hidden once a picture is shown.
                    this.myImageViewText.setVisibility(View.INVISIBLE);
                    this.imageSet = true;
                }
                break;
            case CAMERA_PIC_REQUEST:
                if (resultCode == RESULT_OK) {
                    // With no output location in the capture intent, the camera returns a small
                    // thumbnail Bitmap in the "data" extra.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    this.addImage.setImageBitmap(photo);
                    this.imageSet = true;
                    this.myImageViewText.setVisibility(View.INVISIBLE);
                    break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        getActionBar().setTitle(R.string.home);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(0xA4, 0xCA, 0xC7)));
        this.share = (ImageButton) findViewById(R.id.share);
        this.addImage = (ImageView) findViewById(R.id.addimage);
        this.email = (EditText) findViewById(R.id.email);
        this.myImageViewText = (TextView) findViewById(R.id.myImageViewText);
        this.title = (EditText) findViewById(R.id.title);
        this.description = (EditText) findViewById(R.id.descri);
        this.type = (Spinner) findViewById(R.id.type);
        // The text shared by the share button: the "check out" string, a space, then the app link
        // string.
        this.message = getString(R.string.Checkout_this_app) + " " + getString(R.string.spread_msg_app_link);
        this.share.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onClick(View arg0) {
                try {
                    // A plain-text SEND intent; when no app can take it, the
                    // ActivityNotFoundException is caught and nothing happens.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, FeedbackActivity.this.message);
                    FeedbackActivity.this.startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        this.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FeedbackActivity.this);
                // The dialog offers a gallery pick or a new photo; both
                // results are handled in onActivityResult.
                alertDialogBuilder.setCancelable(true).setPositiveButton(R.string.select_existing, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        FeedbackActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_IMAGE);
                    }
                }).setNeutralButton(R.string.take_new_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        File newfile;
                        // Builds the folder path from the public Pictures directory plus
                        // "/irchad/"; mkdirs creates any missing parent folders too.
                        String external_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/irchad/";
                        File newdir = new File(external_dir);
                        newdir.mkdirs();
                        // Bumping the counter first means the first photo file is 1.jpg.
                        FeedbackActivity.this.count++;
                        String file = external_dir + FeedbackActivity.this.count + ".jpg";
                        newfile = new File(file);
                        try {
                            newfile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The camera intent carries no output file, so the result arrives as the
                        // thumbnail handled under CAMERA_PIC_REQUEST, not as the file created
                        // above.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        FeedbackActivity.this.startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.feedbackactionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit:
                onSubmit();
                return true;
            default:
                super.onBackPressed();
                return true;
        }
    }

    /**
     * Needs emailValidator to have run first, or pattern is null and this throws; the whole string
     * must match, not just a part of it.
     */
    public boolean validate(String email) {
        Log.e("fix", email);
        this.matcher = this.pattern.matcher(email);
        return this.matcher.matches();
    }

    void onSubmit() {
        emailValidator();
        // Position 0 of the spinner is treated as "no type chosen" and blocks the submit.
        if (this.type.getSelectedItemPosition() == 0) {
            Toast.makeText(this, R.string.select_type,Toast.LENGTH_LONG).show();
        } else if (this.title.getText().length() == 0) {
            Toast.makeText(this, R.string.add_title, Toast.LENGTH_LONG).show();
        } else if (this.description.getText().length() == 0) {
            Toast.makeText(this, R.string.add_description,Toast.LENGTH_LONG).show();
        } else {
            boolean valid = true;
            // Three checks in turn: the text exists, is longer than one character, and matches the
            // email pattern. For example "a" fails the length check and "a@b" fails the pattern.
            if (this.email.getText() == null) {
                valid = false;
            }
            if (this.email.getText().toString().length() <= 1) {
                valid = false;
            }
            if (!validate(this.email.getText().toString())) {
                valid = false;
            }
            if (valid) {
                String feedbackType = (String) this.type.getSelectedItem();
                String feedbackTitle = this.title.getText().toString();
                String feedbackDescri = this.description.getText().toString();
                String feedbackEmail = this.email.getText().toString();
                byte[] ba = null;
                // Runs only when a picture was chosen or taken.
                if (this.imageSet) {
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    Bitmap addedImageBtmp = loadBitmapFromView(this.addImage);
                    addedImageBtmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                    ba = bao.toByteArray();
                }
                // The form is cleared and the hint shown again before sending,
                // so the fields are empty whatever the post's outcome.
                this.type.setSelection(0);
                this.title.setText("");
                this.description.setText("");
                this.email.setText("");
                this.myImageViewText.setVisibility(View.VISIBLE);
                this.addImage.setImageDrawable(null);
                this.imageSet = false;
                JSONObject mobject = new JSONObject();
                // Only logs the current time; the value sent in the JSON comes from the
                // date_format string resource below.
                Log.e("date", new StringBuilder().append(DateFormat.format("DD.MM.YYYY HH:MM:SS", new Date())).toString());
                try {
                    mobject.put("NAME", feedbackTitle);
                    mobject.put("Description", feedbackDescri);
                    mobject.put("FeedbackTitle", feedbackTitle);
                    // The Image key gets the picture as Base64 text, or the fixed text "uploads/"
                    // when there is none; Location is always "Paris"; the name and the feedback
                    // title both carry the title field.
                    mobject.put("Image", ba == null ? "uploads/" : Base64.encodeToString(ba, Base64.DEFAULT));
                    mobject.put("Email", feedbackEmail);
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), Locale.getDefault());
                    mobject.put("DATE", sdf.format(new Date()));
                    mobject.put("Location", "Paris");
                    // Only the language part of the locale is compared: any French locale sends
                    // "fn", every other language sends "en".
                    if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                        mobject.put("language", "fn");
                    } else {
                        mobject.put("language", "en");
                    }
                    PostData pd = new PostData(mobject) {
                        @Override
                        protected void onPostExecute(String result) {
                            // Only the exact string "success" shows the confirmation toast; any
                            // other result, or null, tells the user the feedback was not sent.
                            if (result != null && result.equals("success")) {
                                Toast.makeText(FeedbackActivity.this, R.string.success, Toast.LENGTH_LONG).show();
                                FeedbackActivity.this.myImageViewText.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(FeedbackActivity.this, R.string.device_not_connected, Toast.LENGTH_LONG).show();
                            }
                        }
                    };
                    Log.e("mobject", mobject.toString());
                    pd.execute(null, null, null);
                } catch (Exception e1) {
                    // JSON errors end here and are only printed.
                    e1.printStackTrace();
                }
            } else {
                // Shown when the email is too short or fails the pattern; the other fields stay
                // filled so the user can correct the address.
                Toast.makeText(this, R.string.invalid_email,Toast.LENGTH_LONG).show();
            }
        }
    }
}
