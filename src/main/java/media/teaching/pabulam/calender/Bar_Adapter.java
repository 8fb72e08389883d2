/*
 * Turns a list of string maps into animated vertical bars, one row per map. The constructor loads
 * a shared slide-up animation and the pixel sizes. getView reuses rows through ViewHolder and
 * reads each map's keys: a bar height, a color code and label text. When isBG is set it also draws
 * a second bar of height OutOfMarkes and shows the upper label bubble instead of the lower one.
 * Each bind restarts a scale animation that grows the bar from its bottom edge.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import media.teaching.pabulam.utils.MyImagePicker;

public class Bar_Adapter extends BaseAdapter {

    private Activity activity;
    /**
     * The constructor replaces this list with the caller's list, so getCount and getView read the
     * caller's data directly.
     */
    private ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
    private LayoutInflater inflater=null;
    /**
     * One Animation instance is shared by every row's label bubble.
     */
    Animation Anim_Up;
    /**
     * Holds whichever row was bound last; getView overwrites it on every call.
     */
    ViewHolder holder;
    int mMargin=10;
    int mWidth=30;
    boolean  isBG=false,isExam=false;
    /**
     * isBG selects the upper bubble and the extra OutOfMarkes bar for all rows.
     */
    public Bar_Adapter(Activity a, ArrayList<HashMap<String, String>> d, boolean isBG,boolean isExam) {
        activity = a;
        data=d;
        this.isBG=isBG;
        this.isExam=isExam;
        Anim_Up = AnimationUtils.loadAnimation(a, R.anim.slide_up);
        // Margin and width are converted once here, so every row shares the same sizes from
        // MyImagePicker.getDPToPX instead of the raw 10 and 30 defaults.
        mMargin=MyImagePicker.getDPToPX(activity,10);
        mWidth=MyImagePicker.getDPToPX(activity,30);
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is built only for a newly inflated row and stored as its tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.bar_adapter, null);
            ViewHolder vh=new ViewHolder();
            vh.t = (TextView) convertView.findViewById(R.id.t);
            vh.t2 = (TextView) convertView.findViewById(R.id.t2);
            vh.lay_Buble = (LinearLayout) convertView.findViewById(R.id.lay_Buble);
            vh.t2Up = (TextView) convertView.findViewById(R.id.t2Up);
            vh.lay_BubleUp = (LinearLayout) convertView.findViewById(R.id.lay_BubleUp);
            vh.v=convertView.findViewById(R.id.v);
            vh.vMarkOut=convertView.findViewById(R.id.vMarkOut);
            // Y scales from 0 to 1 around a pivot at the view's bottom (1.0 relative to self),
            // while X stays at 1, so the bar grows upward; setFillAfter keeps it at full height
            // when the animation ends.
            vh.anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
            vh.anim.setFillAfter(true);
            vh.anim.setDuration(700);
            convertView.setTag(vh);
        }

        HashMap<String, String> exam = data.get(position);
        holder=(ViewHolder) convertView.getTag();
        holder.t.setText(exam.get("ExamDate")
        );
        holder.t2.setText(exam.get("Markes"));
        holder.t2Up.setText(exam.get("Markes"));

        // Both values must parse as integers or parseInt throws. BarSIZE is used as a raw pixel
        // height: "120" gives a bar 120 px tall and mWidth wide.
        int BarSize=Integer.parseInt(exam.get("BarSIZE"));
        int BarColor=Integer.parseInt(exam.get("BarColor"));

        if(isBG)
        {
                // OutOfMarkes becomes the pixel height of vMarkOut, which uses the same width and
                // margins as the main bar.
                int OutOfMarkes=Integer.parseInt(exam.get("OutOfMarkes"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth, OutOfMarkes);
                lp.setMargins(mMargin, 0, mMargin, 0);
                holder.vMarkOut.setLayoutParams(lp);
                holder.vMarkOut.setVisibility(View.VISIBLE);
                holder.lay_BubleUp.setVisibility(View.VISIBLE);
                holder.lay_Buble.setVisibility(View.GONE);

        }
        else {
            // Every view is set on each bind because a recycled row may still show the other
            // mode's views.
            holder.lay_Buble.setVisibility(View.VISIBLE);
            holder.lay_BubleUp.setVisibility(View.GONE);
            holder.vMarkOut.setVisibility(View.GONE);
        }

        // New LayoutParams on each bind, so a recycled row does not keep the previous item's
        // height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mWidth, BarSize);
        lp.setMargins(mMargin, 0, mMargin, 0);
        holder.v.setLayoutParams(lp);
        holder.v.setBackgroundColor(getMyColor(BarColor));
        // The animation restarts on every bind, including rows recycled while scrolling.
        holder.v.startAnimation(holder.anim);
        if(isBG)
            holder.lay_BubleUp.startAnimation(Anim_Up);
        else
            holder.lay_Buble.startAnimation(Anim_Up);
        return convertView;
    }

    /**
     * Code 1 maps to the red resource and 2 to the orange one. Any other value, such as 0 or 3,
     * falls through to green.
     */
    public int getMyColor(int _Color)
    {
        if(_Color==1)
        {
            return activity.getResources().getColor(R.color.clr_p_Red);

        }
        else if(_Color==2)
        {
            return activity.getResources().getColor(R.color.clr_p_Orande);

        }
        else
            return activity.getResources().getColor(R.color.clr_p_Green);

    }

    static class ViewHolder {
       public TextView t;
        public TextView t2;
        public LinearLayout lay_Buble,lay_BubleUp;
        public TextView t2Up;
        public View v;
        public Animation anim;
        public View vMarkOut;
    }
}
