/*
 * Lists monthly attendance. Each row shows the month, present days over total days, and a
 * percentage built from the Per value. getView parses Per as a fraction and scales it by 100
 * before formatting.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class month_Attendance_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    /**
     * The pattern ##.## prints at most two decimals, drops trailing zeros and uses the default
     * locale's separator. For example, 85.67 stays "85.67" and 50.0 becomes "50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##.##");

    public month_Attendance_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            v = inflater.inflate(R.layout.month_attandence_adapter, null);
            holder = new MyHolderView(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);

        // These values are not blanked, so a missing key shows as the text "null".
        String Month = "" + map.get("Month");
        String Per = "" + map.get("Per");
        String TotalDays = "" + map.get("TotalDays");
        String TotalPresentDays = "" + map.get("TotalPresentDays");

        holder.txtMonth.setText(Month);
        holder.txtPresent.setText(TotalPresentDays + "/" + TotalDays);

        float perF = 0;
        // A missing or non-numeric Per, including the text "null", is caught and logged. perF then
        // stays 0, so the row shows "0%".
        try {
            perF = Float.parseFloat(Per);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Per is a fraction: "0.8567" gives 85.67, which is shown as "85.67%".
        float tenPercent = perF * 100;

        holder.txtPer.setText(decimalFormat.format(tenPercent) + "%");


        return v;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        TextView txtMonth, txtPresent, txtPer;

        MyHolderView(View v) {

            txtMonth = v.findViewById(R.id.txtMonth);
            txtPresent = v.findViewById(R.id.txtPresent);
            txtPer = v.findViewById(R.id.txtPer);




        }
    }
}
