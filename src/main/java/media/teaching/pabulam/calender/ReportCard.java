/*
 * Shows a student's exam results for one subject as a bar chart. onCreate sizes the chart from the
 * screen and starts SubjectAsync, which fills the subject spinner. Choosing a subject starts
 * DataAsync: it rebuilds the chart views through callFirst, fetches that subject's results in the
 * background, and turns the first result into the fixed bar held in the m fields and the rest into
 * BarArray for the horizontal list. Its onPostExecute then has createChart draw the axis. The
 * tasks and the chart share the activity's fields, so callData and callSubject cancel the previous
 * task of their kind before starting a new one.
 */
package media.teaching.pabulam.calender;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.MyImagePicker;
import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.FloatToString;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.HorizontalListView;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.VerticalTextView;

public class ReportCard extends AppCompatActivity {

	/**
	 * Key_ExamDate and Key_Markes are read from each result row and reused, with Key_BarColor and
	 * Key_BarSize, in the maps DataAsync builds for the horizontal bar list; Key_OutOfMarkes and
	 * Key_Percentage are only read from result rows.
	 */
	public final static String Key_ExamDate="ExamDate";
	public final static String Key_BarColor="BarColor";
	public final static String Key_Markes="Markes";
	public final static String Key_BarSize="BarSIZE";
	public final static String Key_OutOfMarkes="OutOfMarkes";
	public final static String Key_Percentage="Percentage";
	
	DataAsync dataAsync;
	Spinner spnSubject;

	/**
	 * Subject rows from the service, in the same order as the names in subjectArray, so one
	 * spinner position indexes both lists.
	 */
	ArrayList<HashMap<String, String>> subjectListArray = new ArrayList<HashMap<String, String>>();
	ArrayList<String> subjectArray =new ArrayList<String>();
	SubjectAsync subjectAsync;
	/**
	 * Subject sent with the next DataAsync request; only the spinner listener sets it.
	 */
	String sSubjectID="";
	
	ImageView imgIntro;
	Animation fadeoutAnimation,fadeInAnimation;
	
	/**
	 * Height in pixels that createChart gives the horizontal list: the top gap plus all label
	 * rows.
	 */
	int HVSize =0;
	
	/**
	 * Top gap, label row height and bottom gap of the chart; onCreate replaces these defaults with
	 * pixel values before any chart is drawn.
	 */
	int TGap = 50;
	int CGap = 30;
	int BGap = 10;
	
	HorizontalListView HV;
	Bar_Adapter bar_adapter;
	LinearLayout layChart;
	RelativeLayout layChart2;
	float dpHeight,dpWidth;
	float dpHeight2;

	/**
	 * Number of axis label rows; TotalSlab is the top label value and the maximum marks, and each
	 * result row's out-of marks overwrites it.
	 */
	int slab =6;
	int TotalSlab =100;
	
	public static final String Key_SubjectId="SubjectId";
	public static final String Key_SubjectName="SubjectName";
	String ExamID="";
	
	VerticalTextView txtMarks;
	TextView txtRollNumber;
	
	ProgressDialog Progress;
	
