/*
 * A GridView that, while expanded is set, measures itself to the height of all its rows so that
 * every item shows without internal scrolling. The measure logic matches MyExpandableListView's
 * but uses MEASURED_SIZE_MASK as the bound.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

@SuppressWarnings("serial")
public class MyGridview  extends GridView  {

    /**
     * Read only during onMeasure. setExpanded does not request a layout, so a change takes effect
     * at the next measure pass.
     */
    boolean expanded = false;

    public MyGridview(Context context)
    {
        super(context);
    }


    public MyGridview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    public MyGridview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public boolean isExpanded()
    {
        return expanded;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // HACK! TAKE THAT ANDROID!
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writes the measured height into the layout params so that later layout keeps it.
            // This requires the view to already have layout params from a parent.
            params.height = getMeasuredHeight();
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
