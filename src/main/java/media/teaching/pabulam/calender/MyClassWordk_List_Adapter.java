/*
 * Fills a list with one row per time-slot map, showing its SlotTime and Data. Rows are recycled
 * through a MyHolderView stored as the view's tag. The add icon is hidden for any slot whose text
 * reads as free. isTeacher is read from the session once, when the adapter is built.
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

import media.teaching.pabulam.utils.GetResources;
import media.teaching.pabulam.utils.MySession;

public class MyClassWordk_List_Adapter extends BaseAdapter {
    boolean isTeacher = false;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter has its own inflater, from the activity it was made for.
     */
    private LayoutInflater inflater = null;

    public MyClassWordk_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isTeacher = MySession.isTeacher(activity);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the map, so callers read data by position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position1, View convertView1, ViewGroup parent) {
        View view = convertView1;
        final int position = position1;
        MyHolderView holder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder from its
        // tag. For that reason every view must be set again on each bind.
        if (view == null) {
            view = inflater.inflate(R.layout.myclasswork_list_adapter, null);
            holder = new MyHolderView(view);
            view.setTag(holder);
        } else {
            holder = (MyHolderView) view.getTag();
        }

        HashMap<String, String> hashMap = data.get(position);

        String SlotId = hashMap.get("SlotId");
        String SlotTime = hashMap.get("SlotTime");
        String Data = hashMap.get("Data");

        // The match ignores case, so "Free Period" or "FREE" hides the add icon and any other text
        // shows it. This replaces the visibility the holder constructor set from isTeacher.
        if (Data.toLowerCase().contains("free")) {
            holder.imgAdd.setVisibility(View.GONE);
        } else {
            holder.imgAdd.setVisibility(View.VISIBLE);
        }

        holder.txtTime.setText(SlotTime);
        holder.txtDetails.setText(Data);


        return view;
    }

    /**
     * Finds the row's views once per inflated row. Its isTeacher-based icon setting lasts only
     * until getView sets the icon for the slot being bound.
     */
    class MyHolderView {
        TextView txtTime, txtDetails;
        ImageView imgAdd;

        MyHolderView(View itemView) {
            txtTime = itemView.findViewById(R.id.txtTime);
            txtDetails = itemView.findViewById(R.id.txtDetails);

            imgAdd = itemView.findViewById(R.id.imgAdd);
            if (isTeacher) {
                imgAdd.setVisibility(View.GONE);
            } else {
                imgAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    public int getColor(String NAM) {
        return GetResources.getColor(activity, R.color.clr_White);
    }
}
