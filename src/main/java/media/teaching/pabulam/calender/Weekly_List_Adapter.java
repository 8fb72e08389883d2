/*
 * Shows a weekly timetable grid, one row per time slot, with a slot cell and seven day cells
 * ordered Monday to Sunday. getView copies the slot time and each day's string from the row map
 * into cards c1 to c7, colours them through getColor, and attaches a click listener to each card.
 * Tapping a day cell whose text is not "free" in any case calls click on the hosting activity,
 * which must be a WeekView, with the row's SlotId and the English day name.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

import media.teaching.pabulam.utils.GetResources;

public class Weekly_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;

    public Weekly_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // A new row inflates weekly_list_adapter and stores its holder as the view tag. A recycled
        // row takes its holder back from the tag, so findViewById runs once per view.
        if (convertView == null) {
            v = inflater.inflate(R.layout.weekly_list_adapter, null);
            holder = new MyHolderView(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);

        // Values are read without a "" prefix, so a missing key stays null, and setText shows null
        // as empty text.
        final String SlotId = map.get("SlotId");
        String SlotTime = map.get("SlotTime");

        // Monday and SlotId are declared final so the listeners below can capture them. The other
        // day strings are effectively final and are captured the same way.
        final String Monday = map.get("Monday");
        String Tuesday = map.get("Tuesday");
        String Wednesday = map.get("Wednesday");
        String Thursday = map.get("Thursday");
        String Friday = map.get("Friday");
        String Saturday = map.get("Saturday");
        String Sunday = map.get("Sunday");

        holder.txtS.setText(SlotTime);

        holder.txt1.setText(Monday);
        holder.c1.setCardBackgroundColor(getColor(Monday));

        holder.txt2.setText(Tuesday);
        holder.c2.setCardBackgroundColor(getColor(Tuesday));

        holder.txt3.setText(Wednesday);
        holder.c3.setCardBackgroundColor(getColor(Wednesday));

        holder.txt4.setText(Thursday);
        holder.c4.setCardBackgroundColor(getColor(Thursday));

        holder.txt5.setText(Friday);
        holder.c5.setCardBackgroundColor(getColor(Friday));

        holder.txt6.setText(Saturday);
        holder.c6.setCardBackgroundColor(getColor(Saturday));

        holder.txt7.setText(Sunday);
        holder.c7.setCardBackgroundColor(getColor(Sunday));


        // Listeners are replaced on every bind, so a recycled row never keeps the slot or day
        // strings of the row it showed before. The day name passed to click is a fixed literal for
        // each card, not read from the data.
        holder.c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Monday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Monday");
                }
            }
        });

        holder.c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Tuesday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Tuesday");
                }
            }
        });

        holder.c3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Wednesday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Wednesday");
                }
            }
        });

        holder.c4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Thursday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Thursday");
                }
            }
        });

        holder.c5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Friday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Friday");
                }
            }
        });

        holder.c6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Saturday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Saturday");
                }
            }
        });

        holder.c7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(Sunday.toLowerCase().equals("free"))) {
                    ((WeekView) activity).click(SlotId, "Sunday");
                }
            }
        });

        return v;
    }

    /**
     * Returns the clr_White resource colour on every call. Value is not read, so all day cards get
     * the same background whatever they contain.
     */
    public int getColor(String Value) {
        int BackColor = GetResources.getColor(activity, R.color.clr_White);
        return BackColor;
    }


    public long getItemId(int position) {
        return position;
    }

    /**
     * Cards and texts are numbered by day, 1 for Monday through 7 for Sunday, with S for the slot
     * column. The lay fields are looked up alongside them.
     */
    class MyHolderView {
        CardView cS, c1, c2, c3, c4, c5, c6, c7;
        TextView txtS, txt1, txt2, txt3, txt4, txt5, txt6, txt7;
        LinearLayout layS, lay1, lay2, lay3, lay4, lay5, lay6, lay7;

        MyHolderView(View v) {

            cS = v.findViewById(R.id.cS);
            c1 = v.findViewById(R.id.c1);
            c2 = v.findViewById(R.id.c2);
            c3 = v.findViewById(R.id.c3);
            c4 = v.findViewById(R.id.c4);
            c5 = v.findViewById(R.id.c5);
            c6 = v.findViewById(R.id.c6);
            c7 = v.findViewById(R.id.c7);


            txtS = v.findViewById(R.id.txtS);
            txt1 = v.findViewById(R.id.txt1);
            txt2 = v.findViewById(R.id.txt2);
            txt3 = v.findViewById(R.id.txt3);
            txt4 = v.findViewById(R.id.txt4);
            txt5 = v.findViewById(R.id.txt5);
            txt6 = v.findViewById(R.id.txt6);
            txt7 = v.findViewById(R.id.txt7);

            layS = v.findViewById(R.id.layS);
            lay1 = v.findViewById(R.id.lay1);
            lay2 = v.findViewById(R.id.lay2);
            lay3 = v.findViewById(R.id.lay3);
            lay4 = v.findViewById(R.id.lay4);
            lay5 = v.findViewById(R.id.lay5);
            lay6 = v.findViewById(R.id.lay6);
            lay7 = v.findViewById(R.id.lay7);

            // The slot card is coloured once per inflated view rather than on each bind, since its
            // colour does not depend on the row. It reads the adapter's activity through the
            // enclosing instance.
            int BgColor = GetResources.getColor(activity, R.color.clr_White);
            cS.setCardBackgroundColor(BgColor);


        }
    }
}
