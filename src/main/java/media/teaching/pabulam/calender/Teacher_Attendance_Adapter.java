/*
 * Feeds attendance rows to a ListView. Each row map becomes a view showing the student name, the
 * roll number, and a check or uncheck image chosen from IsPresent. getView reuses recycled row
 * views, finding their children once and keeping them in a MyHolderView stored as the view's tag.
 * The list reference is stored as given, so later changes to it show once the list is redrawn.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Teacher_Attendance_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter has its own inflater, from the activity it was made for.
     */
    private LayoutInflater inflater = null;

    public Teacher_Attendance_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The list passed in must not be null; the row count is its size.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolderView holder;
        // A new view is inflated only when the ListView has none to recycle. The holder is
        // attached with setTag so the else branch can read it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teacher_attandence_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);

        // The "" prefix turns a missing key into the text "null" instead of a null value.
        String strName = "" + map.get(Teacher_Attandance_View.Key_StudentName);
        String strChk = "" + map.get(Teacher_Attandance_View.Key_IsPresent);
        String strRollNo = "" + map.get(Teacher_Attandance_View.Key_RollNo);

        holder.txtName.setText(strName);
        holder.txtNo.setText(strRollNo);
        // Only the exact string "1" shows the check. "0", "true" or a missing key, which reads as
        // "null", all show uncheck.
        if (strChk.equals("1")) {
            holder.imgCHK.setImageResource(R.drawable.check);
        } else {
            holder.imgCHK.setImageResource(R.drawable.uncheck);
        }
        return convertView;
    }


    class MyHolderView {

        TextView txtNo;
        ImageView imgCHK;
        TextView txtName;

        MyHolderView(View v) {
            txtNo = (TextView) v.findViewById(R.id.txtNo);
            imgCHK = (ImageView) v.findViewById(R.id.imgCHK);
            txtName = (TextView) v.findViewById(R.id.txtName);
        }

    }

}
