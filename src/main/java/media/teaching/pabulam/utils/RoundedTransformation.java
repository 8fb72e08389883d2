/*
 * Picasso transformation that draws the source bitmap, inset by margin on every side, as a rounded
 * rectangle on a new ARGB_8888 bitmap of the same size, then recycles the source. A requested
 * radius of exactly 100 is stored as 300, and other radii are kept as given, all in source pixels.
 * key() names this transformation in Picasso's cache, so it has to reflect every value that
 * changes the output.
 */
package media.teaching.pabulam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    private final int radius;

    private final int margin;

    public RoundedTransformation(final int radius, final int margin) {
        if(radius==100){
            this.radius = 300;
        }else{
            this.radius = radius;
        }
        this.margin = margin;
    }

    @Override
    public Bitmap transform(final Bitmap source) {

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));


        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // Picasso's Transformation contract requires recycling the source when a different bitmap
        // is returned.
        if (source != output) {
            source.recycle();
        }
        return output;



    }

    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
