/*
 * Binds a list of chat messages, one HashMap of strings per row, to a two-sided bubble layout. The
 * constructor reads the logged-in user's id and a sender type from MySession once. getView
 * compares each row's SID and SType against them to pick a side, fills that side's date, text and
 * name, and hides the other side. Attachment taps go back to the hosting activity, which must be a
 * Teacher_says, through callDownload with the row position.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.MySession;

public class Teacher_says_List_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;

    /**
     * Identity of the current user, fixed at construction. UID is the TeacherId or StudentId login
     * value, and SType is "0" for a teacher or "1" otherwise. A row counts as the user's own only
     * when both match, so a teacher and a student with equal id numbers stay apart.
     */
    String UID = "", SType = "";

    public Teacher_says_List_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (MySession.isTeacher(activity)) {
            UID = MySession.getLoginResultKey(activity, "TeacherId");
            SType = "0";
        } else {
            UID = MySession.getLoginResultKey(activity, "StudentId");
            SType = "1";
        }

    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position as an Integer, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        final MyHolderView holder;
        // A recycled row keeps its holder and whatever state an earlier row left on it, so every
        // visibility and listener below must be set on each bind or old values would remain.
        if (convertView == null) {
            v = inflater.inflate(R.layout.teacher_says_adapter, null);
            holder = new MyHolderView(v);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MyHolderView) convertView.getTag();
        }

        HashMap<String, String> map = data.get(position);

        // Prefixing "" turns a missing key into the text "null", and the checks below blank any
        // field whose text is "null" in any letter case. SType is not blanked, so a missing SType
        // reads "null", matches neither "0" nor "1", and the row goes to the left.
        String Date = "" + map.get("PostDate");
        String Message = "" + map.get("ChatMessage");
        String Name = "" + map.get("Name");
        String reply_student_id = "" + map.get("SID");
        String reply_s_type = "" + map.get("SType");
        String reply_attachment = "" + map.get("Attachment");

        if (Message.toLowerCase().equals("null")) {
            Message = "";
        }

        if (Date.toLowerCase().equals("null")) {
            Date = "";
        }

        if (Name.toLowerCase().equals("null")) {
            Name = "";
        }

        if (reply_student_id.toLowerCase().equals("null")) {
            reply_student_id = "";
        }

        if (reply_attachment.toLowerCase().equals("null")) {
            reply_attachment = "";
        }


        // Own messages are shown on the right, others on the left
        if (reply_student_id.equals(UID) && reply_s_type.equals(SType)) {
            holder.layLeft.setVisibility(View.GONE);
            holder.layRight.setVisibility(View.VISIBLE);

            holder.txtRDate.setText(ConvertDate.yyTOdd2(Date));
            holder.txtRMSG.setText(Message);
            holder.txtREmail.setText(Name);

            // Close icons are always hidden. The opposite side's attachment strip is reset because
            // this view may have shown one for an earlier row.
            holder.imgRClose.setVisibility(View.GONE);
            holder.layLAttachment.setVisibility(View.GONE);

            // A message with empty text, such as an attachment only, collapses the text view
            // instead of leaving an empty line in the bubble.
            if (Message.equals("")) {
                holder.txtRMSG.setVisibility(View.GONE);
            } else {
                holder.txtRMSG.setVisibility(View.VISIBLE);
            }

            if (!reply_attachment.equals("")) {
                holder.layRAttachment.setVisibility(View.VISIBLE);
                // A new listener is set on each bind so the captured position matches the current
                // row. The cast fails at click time if the adapter was built with an activity
                // other than Teacher_says.
                holder.layRAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Teacher_says) activity).callDownload(position);
                    }
                });
            } else {
                holder.layRAttachment.setVisibility(View.GONE);
            }

        } else {
            holder.layLeft.setVisibility(View.VISIBLE);
            holder.layRight.setVisibility(View.GONE);

            holder.txtLDate.setText(ConvertDate.yyTOdd2(Date));
            holder.txtLMSG.setText(Message);
            holder.txtLEmail.setText(Name);

            holder.imgLClose.setVisibility(View.GONE);
            holder.layRAttachment.setVisibility(View.GONE);

            if (Message.equals("")) {
                holder.txtLMSG.setVisibility(View.GONE);
            } else {
                holder.txtLMSG.setVisibility(View.VISIBLE);
            }


            if (!reply_attachment.equals("")) {
                holder.layLAttachment.setVisibility(View.VISIBLE);
                holder.layLAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Teacher_says) activity).callDownload(position);
                    }
                });
            } else {
                holder.layLAttachment.setVisibility(View.GONE);
            }

        }


        return v;
    }

    public long getItemId(int position) {
        return position;
    }

    class MyHolderView {
        TextView txtLDate, txtLMSG, txtRDate, txtRMSG, txtLEmail, txtREmail;
        RelativeLayout layLeft, layRight;
        ImageView imgLClose, imgRClose;
        LinearLayout layLAttachment, layRAttachment;

        MyHolderView(View v) {

            txtLDate = v.findViewById(R.id.txtLDate);
            txtLMSG = v.findViewById(R.id.txtLMSG);

            txtRDate = v.findViewById(R.id.txtRDate);
            txtRMSG = v.findViewById(R.id.txtRMSG);

            txtLEmail = v.findViewById(R.id.txtLEmail);
            txtREmail = v.findViewById(R.id.txtREmail);

            layLeft = v.findViewById(R.id.layLeft);
            layRight = v.findViewById(R.id.layRight);

            imgLClose = v.findViewById(R.id.imgLClose);
            imgRClose = v.findViewById(R.id.imgRClose);

            layLAttachment = v.findViewById(R.id.layLAttachment);
            layRAttachment = v.findViewById(R.id.layRAttachment);


        }
    }
}
