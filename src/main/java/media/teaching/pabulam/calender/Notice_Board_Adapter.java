/*
 * Binds each notice map from the list to a row that shows its title, details, date parts, an
 * optional cover image and an optional download button. At most one row is expanded at a time:
 * `CurrrentShowing` holds that row's position as a string. Clicking the text area or the read-more
 * area updates this state, and `ListTextView` lets a click collapse every row it has recorded. In
 * two of the three click cases the handler then calls `NotifyChange` on the hosting `NoticeBoard`,
 * and `getView` redraws each row from `CurrrentShowing`. Cover clicks go to the activity's
 * `ClickImage`, and attachment clicks queue a `DownloadManager` request.
 */
package media.teaching.pabulam.calender;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.RoundedTransformation;
import media.teaching.pabulam.utils.ToastMsg;

public class Notice_Board_Adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Position of the expanded row as a decimal string, or "" when none is expanded. It is shared
     * by every row's click listeners in this adapter, so a click on one row changes how every
     * other row is redrawn.
     */
    String CurrrentShowing = "" ;
    /**
     * One entry per bound position, holding its details ("D"), title ("T") and read-more label
     * ("R") views. Click handlers walk this list to collapse every row. Each adapter has its
     * own.
     */
    public List<HashMap<String, TextView>> ListTextView ;
    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list appear
     * after the adapter is notified.
     */
    public Notice_Board_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        ListTextView = new ArrayList<HashMap<String, TextView>>();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the notice map, so callers must index `data`
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the line limits and labels of whatever position it showed before,
        // which is why the expand state below is set on every call.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.notic_board_adapter, null);

        TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
        final TextView txtReadMore = (TextView) vi.findViewById(R.id.txtReadMore);
        final TextView txtDetails = (TextView) vi.findViewById(R.id.txtDetails);
        TextView txtWeek = (TextView) vi.findViewById(R.id.txtWeek);
        TextView txtDay = (TextView) vi.findViewById(R.id.txtDay);
        TextView txtMonth = (TextView) vi.findViewById(R.id.txtMonth);
        TextView txtPostDate = (TextView) vi.findViewById(R.id.txtPostDate);
        TextView txtPostDateText = (TextView) vi.findViewById(R.id.txtPostDateText);
        ImageView imgCover = (ImageView)vi.findViewById(R.id.img);
        ImageView imgDownload = (ImageView)vi.findViewById(R.id.imgDownload);
        final LinearLayout layReadMore = (LinearLayout)vi.findViewById(R.id.layReadMore);
        LinearLayout layTitle = (LinearLayout)vi.findViewById(R.id.layTitle);
        RelativeLayout layText = (RelativeLayout)vi.findViewById(R.id.layText);

        HashMap<String, String> notice = data.get(position);

        // Appending "" turns a missing key into the text "null", which is why the checks below
        // test for both "" and "null".
        String CoverImgae = notice.get("CoverImage") + "";
        final String Attchment = notice.get("Attechment") + "";

        if (CoverImgae.equals("") ||CoverImgae.equals("null")){
            imgCover.setVisibility(View.GONE);
        }else {
            imgCover.setVisibility(View.VISIBLE);
            String ImgUrl = "http://school.example" + CoverImgae;
            // Only spaces are encoded before loading, e.g. "/img/a b.jpg" becomes
            // "/img/a%20b.jpg".
            ImgUrl = ImgUrl.replaceAll(" ","%20");
            Picasso.get().load(ImgUrl)
                    .centerCrop().placeholder(R.drawable.temp_image)
                    .error(R.drawable.temp_image)
                    .transform( new RoundedTransformation(10,0) )
                    .fit().into(imgCover);
        }

        if (Attchment.equals("") ||Attchment.equals("null")){
            imgDownload.setVisibility(View.GONE);
        }else{
            imgDownload.setVisibility(View.VISIBLE);
        }
        for (int k = 0; k < NoticeBoard.TempNoticeArray.size(); k++){
            String PositionVal = NoticeBoard.TempNoticeArray.get(k).get("Value")+"";
            if (PositionVal.equals(position+"")){
                break;
            }
        }

            // Restores expand state from `CurrrentShowing`, not from the recycled view. For
            // example, if `CurrrentShowing` is "3", position 3 gets 100 detail lines and "Show
            // Less", and every other position gets 2 lines and "Read More".
            if (!CurrrentShowing.equals(position+"")){
                txtDetails.setMaxLines(2);
                txtDetails.setTag("1");
                setReadText(txtReadMore,true);
                txtTitle.setMaxLines(2);

            }else{
                txtDetails.setMaxLines(100);
                txtDetails.setTag("2");
                txtTitle.setMaxLines(50);
                setReadText(txtReadMore,false);
            }
            HashMap<String,TextView> MyTextView = new HashMap<>();
            MyTextView.put("D",txtDetails);
            MyTextView.put("T",txtTitle);
            MyTextView.put("R",txtReadMore);
        // Replaces the entry at this position if one exists and appends otherwise. With size 3,
        // position 2 overwrites index 2 and position 3 appends as index 3.
        if (ListTextView.size()-1 >= position){
            ListTextView.set(position,MyTextView);
        }else {
            ListTextView.add(MyTextView);
        }


        // Three cases. If nothing is expanded, this row expands and no refresh is requested. If
        // this row is the one expanded, it collapses and `CurrrentShowing` goes back to "". If
        // another row is expanded, every recorded row collapses, this row expands, and the list
        // refresh runs.
        layText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurrrentShowing.equals("")){
                    CurrrentShowing = position+"";
                    txtDetails.setMaxLines(100);
                    txtDetails.setTag("2");
                    txtTitle.setMaxLines(50);
                    setReadText(txtReadMore,false);
                }else{
                    if (CurrrentShowing.equals(position+"")){
                        txtDetails.setMaxLines(2);
                        txtDetails.setTag("1");
                        setReadText(txtReadMore,true);
                        txtTitle.setMaxLines(2);
                        CurrrentShowing = "";
                    }else{
                        CurrrentShowing = position+"";
                        // Collapses through the stored view maps instead of by position, because
                        // the expanded row may be off screen or its views may now be reused for
                        // another position.
                        for (int m = 0; m < ListTextView.size(); m++){
                            Log.e("For m ","-"+m);
                            TextView  D = ListTextView.get(m).get("D");
                            TextView  T = ListTextView.get(m).get("T");
                            TextView  R = ListTextView.get(m).get("R");
                            D.setMaxLines(2);
                            D.setTag("1");
                            T.setMaxLines(2);
                            setReadText(R,true);

                        }
                        txtDetails.setMaxLines(100);
                        txtDetails.setTag("2");
                        txtTitle.setMaxLines(50);
                        setReadText(txtReadMore,false);
                    }
                    ((NoticeBoard)activity).NotifyChange();
                }
            }
        });
        // Same toggle as the text-area listener, so tapping the read-more label and tapping the
        // text behave the same way.
        layReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurrrentShowing.equals("")){
                    CurrrentShowing = position+"";
                    txtDetails.setMaxLines(100);
                    txtDetails.setTag("2");
                    txtTitle.setMaxLines(50);
                    setReadText(txtReadMore,false);
                }else{
                    if (CurrrentShowing.equals(position+"")){
                        txtDetails.setMaxLines(2);
                        txtDetails.setTag("1");
                        setReadText(txtReadMore,true);
                        txtTitle.setMaxLines(2);
                        CurrrentShowing = "";
                    }else{
                        CurrrentShowing = position+"";
                        for (int m = 0; m < ListTextView.size(); m++){
                            Log.e("For m ","-"+m);
                            TextView  D = ListTextView.get(m).get("D");
                            TextView  T = ListTextView.get(m).get("T");
                            TextView  R = ListTextView.get(m).get("R");
                            D.setMaxLines(2);
                            D.setTag("1");
                            T.setMaxLines(2);
                            setReadText(R,true);

                        }
                        txtDetails.setMaxLines(100);
                        txtDetails.setTag("2");
                        txtTitle.setMaxLines(50);
                        setReadText(txtReadMore,false);
                    }
                    ((NoticeBoard)activity).NotifyChange();
                }
            }
        });


        String Title = notice.get("NoticeHeader") + "";
        String Desp = notice.get("Notice") + "";
        String PostDate =  notice.get("PostDate") + "";
        // The read-more control appears only when the description has at least 60 characters. A
        // 59-character notice hides it, although tapping the text area still toggles expansion.
        if (Desp.length() >= 60){
            layReadMore.setVisibility(View.VISIBLE);
        }else{
            layReadMore.setVisibility(View.GONE);
        }
        txtTitle.setText(Title);
        txtTitle.setTextSize(16);
        txtDetails.setText(Desp);
        txtDetails.setTextSize(14);
        txtDay.setText(notice.get("NoticeDay"));
        txtDay.setTextSize(14);
        txtPostDate.setText(PostDate);
        txtPostDate.setTextSize(14);
        txtPostDateText.setText("Post Date: ");
        txtPostDateText.setTextSize(14);
        txtWeek.setText(notice.get("NoticeWeek"));
        txtWeek.setTextSize(14);
        txtMonth.setText(notice.get("NoticeMonth"));
        txtMonth.setTextSize(14);




        // Hands the row position to the activity. The activity decides what viewing the cover
        // means.
        imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NoticeBoard)activity).ClickImage(position);
            }
        });

        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attachment path is appended to the fixed host and its spaces are encoded the
                // same way as for the cover image. The request keeps a notification visible during
                // the download and after it completes, and a toast confirms that the download was
                // queued.
                String downloadUrl = "http://school.example" + Attchment;
                downloadUrl = downloadUrl.replaceAll(" ","%20");
                Log.e("Download","My: "+downloadUrl);
                DownloadManager downloadmanager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri url1 = Uri.parse(downloadUrl);
                DownloadManager.Request request = new DownloadManager.Request(url1);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadmanager.enqueue(request);
                ToastMsg.mToastMsg(activity,"Downloading Start...",1);
            }
        });

        return vi;
    }

    /**
     * `true` sets "Read More" for a collapsed row and `false` sets "Show Less" for an expanded
     * one. Both also reset the size to 16, since recycled labels may carry older settings.
     */
    public void setReadText(TextView textView,boolean isRead){
        if (isRead){
            textView.setText("Read More");
        }else{
            textView.setText("Show Less");
        }
        textView.setTextSize(16);
    }

}
