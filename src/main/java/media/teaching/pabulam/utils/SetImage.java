/*
 * Loads images into ImageViews with Picasso in three styles: round (radius 100, stored as 300 by
 * RoundedTransformation), curved (radius 10) and plain. The String overloads strip the media host
 * prefix and use the placeholder resource noimg when the path is empty, "null" or lacks .jpg,
 * .jpeg or .png. Otherwise they prefer a local copy at URLString.RootImagePathHide plus the path
 * by delegating to the File overloads. Failing that, they load from the media host with spaces
 * encoded as %20.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class SetImage {


    public static void setRoundImage(Context context, String path, ImageView imageView,int noimg){

        // replaceAll treats the host text as a regular expression and removes it wherever it
        // occurs, so a full URL and a host-relative path reduce to the same relative path; path
        // must be non-null.
        path = path.replaceAll("http://media-host.example","");
        // The extension test is a case-insensitive "contains", so "photo.JPG" and "a.png?v=2" both
        // count as images.
        if(path.equals("")||path.equals("null")||
                (!path.toLowerCase().contains(".jpg") && !path.toLowerCase().contains(".jpeg") && !path.toLowerCase().contains(".png"))
                ){
            Picasso.get()
                    .load(noimg)
                    .transform(new RoundedTransformation(100, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);
            }else{

                // Looks in the same location that StoreImageFromBitmap.storeImage writes to, so an
                // image stored there under this relative path is loaded from disk instead of the
                // network.
                File file = new File(URLString.RootImagePathHide+path);
                if(file.exists()){
                    setRoundImage(context,file,imageView);
                }else{
                    String imgUrl = "http://media-host.example"+path;
                    // Only spaces are percent-encoded; every other character is passed to Picasso
                    // unchanged.
                    imgUrl = imgUrl.replaceAll(" ","%20");
                    Picasso.get()
                            .load(imgUrl)
                            .transform(new RoundedTransformation(100, 0))
                            .centerCrop()
                            .fit()
                            .into(imageView);
                }

            }




    }

    /**
     * Same flow as setRoundImage, but with a 10 px corner radius.
     */
    public static void setCurvImage(Context context, String path, ImageView imageView,int noimg){
        path = path.replaceAll("http://media-host.example","");
        if(path.equals("")||path.equals("null")||
                (!path.toLowerCase().contains(".jpg") && !path.toLowerCase().contains(".jpeg") && !path.toLowerCase().contains(".png"))
                ){

            Picasso.get()
                    .load(noimg)
                    .transform(new RoundedTransformation(10, 0))
                    .centerCrop()
                    .fit()
                    .into(imageView);


        }else{

            File file = new File(URLString.RootImagePathHide+path);
            if(file.exists()){
               setCurvImage(context,file,imageView);
            }else{
                String imgUrl = "http://media-host.example"+path;
                imgUrl = imgUrl.replaceAll(" ","%20");
                Picasso.get()
                        .load(imgUrl)
                        .transform(new RoundedTransformation(10, 0))
                        .centerCrop()
                        .fit()
                        .into(imageView);
            }
        }

    }

    /**
     * Same path handling as setRoundImage, with no transformation, crop or fit applied.
     */
    public static void setImage(Context context, String path, ImageView imageView,int noimg){
        path = path.replaceAll("http://media-host.example","");
        if(path.equals("")||path.equals("null")||
                (!path.toLowerCase().contains(".jpg") && !path.toLowerCase().contains(".jpeg") && !path.toLowerCase().contains(".png"))
        ){

            Picasso.get()
                    .load(noimg)
                    .into(imageView);

        }else{

            File file = new File(URLString.RootImagePathHide+path);
            if(file.exists()){
                setImage(context,file,imageView);
            }else{
                String imgUrl = "http://media-host.example"+path;
                imgUrl = imgUrl.replaceAll(" ","%20");
                Picasso.get()
                        .load(imgUrl)
                        .into(imageView);
            }
        }

    }


    //Load File
    public static void setRoundImage(Context context, File path, ImageView imageView){

        // Picasso accepts centerCrop only together with fit or resize; fit waits until the
        // ImageView has been measured and then resizes to it.
        Picasso.get()
                .load(path)
                .transform(new RoundedTransformation(100, 0))
                .centerCrop()
                .fit()
                .into(imageView);


    }

    public static void setCurvImage(Context context, File path, ImageView imageView){

        Picasso.get()
                .load(path)
                .transform(new RoundedTransformation(10, 0))
                .centerCrop()
                .fit()
                .into(imageView);

    }

    public static void setImage(Context context,File path, ImageView imageView ){

        Picasso.get()
                .load(path)
                .into(imageView);


    }





}
