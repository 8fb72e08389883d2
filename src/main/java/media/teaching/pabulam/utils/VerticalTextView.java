/*
 * A TextView that shows its text turned a quarter turn counter-clockwise, reading from bottom to
 * top. onMeasure lets the normal measure run, then swaps the two sizes and stores them, and onDraw
 * uses those values to rotate the canvas and draw the text itself.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalTextView extends TextView {
       private int _width;
	private int _height;
	private final Rect _bounds = new Rect();

       public VerticalTextView(Context context)
       {
           super(context);
       }
       
       public VerticalTextView(Context context, AttributeSet attrs){
           super(context, attrs);
       }

       public VerticalTextView(Context context, AttributeSet attrs, int defStyle){
           super(context, attrs, defStyle);
       }
       
       // Swap the measured width and height so the text can be drawn rotated.
       @Override protected void onMeasure(
               int widthMeasureSpec, int heightMeasureSpec) {
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
           _height = getMeasuredWidth();
           _width = getMeasuredHeight();
           setMeasuredDimension(_width, _height);
       }

@Override protected void onDraw(Canvas canvas) {
	canvas.save();
       
	// The origin moves to the bottom-right corner. After the -90 degree turn the text's x axis
	// points up the view and its negative y axis points left.
	canvas.translate(_width, _height);
	canvas.rotate(-90);
    final TextPaint textPaint = getPaint();
    textPaint.setColor(getTextColors().getDefaultColor());
    String text1=text();
    textPaint.getTextBounds(text1, 0, text1.length(), _bounds);
		
	// Centres the glyphs across the view. With _width 40 and a bound height of 20, the baseline
	// sits at (20-40)/2 = -10, that is 10 pixels in from the right edge.
	canvas.drawText(text1,
			getCompoundPaddingLeft() ,
			(_bounds.height() - _width)/2, textPaint);
	
	canvas.restore();
    
}

private String text() {
	return super.getText().toString();
}

}
