/*
 * Shows a full-screen dimmed dialog holding a white card with a Gallery tile and a Camera tile.
 * Each tile starts an activity for result on the host activity, using request code GALLERY or
 * CAMERA, so the host's onActivityResult has to handle those codes. Pick configures and shows the
 * dialog, and onCreate builds the whole view tree in code from addType, curv and getDPToPX. The
 * host activity is held in a static field that the constructor sets and the click handlers read.
 * The static helpers saveImage and ShrinkBitmap write a bitmap as a JPEG under
 * URLString.RootImagePathHide and decode a file subsampled towards a target size.
 */
package media.teaching.pabulam.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class MyImagePicker extends Dialog {


    /**
     * Application context taken from the activity; every view in the dialog is created with it.
     */
    public Context c;
    /**
     * Static, so it holds the activity of the most recently constructed picker, and a newer picker
     * replaces it; the tile click handlers launch their intents through it.
     */
    public static Activity activity;
    /**
     * cam and gal are drawable resource ids for the tile images; a negative id leaves that tile
     * without an image (see addType).
     */
    public MyImagePicker(Activity context,int cam, int gal){

        super(context);
        activity = context;
        this.c = context.getApplicationContext();
        this.imgCamera = cam;
        this.imgGallery = gal;

    }
    int imgCamera = 0;
    int imgGallery = 0;
    /**
     * Request codes handed to startActivityForResult; the host activity compares the returned
     * requestCode against these to tell a gallery pick from a camera capture.
     */
    public static int CAMERA = 963;
    public static int GALLERY = 369;
    /**
     * The transparent window background means only the container's semi-transparent colour shows;
     * the dialog closes on the back key or on a tap outside it.
     */
    public static void Pick(Activity activity,int cam,int gal){

        MyImagePicker pic = new MyImagePicker(activity,cam,gal);
        pic.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pic.setCanceledOnTouchOutside(true);
        pic.setCancelable(true);

        pic.show();


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView below, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = new LinearLayout(c);
        LinearLayout.LayoutParams containl = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containl);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // Black at alpha 0x99 dims the screen behind the card, and this full-screen container also
        // catches taps outside the card to dismiss.
        container.setBackgroundColor(Color.parseColor("#99000000"));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImagePicker.this.dismiss();
            }
        });

        LinearLayout layáuut = new LinearLayout(c);
        // Card is 300 by 200 dp, converted to pixels for the current screen density.
        LinearLayout.LayoutParams psars = new LinearLayout.LayoutParams(
                getDPToPX(c,300),
                getDPToPX(c,200));
        layáuut.setLayoutParams(psars);
        layáuut.setBackground(curv());
        layáuut.setOrientation(LinearLayout.HORIZONTAL);
        layáuut.setGravity(Gravity.CENTER);
        // Consumes clicks so that tapping the card does not dismiss the dialog
        layáuut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        LinearLayout layGallery = addType(imgGallery, "Gallery");
        layGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from the external images content URI; the chosen image arrives in the host
                // activity with request code GALLERY, and the dialog closes as soon as the picker
                // is launched.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                MyImagePicker.activity.startActivityForResult(intent, GALLERY);
                MyImagePicker.this.dismiss();

            }
        });
        layáuut.addView(layGallery);

        // Fixed 30 dp spacer between the two tiles.
        LinearLayout space = new LinearLayout(c);
        LinearLayout.LayoutParams sps = new LinearLayout.LayoutParams(
                getDPToPX(c,30),
                getDPToPX(c,30));
        space.setLayoutParams(sps);
        layáuut.addView(space);
        LinearLayout layCamera = addType(imgCamera,"Camera");
        layCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No EXTRA_OUTPUT is given, so the camera result comes back in the result Intent
                // with request code CAMERA rather than being written to a file chosen here.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                MyImagePicker.activity.startActivityForResult(takePictureIntent, CAMERA);
                MyImagePicker.this.dismiss();

            }
        });

        layáuut.addView(layCamera);
        container.addView(layáuut);

        setContentView(container);
        // Set after setContentView so that the dim container fills the screen instead of the
        // window wrapping around the card.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    }

    /**
     * Builds one 120 by 150 dp vertical tile, an 80 by 80 dp image above a black 20sp label, and
     * returns it with no click listener; the caller attaches the action.
     */
    public LinearLayout addType(int img, String name){
        LinearLayout layáuut = new LinearLayout(c);
        LinearLayout.LayoutParams psars = new LinearLayout.LayoutParams(
                getDPToPX(c,120),
                getDPToPX(c,150));
        layáuut.setLayoutParams(psars);
        layáuut.setOrientation(LinearLayout.VERTICAL);
        layáuut.setGravity(Gravity.CENTER);

        ImageView image = new ImageView(c);
        image.setFocusableInTouchMode(false);
        LinearLayout.LayoutParams ips = new LinearLayout.LayoutParams(
                getDPToPX(c,80),
                getDPToPX(c,80));
        image.setLayoutParams(ips);
        // Only non-negative ids are passed to setImageResource.
        if(img>=0)
            image.setImageResource(img);
        image.setAdjustViewBounds(true);
        layáuut.addView(image);

        TextView text = new TextView(c);
        LinearLayout.LayoutParams tps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(tps);
        text.setFocusableInTouchMode(false);
        text.setText(name);
        text.setTextSize(20);
        text.setTextColor(Color.BLACK);
        layáuut.addView(text);

        return layáuut;
    }

    /**
     * White rounded background for the card; the corner radius is in pixels because
     * GradientDrawable takes pixel values, and the stroke has zero width.
     */
    public GradientDrawable curv(){
        GradientDrawable cur = new GradientDrawable();
        cur.setColor(Color.WHITE);
        cur.setCornerRadius(10);
        cur.setStroke(0,Color.WHITE);
        return cur;
    }

    /**
     * Converts dp to pixels using the display density, then truncates toward zero; for example 300
     * dp at density 2.0 gives 600 px, and 30 dp at density 1.5 gives 45 px.
     */
    public static int getDPToPX(Context context, int input){
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,input,r.getDisplayMetrics());
        return px;
    }



    //Save Image to Phone
    public static String saveImage(Bitmap myBitmap) {
        // Compresses the whole bitmap to JPEG at quality 100 in memory, then writes it to a file
        // named after the current time in milliseconds; returns the absolute path, or "" when an
        // IOException occurs.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File root = new File(URLString.RootImagePathHide);

        if(!root.exists()){
            root.mkdirs();
        }

        try {
            File f = new File(root, Calendar.getInstance().getTimeInMillis()
                    + ".jpg");



            // Two saves within the same millisecond produce the same name, and the later one
            // deletes and replaces the earlier file.
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The inner finally closes the stream even if the write fails, and the IOException
            // still reaches the outer catch, which returns "".
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            return f.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Decodes in two passes: bounds only, then a real decode with inSampleSize set to the larger
     * rounded-up ratio. For example, a 4000 by 3000 file with a target of 800 by 600 gives
     * ceil(3000/600)=5 and ceil(4000/800)=5, so 5, which the decoder may round down to a power of
     * two. When both ratios are 1 or less, inSampleSize stays at its default and the image decodes
     * at full size.
     */
    public static Bitmap ShrinkBitmap(String file, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int heightRatio = (int) Math.ceil(options.outHeight / (float) height);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) width);
        if (heightRatio > 1 || widthRatio > 1)
        {
            if (heightRatio > widthRatio)
            {
                options.inSampleSize = heightRatio;
            }
            else
            {
                options.inSampleSize = widthRatio;
            }
        }
        // Must be reset, otherwise the second decode would again read only the bounds and return
        // no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file, options);
    }






}
