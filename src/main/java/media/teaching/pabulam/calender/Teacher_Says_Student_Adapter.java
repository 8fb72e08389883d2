/*
 * Renders each student map as a list row showing the user name, the student name and a rounded
 * photo loaded by Picasso. Rows are recycled through a view holder kept in each row's tag. The
 * adapter keeps the list it is given rather than a copy, and the activity builds a new adapter
 * whenever the data changes.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import media.teaching.pabulam.utils.RoundedTransformation;

public class Teacher_Says_Student_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public Teacher_Says_Student_Adapter(Activity a,
                                        ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map; callers that need the row read the shared list
        // by position, as the activity's click listener does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three child views so a recycled row skips the findViewById lookups.
     */
    class MyHolderView {

        TextView txt1, txt2;
        ImageView imgUser;

        MyHolderView(final View row) {
            txt1 = (TextView) row.findViewById(R.id.txt1);
            imgUser = (ImageView) row.findViewById(R.id.imgUser);
            txt2 = (TextView) row.findViewById(R.id.txt2);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderView holder;
        // A null convertView means there is no row to reuse, so one is inflated and given a new
        // holder; otherwise the holder stored with setTag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.teacher_student_list_adapter, null);
            holder = new MyHolderView(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);

        // Concatenating with an empty string turns a missing key into the text "null", which the
        // checks below blank out, as they do a value that is literally "null".
        String sStudentName = "" + map.get("StudentName");
        String sUserName = "" + map.get("UserName");
        String sImagePath = "" + map.get("ImagePath");

        if (sStudentName.equals("null")) {
            sStudentName = "";
        }

        if (sUserName.equals("null")) {
            sUserName = "";
        }

        if (sImagePath.equals("null")) {
            sImagePath = "";
        }

        holder.txt1.setText(sUserName);
        holder.txt2.setText(sStudentName);

        // The image path is appended to a fixed base with spaces encoded, so "/img/a b.jpg"
        // becomes ".../img/a%20b.jpg"; the user icon shows while the image loads and if the load
        // fails.
        String url = "http://images.example" + sImagePath;
        url = url.replace(" ", "%20");
        Picasso.get().load(url).transform(new RoundedTransformation(100, 0)).centerCrop().fit()
                .placeholder(R.drawable.user_icon).error(R.drawable.user_icon).into(holder.imgUser);

        return convertView;
    }
}