	RelativeLayout layMainLayout;
	TextView txtNoExam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_card);
		
		ImageView imgLeft = (ImageView)findViewById(R.id.imgLeft);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);


		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		txtTitle.setText("My Report Card");
		
		spnSubject = (Spinner)findViewById(R.id.spnSubject);
		
		layMainLayout = (RelativeLayout)findViewById(R.id.layMainLayout);
		txtNoExam = (TextView)findViewById(R.id.txtNoExam);
		
		dataAsync = new DataAsync();
		subjectAsync = new SubjectAsync();
		
		spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions match subjectListArray because SubjectAsync builds subjectArray from
				// it in order; setting the spinner's adapter normally reports the first item as
				// selected, so this also loads the first subject's results.
				sSubjectID = subjectListArray.get(position).get(Key_SubjectId);
				
				callData();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// Grows the first bar upward: Y scale from 0 to 1, pivoted on the view's bottom edge,
		// keeping the end state after 700 ms.
		anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 1f);
		anim.setFillAfter(true); anim.setDuration(700);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		    dpHeight = displayMetrics.heightPixels / displayMetrics.density;
		    dpWidth = displayMetrics.widthPixels / displayMetrics.density;
		    
		    // Takes 150 dp of the screen height out of the space the chart may use.
		    dpHeight = dpHeight - 150;

		    Log.e("Height", " " + dpHeight);
		    Log.e("Width", " " + dpWidth);
		    
		    TGap  = MyImagePicker.getDPToPX(getApplicationContext(), 33);//<- Top Gap
		    
		    // Row height in dp is a sixth of the usable height, and dpHeight2 is what remains
		    // after one row, about five rows, which is the height a full-marks bar gets; with 600
		    // dp usable, CGap is 100 dp and dpHeight2 is 500 dp.
		    CGap = Math.round(dpHeight / slab);
		    
		    	dpHeight2 = dpHeight-CGap;
		    	
		    // Converted to pixels only after dpHeight2 has taken the dp value.
		    CGap = MyImagePicker.getDPToPX(getApplicationContext(), CGap);
		    Log.e("Gap", " " + CGap);
		    
		    BGap = MyImagePicker.getDPToPX(getApplicationContext(), 25);//<- Botton Gap
		    
		    fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in); 
		    fadeInAnimation.setAnimationListener(animationListenerIn);

			fadeoutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			fadeoutAnimation.setAnimationListener(animationListenerOut);
		    
			// callFirst must run before any task so the chart views exist for DataAsync to fill.
			callFirst();
			callSubject();
		}
	
	/**
	 * Clears the first-bar values and replaces the chart with a fresh copy of bar_layout,
	 * rebinding every chart view field; DataAsync calls it before each load so createChart always
	 * adds its rows to a new, empty chart.
	 */
	public void callFirst(){
		

		mExamDate="";
		mBarColor="";
		mMraks="";
		mBarSize="";
		
		layMainLayout.removeAllViews();
		
		RelativeLayout relativeLayout = (RelativeLayout) View.inflate(this,R.layout.bar_layout, null);
		
		imgIntro = (ImageView)relativeLayout.findViewById(R.id.imgIntro);
		txtMarks = (VerticalTextView) relativeLayout.findViewById(R.id.txtMarks);
		txtRollNumber = (TextView) relativeLayout.findViewById(R.id.txtRollNumber);
		
		txtRollNumber.setVisibility(View.GONE);
		txtMarks.setVisibility(View.GONE);
		
		 layChart = (LinearLayout) relativeLayout.findViewById(R.id.layChart);
		 layChart2 = (RelativeLayout) relativeLayout.findViewById(R.id.layChart2);

		 HV = (HorizontalListView) relativeLayout.findViewById(R.id.HV);

		   t = (TextView) relativeLayout.findViewById(R.id.t);
		   t2 = (TextView) relativeLayout.findViewById(R.id.t2);
		   
		   lay_Buble = (LinearLayout) relativeLayout.findViewById(R.id.lay_Buble);
		   layFrizen = (LinearLayout) relativeLayout.findViewById(R.id.layFrizen);
		   
		   v = relativeLayout.findViewById(R.id.v);
		   vBG = relativeLayout.findViewById(R.id.vBG);

		   imgIntro.setVisibility(View.GONE);
		   
		   layMainLayout.addView(relativeLayout);
		   
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// A cancelled AsyncTask gets onCancelled, which dismisses its dialog, instead of
		// onPostExecute, so a task cancelled here does no further UI work.
		if(!dataAsync.isCancelled()){
			dataAsync.cancel(true);
		}
		
		if(!subjectAsync.isCancelled()){
			subjectAsync.cancel(true);
		}
		
	}
	
	/**
	 * The old task is cancelled before the new one starts so only the latest subject's results
	 * reach onPostExecute; the old task's row loop also checks isCancelled and stops early.
	 */
	public void callData() {
		if(!dataAsync.isCancelled()){
			dataAsync.cancel(true);
		}

		dataAsync = new DataAsync();
		MyAsync.callAsync(dataAsync);
	}
	
	public void callSubject() {
		if(!subjectAsync.isCancelled()){
			subjectAsync.cancel(true);
		}
				
				subjectAsync = new SubjectAsync();
				MyAsync.callAsync(subjectAsync);
	}
	
	 /**
	  * Loads one subject's results: onPreExecute resets the chart and lists on the UI thread,
	  * doInBackground calls the service and computes bar heights and colours, and onPostExecute
	  * draws the chart or shows the no-exam text.
	  */
	 private class DataAsync extends AsyncTask<Void, Void, Void> { 
		 
		 String Result ="";
		 ProgressDialog pd1;
		 // Each task fills lists of its own, so a cancelled one that is still running cannot add
		 // its rows to the next subject's.
		 ArrayList<HashMap<String, String>> dataArray, BarArray;
	        @Override
	        protected void onCancelled() {
	            MyAsync.dismiss(pd1);
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();	       
	       
	            pd1 = new ProgressDialog(ReportCard.this); 
	            pd1.setMessage("Please Wait...");
	            pd1.setCancelable(true);
	            pd1.setCanceledOnTouchOutside(false);
	            pd1.show();	                   
	            
	            callFirst();

	            dataArray=new ArrayList<HashMap<String, String>>();
	            BarArray=new ArrayList<HashMap<String, String>>();
	        }
	 
	        @Override
	        protected Void doInBackground(Void... params) { 
	        	try{
	        		List<Object> lisstData=new ArrayList<Object>();
	        		
	        		lisstData.add(OB.SetData("StudentId",MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
	        		lisstData.add(OB.SetData("SubjectId",sSubjectID));
	        		
	        		Log.e("Result Para", "-"+lisstData.toString());
	    			// If this call or the parse below throws, the catch leaves dataArray as the
	    			// empty list from onPreExecute, and onPostExecute shows the no-exam text.
	    			Result=GetDataFromSVC.GetData("ED", lisstData.toString(),"storeA_9Results");	  
	    			
	    			Log.e("Result Result", "-"+Result);
	    			
	    			dataArray=GetJsonData.getData(Result, "ECOUNT");
	    			
	    			for(int i=0;i<dataArray.size() && !isCancelled();i++){
						HashMap<String, String> map = dataArray.get(i);
						
													
						// A parse failure here jumps to the catch below. BarArray then holds only
						// the rows before it, while dataArray keeps them all; a failure on the
						// first row leaves mBarSize empty, which shows the no-exam text.
						Float nMarks = Float.parseFloat(map.get(Key_Markes));
						String sMarks = "";
						
						// Shared with createChart, so the axis uses the out-of marks of the last
						// row parsed.
						TotalSlab = Integer.parseInt(map.get(Key_OutOfMarkes));
						
						String dDate = ConvertDate.yyTOdd3(map.get(Key_ExamDate));
						
						Float nPercentage = Float.parseFloat(map.get(Key_Percentage));
						String sBarColor = "1";
												
						
						// Colour codes for getMyColor: up to 49 percent gives 1, above that up to
						// 69 gives 2, otherwise 3; so 49.5 gives 2 and 69.5 gives 3.
						if(nPercentage<=49.0f){
							sBarColor = "1";
						}
						else if(nPercentage<=69.0f){
							sBarColor = "2";
						}
						else{
							sBarColor = "3";
						}
						
						sMarks = "" + FloatToString.GetData(nMarks);
												
						float num = nMarks;
						float den = dpHeight2;
						
						// bar height in dp, scaled to the chart height by the maximum marks
						float nRatio = den/TotalSlab*num;
						
						// The first row becomes the fixed bar drawn in onPostExecute; later rows
						// go to BarArray for the scrolling list.
						if(i==0){
							mExamDate = dDate;
							mBarColor = sBarColor;
							mMraks = sMarks;
							
							// With dpHeight2 at 500 dp, out-of marks of 100 and 75 marks, nRatio
							// is 375 dp, which is rounded and then converted to pixels.
							int mmBarSize = MyImagePicker.getDPToPX(getApplicationContext(), Math.round(Float.valueOf(nRatio)));
							
							mBarSize = mmBarSize+"";
						}
						else{
							HashMap<String, String> m = new HashMap<String, String>();
							
							m.put(Key_ExamDate, dDate);
							m.put(Key_BarColor, sBarColor);
							m.put(Key_Markes, sMarks);
							
							int mmBarSize = MyImagePicker.getDPToPX(getApplicationContext(), Math.round(Float.valueOf(nRatio)));
							
							m.put(Key_BarSize, mmBarSize+"");
							
							BarArray.add(m);
						}
					}
	        		
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	            return null;
	        }
	 
	        @Override
	        protected void onPostExecute(Void result) { 
	        	try{
	        	if (pd1.isShowing()) {
	  	    	  pd1.dismiss();
	  	    	}
	        	} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	        	
	        	// An empty mBarSize means the first row never finished parsing, so nothing is
	        	// drawn.
	        	if(dataArray.size()>0 && !mBarSize.equals("")){
	        		layMainLayout.setVisibility(View.VISIBLE);
	        		txtNoExam.setVisibility(View.GONE);
	        		
	        		createChart(TGap,CGap,BGap);
	        		
	        		Animation animationSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
		                    R.anim.slide_up);
	        		
	        		int ImgSize = MyImagePicker.getDPToPX(getApplicationContext(), 10);
	        		
	        		int nWidht = MyImagePicker.getDPToPX(getApplicationContext(), 30);
	        		
	        		int nTextSize = MyImagePicker.getDPToPX(getApplicationContext(), 40);
	        		
	        		
	        		t.setText(mExamDate);
	        		t2.setText(mMraks);
	        		
	        		// doInBackground stored the first bar's height in pixels and its colour code
	        		// as strings.
	        		int nHeight = Integer.parseInt(mBarSize);
	        		int nColor = Integer.parseInt(mBarColor);
	        		
	        		// The fixed bar is 30 dp wide with 10 dp margins on each side.
	        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(nWidht, nHeight);
		              params.setMargins(ImgSize,0, ImgSize, 0);        
		              v.setLayoutParams(params);
		              int clr = getMyColor(nColor);
		              v.setBackgroundColor(clr);
		              
		              layFrizen.setVisibility(View.VISIBLE);
		              v.startAnimation(anim);
		              
		              lay_Buble.startAnimation(animationSlideUp);
	        		
	        		
	        		// BarArray holds every row after the first.
	        		bar_adapter = new Bar_Adapter(ReportCard.this, BarArray,false,false);
					bar_adapter.notifyDataSetChanged();
		
					HV.setAdapter(bar_adapter);
	        		
	        		txtMarks.setVisibility(View.VISIBLE);
	        		txtRollNumber.setVisibility(View.VISIBLE);
	        		
	        		// Stays INVISIBLE until the fade-in's start listener shows it; the listeners
	        		// then fade it out again.
	        		imgIntro.setVisibility(View.INVISIBLE);  
	        		imgIntro.startAnimation(fadeInAnimation);
	        	}
	        	else{
	        		layMainLayout.setVisibility(View.GONE);
	        		txtNoExam.setVisibility(View.VISIBLE);
	        	}
	        }
	    }
	 
	 /**
	  * Loads the student's subjects and fills the spinner; onPreExecute replaces both lists so
	  * entries from a previous run are dropped.
	  */
	 private class SubjectAsync extends AsyncTask<Void, Void, Void> { 
		 
		 String Result ="";
		 ProgressDialog pd;
	        @Override
	        protected void onCancelled() {
	            MyAsync.dismiss(pd);
	        }

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();	       
	       
	            pd = new ProgressDialog(ReportCard.this); 
	            pd.setMessage("Please Wait...");
	            pd.setCancelable(true);
	            pd.setCanceledOnTouchOutside(false);
	            pd.show();	                   

	            subjectListArray=new ArrayList<HashMap<String, String>>();
	            subjectArray=new ArrayList<String>();
	        }
	 
	        @Override
	        protected Void doInBackground(Void... params) { 
	        	try{
	        		List<Object> lisstData=new ArrayList<Object>();
	        		
	        		lisstData.add(OB.SetData("StudentId",MySession.getLoginResultKey(getApplicationContext(), "StudentId")));
	        		
	    			Log.e("Subject Para", "-"+lisstData.toString());
	    			Result=GetDataFromSVC.GetData("ED", lisstData.toString(),"storeA_GetSubject");	  
	    			
	    			Log.e("Subject Result", "-"+Result);
	    			
	    			subjectListArray = GetJsonData.getData(Result, "ECOUNT");
	    			
	    			for(int i=0;i<subjectListArray.size();i++){
						HashMap<String, String> map = subjectListArray.get(i);
											
						// Names are added in row order, keeping spinner positions aligned with
						// subjectListArray.
						subjectArray.add(map.get(Key_SubjectName)); 
					}
	  
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	            return null;
	        }
	 
	        @Override
	        protected void onPostExecute(Void result) { 
	        	try{
		        	if (pd.isShowing()) {
		  	    	  pd.dismiss();
		  	    	}
		        	} catch (Exception e) {
		    			e.printStackTrace();
		    		}
	        	
	        	// Built even when the request failed, which leaves an empty spinner and loads no
	        	// results.
	        	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ReportCard.this, R.layout.spinner_text, subjectArray);
	            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	            spnSubject.setAdapter(dataAdapter);
	        }
	    }
	 
	 /**
	  * Draws the y-axis into layChart from the top down: a top spacer, slab label rows each
	  * holding a label, a tick and an axis segment, then a bottom spacer, plus a baseline in
	  * layChart2. The summed heights become the horizontal list's height so its bars line up with
	  * the labels.
	  */
	 public void createChart(int nTOPGAP,int nCharHGap,int BGap){
			
			LinearLayout layOut = new LinearLayout(this);
		   	LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(nTOPGAP));
		   	layOut.setGravity(Gravity.LEFT);
		   	layOut.setOrientation(LinearLayout.HORIZONTAL);
		   	layOut.setLayoutParams(layParams);  	
		   	
		   	layChart.addView(layOut);
		   	
		   	// HVSize sums every row added below; with a top gap of 100 px and rows of 120 px it
		   	// ends at 100 + 5 × 120 + 60 = 760, and integer halving turns a 121 px row into 60.
		   	HVSize = nTOPGAP;
		   	
		   	int step = slab-1;
		   	int nSlabValue = TotalSlab;
		   	// Each label is its row's share of TotalSlab, rounded down: 100 gives 100, 80, 60, 40,
		   	// 20, 0 and 33 gives 33, 26, 19, 13, 6, 0.
		   		
			for(int i=step;i>=0;i--){
				
				LinearLayout layLeft = new LinearLayout(this);
				
				// The zero row is half a row tall and bottom-aligned, unlike the centred rows
				// above it.
				if(i==0){
					LinearLayout.LayoutParams layParams_Bar = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT),(nCharHGap/2));
					layLeft.setLayoutParams(layParams_Bar); 
					
					layLeft.setGravity(Gravity.BOTTOM);
					layLeft.setOrientation(LinearLayout.HORIZONTAL);
					
					HVSize +=(nCharHGap/2);
				}
				else{
					LinearLayout.LayoutParams layParams_Bar = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT),(nCharHGap));
					layLeft.setLayoutParams(layParams_Bar); 
					
					layLeft.setGravity(Gravity.CENTER);
					layLeft.setOrientation(LinearLayout.HORIZONTAL);
					
					HVSize +=nCharHGap;
				}
				
				TextView txt1 = new TextView(this);
		     	LinearLayout.LayoutParams layTxt1 = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT),(LinearLayout.LayoutParams.WRAP_CONTENT));
		     	txt1.setLayoutParams(layTxt1);
		     	
		     	// A zero value is shown as a blank label.
		     	if(nSlabValue==0)
		     		txt1.setText("");
		     	else
		     		txt1.setText(nSlabValue+"");
		     	
		     	// Computes the label for the next row down, since the current one is already set.
		     	nSlabValue=TotalSlab*(i-1)/step;
		     	
		     	txt1.setTextSize(14);
		     	txt1.setTextColor(getResources().getColor(R.color.clr_Black));
		     	
		     	
		     	View v1 = new View(this);
		    	LinearLayout.LayoutParams layV1 = new LinearLayout.LayoutParams(MyImagePicker.getDPToPX(getApplicationContext(), 10),(MyImagePicker.getDPToPX(getApplicationContext(), 1)));
		    	layV1.setMargins(5, 0, 0, 0);
		    	v1.setLayoutParams(layV1);
		    	
		    	// The zero row's tick keeps no colour; the baseline v2 marks that level instead.
		    	if(i==0){
		    		
		    	}
		    	else{
		    		v1.setBackgroundColor(getResources().getColor(R.color.clr_Black));	
		    	}
		    
		    	
		    	View vLine = new View(this);
		    	LinearLayout.LayoutParams layvLine = new LinearLayout.LayoutParams(MyImagePicker.getDPToPX(getApplicationContext(), 1),(LinearLayout.LayoutParams.MATCH_PARENT));
		    	
		    	vLine.setLayoutParams(layvLine);
		    	vLine.setBackgroundColor(getResources().getColor(R.color.clr_Black));
		    	
				layLeft.addView(txt1);
				layLeft.addView(v1);
				layLeft.addView(vLine);
				
			   	layChart.addView(layLeft);
				
			}
			
			LinearLayout lay_BtmGap = new LinearLayout(this);
			LinearLayout.LayoutParams layParamsBtmGap = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT),(BGap));
			lay_BtmGap.setLayoutParams(layParamsBtmGap);  	
			   	
			layChart.addView(lay_BtmGap);

		    	
		    	
		    	View v2 = new View(this);
		    	RelativeLayout.LayoutParams layV2 = new RelativeLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(MyImagePicker.getDPToPX(getApplicationContext(), 1)));
		    	// The baseline sits BGap above the bottom of layChart2, matching the bottom spacer
		    	// added to layChart.
		    	layV2.setMargins(0, 0, 0, BGap);
		    
		    	layV2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    	v2.setLayoutParams(layV2);
		    	v2.setBackgroundColor(getResources().getColor(R.color.clr_Black));
		    	
		    	layChart2.addView(v2);
		    	
		    	LinearLayout.LayoutParams layParams2 = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT),(HVSize));
		    	HV.setLayoutParams(layParams2);
			
		}

	 public View v,vBG;
	 
	 /**
	  * Any code other than 1 or 2 falls through to green.
	  */
	 public int getMyColor(int clr){
		 
		 int nColro;
		 // 1- Red  2-Orenge  3-Green
		 if(clr==1){
			 nColro = getResources().getColor(R.color.clr_p_Red);
		 }
		 else if(clr==2){
			 nColro = getResources().getColor(R.color.clr_p_Orande);
		 }
		 else{
			 nColro = getResources().getColor(R.color.clr_p_Green);
		 }
		 
		
		 return nColro;
	 }
	 
	 public LinearLayout layFrizen;
	 public TextView t, t2;
	 public LinearLayout lay_Buble;
		public Animation anim;
		
		/**
		 * Values of the first result row for the fixed bar; callFirst clears them and DataAsync
		 * fills them in doInBackground.
		 */
		String mExamDate="",mBarSize="",mMraks="",mBarColor="";
		
		/**
		 * Shows imgIntro when its fade-in starts and starts the fade-out one second after the
		 * fade-in ends.
		 */
		Animation.AnimationListener animationListenerIn = new Animation.AnimationListener() {
			    
			    @Override
		        public void onAnimationStart(Animation animation) {
		        	imgIntro.setVisibility(View.VISIBLE);
		        }
			    
		        @Override
		        public void onAnimationRepeat(Animation animation) {
		            
		        }
		        @Override
		        public void onAnimationEnd(final Animation arg0) {
		        	 // The Handler is created on the UI thread, where animation callbacks run, so
		        	 // the delayed fade-out also runs there; the extra thread only posts it.
		        	 final Handler threadHandler = new Handler();
					   new Thread() {
					   public void run() {
						threadHandler.postDelayed(new Runnable(){//delaytime

						public void run() {
							imgIntro.startAnimation(fadeoutAnimation);
						}
					}, 1000);
					}
					}.start();      	
					
				}
		    };
			
		    Animation.AnimationListener animationListenerOut = new Animation.AnimationListener() {
			    
			    @Override
		        public void onAnimationStart(Animation animation) {
		        	 
		        }
			    
		        @Override
		        public void onAnimationRepeat(Animation animation) {
		            
		        }
		        @Override
		        public void onAnimationEnd(final Animation arg0) {	           
		        	// Hides imgIntro once the fade-out finishes.
		        	imgIntro.setVisibility(View.GONE);					
				}
		    };
		    
}
