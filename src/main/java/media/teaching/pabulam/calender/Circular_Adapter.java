/*
 * Binds notice maps to cards in a list where at most one card is expanded at a time.
 * CurrrentShowing holds the expanded position as a string, or "" for none. getView applies the
 * collapsed or expanded line limits from it and records each row's text views in ListTextView. The
 * text-area and read-more click listeners toggle CurrrentShowing, collapse the recorded rows and
 * ask the host My_Circular to refresh through NotifyChange. Cover images load through Picasso, the
 * attachment icon queues a DownloadManager request, and a cover-image click is passed to
 * My_Circular.ClickImage with the row position.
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

public class Circular_Adapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater=null;
    /**
     * Compared with position+"", so "3" means row 3 is expanded.
     */
    String CurrrentShowing="";
    /**
     * Made by each constructor for its own adapter. It keeps each position's text views so one
     * click can collapse every row.
     */
    public List<HashMap<String,TextView>> ListTextView;
    public Circular_Adapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        ListTextView=new ArrayList<>();
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * There is no view holder, so each bind repeats every findViewById. Each bind also sets new
     * listeners on the reused view, and they capture this bind's position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.circular_adapter, null);

        final TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
        final TextView txtReadMore = (TextView)  vi.findViewById(R.id.txtReadMore);
        final TextView txtDetails = (TextView) vi.findViewById(R.id.txtDetails);
        final TextView txtWeek= (TextView) vi.findViewById(R.id.txtWeek);
        final TextView txtDay= (TextView) vi.findViewById(R.id.txtDay);
        final TextView txtMonth= (TextView) vi.findViewById(R.id.txtMonth);
        final TextView txtPostDate= (TextView) vi.findViewById(R.id.txtPostDate);
        final TextView txtPostDateText= (TextView) vi.findViewById(R.id.txtPostDateText);
        final ImageView img=(ImageView) vi.findViewById(R.id.img);
        final ImageView imgDownload=(ImageView) vi.findViewById(R.id.imgDownload);
        LinearLayout layReadMore=(LinearLayout) vi.findViewById(R.id.layReadMore);
        LinearLayout layTitle=(LinearLayout) vi.findViewById(R.id.layTitle);
        RelativeLayout layText=(RelativeLayout) vi.findViewById(R.id.layText);


        HashMap<String, String> notice = data.get(position);
        // The +"" turns a missing key into the text "null", which the checks below treat the same
        // as an empty value. For example, a map without CoverImage hides the image.
        String CoverImage=notice.get("CoverImage")+"";
        final String Attechment=notice.get("Attechment")+"";
        String MyPath="";
        if(CoverImage.equals("")||CoverImage.equals("null")) {
            img.setVisibility(View.GONE);
        }
        else {
            img.setVisibility(View.VISIBLE);
            // The stored path is appended to a fixed host prefix, and spaces become %20. For
            // example, "/img/a b.jpg" becomes prefix + "/img/a%20b.jpg".
            MyPath="http://portal.example"+CoverImage;
            String newImage=MyPath.replaceAll(" ", "%20");
            // Shows temp_image while loading and on failure. fit with centerCrop sizes the picture
            // to the ImageView's bounds, rounded by RoundedTransformation.
            Picasso.get()
                    .load(newImage)
                    .centerCrop()
                    .placeholder(R.drawable.temp_image)
                    .error(R.drawable.temp_image)
                    .transform(new RoundedTransformation(10, 0))
                    .fit()
                    .into(img);
        }
        if(Attechment.equals("")||Attechment.equals("null")) {
            imgDownload.setVisibility(View.GONE);
        }
        else
        {
            imgDownload.setVisibility(View.VISIBLE);

        }
        String NoticeID="";
        // Stops at the first entry whose "Value" equals this position as a string. NoticeID ends
        // with that entry's value, or with the last entry's value if none matches.
        for(int i=0;i<My_Circular.TempNoticeArray.size();i++)
        {
            HashMap<String, String> temp = My_Circular.TempNoticeArray.get(i);
            NoticeID=temp.get("Value")+"";
            if(NoticeID.equals(position+""))
            {

                break;
            }

        }
        // Both branches run on every bind so a recycled row never keeps the limits of its last
        // item. Tag "1" marks collapsed and "2" expanded. With CurrrentShowing "3", row 3 gets 100
        // detail lines and 50 title lines, and all others get 2.
        if(!CurrrentShowing.equals((position+"")))
        {
            txtDetails.setMaxLines(2);
            txtDetails.setTag("1");
            setReadText(txtReadMore,true);
            txtTitle.setMaxLines(2);
        }
        else {
            txtDetails.setMaxLines(100);
            txtDetails.setTag("2");
            txtTitle.setMaxLines(50);
            setReadText(txtReadMore,false);
        }

        HashMap<String, TextView> temp = new HashMap<String, TextView>();
        temp.put("D", txtDetails);
        temp.put("T", txtTitle);
        temp.put("R", txtReadMore);
        // Replaces the entry at position when the list already reaches it; otherwise the new entry
        // is appended at the end. For example, with size 2 and position 5, it lands at index 2.
        if(ListTextView.size()-1>=position)
        {
            ListTextView.set(position,temp);
        }
        else
            ListTextView.add(temp);


        // There are three cases. With none expanded, this row expands without NotifyChange. With
        // this row expanded, it collapses and CurrrentShowing is cleared. With another row
        // expanded, every recorded row collapses, then this one expands. The last two cases call
        // NotifyChange so getView reapplies the limits.
        layText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CurrrentShowing.equals(""))
                {
                    CurrrentShowing=position+"";
                    txtDetails.setMaxLines(100);
                    txtDetails.setTag("2");
                    txtTitle.setMaxLines(50);
                    setReadText(txtReadMore,false);
                }
                else {
                    if(CurrrentShowing.equals(position+""))
                    {

                        txtDetails.setMaxLines(2);
                        txtDetails.setTag("1");
                        setReadText(txtReadMore,true);
                        txtTitle.setMaxLines(2);
                        CurrrentShowing="";
                    }
                    else {
                        CurrrentShowing=position+"";
                        // All recorded rows are collapsed because the previously expanded row's
                        // views may be at any index. This row is expanded after the loop so the
                        // loop doesn't undo it.
                        for(int i=0;i<ListTextView.size();i++)
                        {
                            Log.e("For m ", "-"+i+"");

                            TextView TempDetails=ListTextView.get(i).get("D");
                            TextView TempTitle=ListTextView.get(i).get("T");
                            TextView TempLoadMore=ListTextView.get(i).get("R");

                            TempDetails.setMaxLines(2);
                            TempDetails.setTag("1");
                            TempTitle.setMaxLines(2);
                            setReadText(TempLoadMore,true);
                        }

                        txtDetails.setMaxLines(100);
                        txtDetails.setTag("2");
                        txtTitle.setMaxLines(50);
                        setReadText(txtReadMore,false);
                    }
                    // The activity must be a My_Circular or this cast throws. The first expansion
                    // from the empty state returns before this call.
                    My_Circular Act = (My_Circular) activity;
                    Act.NotifyChange();
                }



            }
        });


        // Repeats the layText logic step for step, so a change to one listener must be made in
        // both.
        layReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CurrrentShowing.equals(""))
                {
                    CurrrentShowing=position+"";
                    txtDetails.setMaxLines(100);
                    txtDetails.setTag("2");
                    txtTitle.setMaxLines(50);
                    setReadText(txtReadMore,false);
                }
                else {
                    if(CurrrentShowing.equals(position+""))
                    {

                        txtDetails.setMaxLines(2);
                        txtDetails.setTag("1");
                        setReadText(txtReadMore,true);
                        txtTitle.setMaxLines(2);
                        CurrrentShowing="";
                    }
                    else {
                        CurrrentShowing=position+"";
                        for(int i=0;i<ListTextView.size();i++)
                        {
                            Log.e("For m ", "-"+i+"");

                            TextView TempDetails=ListTextView.get(i).get("D");
                            TextView TempTitle=ListTextView.get(i).get("T");
                            TextView TempLoadMore=ListTextView.get(i).get("R");

                            TempDetails.setMaxLines(2);
                            TempDetails.setTag("1");
                            TempTitle.setMaxLines(2);
                            setReadText(TempLoadMore,true);
                        }

                        txtDetails.setMaxLines(100);
                        txtDetails.setTag("2");
                        txtTitle.setMaxLines(50);
                        setReadText(txtReadMore,false);
                    }
                    My_Circular Act = (My_Circular) activity;
                    Act.NotifyChange();
                }



            }
        });


        // The ""+ prefix shows a missing header, notice or date as the text "null".
        String Title=""+notice.get("NoticeHeader");

        String Details=""+notice.get("Notice");
        String NoticePostDate=""+notice.get("PostDate");
        // The read-more bar appears only for 60 or more characters; 59 hides it, though a click on
        // the text area still toggles the card.
        if(Details.length()>=60)
        {
            layReadMore.setVisibility(View.VISIBLE);
        }
        else
            layReadMore.setVisibility(View.GONE);

        txtTitle.setText(Title);
        txtTitle.setTextSize(16);
        txtDetails.setText(Details);
        txtDetails.setTextSize(14);
        txtDay.setText(notice.get("NoticeDay"));
        txtDay.setTextSize(14);
        txtPostDate.setText(NoticePostDate);
        txtPostDate.setTextSize(14);
        txtPostDateText.setText("Post Date: ");
        txtPostDateText.setTextSize(14);
        txtWeek.setText(notice.get("NoticeWeek"));
        txtWeek.setTextSize(14);
        txtMonth.setText(notice.get("NoticeMonth"));
        txtMonth.setTextSize(14);


        // Also requires the hosting activity to be a My_Circular.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                My_Circular Act = (My_Circular) activity;
                Act.ClickImage(position);



            }
        });
        // Builds the same prefix-plus-path URL with %20 for spaces, queues it with a visible
        // progress notification, then shows a toast. The icon is visible only when Attechment is
        // neither "" nor "null".
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newImage="http://portal.example"+Attechment;
                String newImage1=newImage.replaceAll(" ", "%20");
                Log.e("Download","My: "+newImage1);
                 DownloadManager downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(newImage1);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                downloadmanager.enqueue(request);
                ToastMsg.mToastMsg(activity,"Downloading Start...",1);
            }
        });


        return vi;
    }
    /**
     * true sets "Read More" and false sets "Show Less"; the text size is set back to 16 on every
     * call.
     */
    public void setReadText(TextView txtReadMore,boolean Show)
    {   if(Show)
                txtReadMore.setText("Read More");
            else
                txtReadMore.setText("Show Less");

        txtReadMore.setTextSize(16);
    }

}
