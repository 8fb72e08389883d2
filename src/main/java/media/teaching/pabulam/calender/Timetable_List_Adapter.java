/*
 * Renders each timetable row as one styled TextView. getView reads the slot, teacher, subject,
 * chapter, particular and unit planning values by the key constants in Timetable_Activity and
 * blanks missing ones. It wraps each value in an HTML tag through getHTMl and parses the joined
 * string with Html.fromHtml. The teacher name is left out when MySession reports a teacher login,
 * which is decided once in the constructor.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import media.teaching.pabulam.utils.MySession;

public class Timetable_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;

    boolean isTeacher = false;

    public Timetable_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (MySession.isTeacher(activity)) {
            isTeacher = true;
        } else {
            isTeacher = false;
        }

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        final MyHolderView holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.timetable_list_adapter, null);
            holder = new MyHolderView(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);


        // A missing key yields the text "null" after the "" prefix. Any casing of "null" becomes
        // an empty string, so a blank field still produces an empty tag rather than the word null.
        String TeacherName = "" + map.get(Timetable_Activity.Key_TeacherName);
        if (TeacherName.toLowerCase().equals("null")) {
            TeacherName = "";
        }

        String SlotTime = "" + map.get(Timetable_Activity.Key_SlotTime);
        if (SlotTime.toLowerCase().equals("null")) {
            SlotTime = "";
        }

        String SubjectName = "" + map.get(Timetable_Activity.Key_SubjectName);
        if (SubjectName.toLowerCase().equals("null")) {
            SubjectName = "";
        }

        String ChapterName = "" + map.get(Timetable_Activity.Key_ChapterName);
        if (ChapterName.toLowerCase().equals("null")) {
            ChapterName = "";
        }

        String ParticularName = "" + map.get(Timetable_Activity.Key_ParticularName);
        if (ParticularName.toLowerCase().equals("null")) {
            ParticularName = "";
        }

        String UnitPlanningName = "" + map.get(Timetable_Activity.Key_UnitPlanningName);
        if (UnitPlanningName.toLowerCase().equals("null")) {
            UnitPlanningName = "";
        }

        // For example, slot "9:00" and subject "Math" give
        // "<h6>9:00</h6>…<h6>Math</h6>…<p>unit</p>". Values are escaped, so '<' or '&' in the
        // data is shown as written.
        String MSG = "";
        // Slot time always comes first. The teacher name follows only for non-teacher logins, and
        // unit planning is the only part set as a paragraph.
        MSG = getHTMl(SlotTime, 2);

        if (!isTeacher) {
            MSG = MSG + getHTMl(TeacherName, 2);
        }

        MSG = MSG + getHTMl(SubjectName, 2);
        MSG = MSG + getHTMl(ChapterName, 2);
        MSG = MSG + getHTMl(ParticularName, 2);
        MSG = MSG + getHTMl(UnitPlanningName, 3);

        holder.txt1.setText(MSG);
        // On API 24 and above the overload that takes a mode is used with FROM_HTML_MODE_COMPACT.
        // Older devices only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.txt1.setText(Html.fromHtml(MSG, Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.txt1.setText(Html.fromHtml(MSG));
        }

        return v;
    }


    /**
     * Escapes Text with TextUtils.htmlEncode, then wraps it: level 1 gives h5, level 2 gives h6
     * and level 3 gives p. Any other level returns an empty string, which drops the text. For
     * example, ("A & B", 2) returns "<h6>A &amp; B</h6>".
     */
    public String getHTMl(String Text, int HTMl_Level) {
        String HTMLFinal = "";
        Text = TextUtils.htmlEncode(Text);

        if (HTMl_Level == 1) {
            HTMLFinal = "<h5>" + Text + "</h5>";
        } else if (HTMl_Level == 2) {
            HTMLFinal = "<h6>" + Text + "</h6>";
        } else if (HTMl_Level == 3) {
            HTMLFinal = "<p>" + Text + "</p>";
        }

        return HTMLFinal;
    }


    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        /**
         * This single text view holds the whole rendered row.
         */
        TextView txt1;

        MyHolderView(View v) {

            txt1 = v.findViewById(R.id.txt1);

        }
    }
}
