/*
 * Shows and edits a student's profile: it loads the profile row from the remote service using the
 * session's student id, fills the text fields and spinners, and sends the edited values back. The
 * DataAsync, UploadImageAsync and UploadAsync tasks share the activity's fields. Load results,
 * spinner listeners, the date picker and the image upload all write fields that
 * UploadAsync.onPreExecute reads when it builds the update request. A picked photo is shrunk,
 * Base64-encoded and uploaded first, and a successful upload chains a profile update so the
 * returned path goes out as ImagePath. The update button is refused while an image upload runs.
 */
package media.teaching.pabulam.calender;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.utils.Base64;
import media.teaching.pabulam.utils.OB;
import media.teaching.pabulam.utils.ConvertDate;
import media.teaching.pabulam.utils.DownloadImage;
import media.teaching.pabulam.utils.GetDataFromSVC;
import media.teaching.pabulam.utils.GetJsonData;
import media.teaching.pabulam.utils.MyAsync;
import media.teaching.pabulam.utils.MySession;
import media.teaching.pabulam.utils.StoreImageFromBitmap;
import media.teaching.pabulam.utils.ToastMsg;
import media.teaching.pabulam.utils.URLString;

public class Profile extends AppCompatActivity {

	TextView txtSName, txtFatherName, txtAdd, txtHeight, txtWeight , txtOcupation ,txtBloodGroup;
	TextView edName, edFatherName;
	ImageView imgCover,imgChange;

	EditText edAdd, edHeight, edWeight;

	Spinner sp, spBloodGroup, spGender;
	LinearLayout layBirthDate,  layUpdate;

	TextView txtSelectBirthDate, txtBirthDate, txtGender, txtUpadate;

	EditText edBirthDate;

	private Calendar calendar;
	private int year, month, day;
	/**
	 * Index 0 is a prompt and maps to an empty Gender; indices 1 and 2 match the case-insensitive
	 * "male" and "female" checks used when restoring the loaded value.
	 */
	String[] GenderArray = { "Choose Gender", "Male", "Female" };

	/**
	 * These hold the last loaded profile. Gender and BloodGroup are also overwritten by the
	 * spinner listeners, and pDate holds the birth date string sent in the update.
	 */
	String pDate = "", Language = "", ProfilePic = "", StudentId = "",
			SchoolId = "", StudentName = "", StudentNameGuj = "",Address = "", Height = "",
			Weight = "", Ocupation = "", BloodGroup = "",
			BirthDate = "", Gender = "", FatherName = "";
    /**
     * strImagePath is the picked file's path, strEncodeImage its Base64 JPEG, and strImageWebPath
     * the path returned by the upload. The last is sent as ImagePath with every update, so it
     * stays "" until an upload in this activity returns one.
     */
    String strImagePath = "",strEncodeImage = "",strImageWebPath = "";
	ProgressDialog proggressDialog;

	/**
	 * Column names read from the profile row returned by the service; Key_StudentId is also the
	 * session key for the request parameter.
	 */
	public static final String Key_BirthDate = "BirthDate",
			Key_LogoPath = "LogoPath", Key_CoverPath = "CoverPath",
			Key_StandardId = "StandardId", Key_StandardName = "StandardName",
			Key_StandardNameGuj = "StandardNameGuj", Key_Gender = "Gender",
			Key_FatherName = "FatherName", Key_SchoolId = "SchoolId",
			Key_BRollNo = "BRollNo", Key_Class = "Class", Key_city = "city",
			Key_cityGuj = "cityGuj", Key_RollNo = "RollNo",
			Key_SchoolName = "SchoolName", Key_SchoolNameGuj = "SchoolNameGuj",
			Key_LastLogin = "LastLogin", Key_Address = "Address",
			Key_Language = "Language", Key_UserName = "UserName",
			Key_Password = "Password", Key_StudentName = "StudentName",
			Key_Height = "Height", Key_Weight = "Weight",
			Key_StudentNameGuj = "StudentNameGuj", Key_Ocupation = "Ocupation",
			Key_ImagePath = "ImagePath",
			Key_StudentId = "StudentId", Key_BloodGroup = "BloodGroup";

	/**
	 * Request code for the gallery pick; onActivityResult acts only on results carrying this code.
	 */
	int RESULT_LOAD_IMG = 7;
	/**
	 * True from UploadImageAsync.onPreExecute until its onPostExecute; while set, the update
	 * button shows a toast instead of submitting.
	 */
	boolean isImageUploading = false;

	/**
	 * The tasks are kept in fields so onDestroy can cancel them, and each rerun creates a new
	 * instance because an AsyncTask executes only once.
	 */
	UploadAsync uploadAsync;
	UploadImageAsync uploadImageAsync;
	/**
	 * Binds views and listeners first, then creates the task instances, and only then starts the
	 * profile load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		spBloodGroup = (Spinner) findViewById(R.id.spBloodGroup);
		spGender = (Spinner) findViewById(R.id.spGender);

		layBirthDate = (LinearLayout) findViewById(R.id.layBirthDate);
		sp = (Spinner) findViewById(R.id.sp);

		layUpdate = (LinearLayout) findViewById(R.id.layUpdate);

		txtSName = (TextView) findViewById(R.id.txtSName);
		txtFatherName = (TextView) findViewById(R.id.txtFatherName);
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		txtHeight = (TextView) findViewById(R.id.txtHeight);
		txtWeight = (TextView) findViewById(R.id.txtWeight);
		txtOcupation = (TextView) findViewById(R.id.txtOcupation);
		txtBloodGroup = (TextView) findViewById(R.id.txtBloodGroup);
		txtBirthDate = (TextView) findViewById(R.id.txtBirthDate);
		txtGender = (TextView) findViewById(R.id.txtGender);
		txtUpadate = (TextView) findViewById(R.id.txtUpadate);
		edName = (TextView) findViewById(R.id.edName);
		edBirthDate = (EditText) findViewById(R.id.edBirthDate);
		edAdd = (EditText) findViewById(R.id.edAdd);
		edHeight = (EditText) findViewById(R.id.edHeight);
		edWeight = (EditText) findViewById(R.id.edWeight);
		edFatherName = (TextView) findViewById(R.id.edFatherName);

		imgCover = (ImageView) findViewById(R.id.imgCover);
		imgChange = (ImageView) findViewById(R.id.imgChange);

		// Created here so callData's isCancelled check has an object to call; callData then
		// cancels this unstarted instance and runs a fresh one.
		dataAsync = new DataAsync();

		calendar = Calendar.getInstance();
		// These fields seed the date picker and are never updated, so the picker always opens on
		// the current date rather than on the loaded birth date.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		String pDate = day + "/" + (month + 1) + "/" + year;

		layBirthDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// DateDialog returns a dialog only for id 1.
				DateDialog(1).show();

			}

		});
		imgChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picked image comes back to onActivityResult under RESULT_LOAD_IMG.
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_LOAD_IMG);
			}
		});

		// BloodGroupArray and state are declared below, but field initializers run at
		// construction, before onCreate, so the adapters receive filled arrays.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, BloodGroupArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> spGenderAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, GenderArray);
		spGenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spBloodGroup.setAdapter(adapter);
		spGender.setAdapter(spGenderAdapter);


		ArrayAdapter<String> Ocadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, state);
		Ocadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(Ocadapter);
		// The load is asynchronous, so Ocupation is still "" at this point.
		Log.e("Ocupation", "Ocupation:-" + Ocupation);


		layUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The previous update task is cancelled and replaced because an AsyncTask instance
				// cannot be executed twice.
				if(!isImageUploading) {
					if (!uploadAsync.isCancelled()) uploadAsync.cancel(true);
					uploadAsync = new UploadAsync();
					MyAsync.callAsync(uploadAsync);
				}else{
					ToastMsg.mToastMsg(getApplicationContext(),"Please Wait Image Still Uploading...",1);
				}
			}
		});

		spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For example, position 2 sets Gender to "Female", and the prompt at position 0
				// clears it.
				Gender = GenderArray[position];
				if (position == 0)
					Gender = "";

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The chosen label is sent as is, e.g. position 4 gives "B+"; the prompt at
				// position 0 gives "".
				BloodGroup = BloodGroupArray[position];
				if (position == 0)
					BloodGroup = "";

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

        // Both tasks must exist before the update button, onActivityResult or onDestroy call
        // isCancelled on them.
        uploadImageAsync = new UploadImageAsync();
		uploadAsync = new UploadAsync();
		callData();
	}
	/**
	 * The order matters: the occupation restore selects 1 for job and 2 for business.
	 */
	String[] state = {"Choose Occupation", "Job", "Business"};
	/**
	 * Restoring a loaded value uses exact case-insensitive equality against these labels, so a
	 * stored value written with a different dash character finds no match and the spinner stays at
	 * the prompt.
	 */
	String[] BloodGroupArray = { "Choose Blood Group", "A−", "A+","B−",
			"B+", "AB−", "AB+", "O−", "O+"};
	@Override
	public void onDestroy() {
		// All three task fields are non-null once onCreate has finished, so each can be checked
		// and cancelled here.
		super.onDestroy();
		if (!uploadImageAsync.isCancelled()) uploadImageAsync.cancel(true);
		if (!uploadAsync.isCancelled()) uploadAsync.cancel(true);
		if (!dataAsync.isCancelled()) dataAsync.cancel(true);
	}


	/**
	 * Replaced by an empty list in DataAsync.onPreExecute, so a failed request fills nothing
	 * instead of reusing an earlier row.
	 */
	ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();

	DataAsync dataAsync;
	/**
	 * Cancels any earlier load before starting a new one, so only the newest load updates the
	 * screen.
	 */
	public void callData() {
		if(!dataAsync.isCancelled()) dataAsync.cancel(true);
		dataAsync =new DataAsync();
		MyAsync.callAsync(dataAsync);
	}
	String mUserName="",mPassword="";

	/**
	 * Fetches the profile in the background and copies the first returned row into the fields and
	 * views on the UI thread.
	 */
	private class DataAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String Result = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Back can dismiss the dialog, but that does not cancel the task, and onPostExecute
			// still fills the views.
			pd = new ProgressDialog(Profile.this);
			pd.setMessage("Please Wait...");
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			dataArray = new ArrayList<HashMap<String, String>>();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				List<String> param = new ArrayList<String>();
				// The only request parameter is the StudentId stored in the login session,
				// formatted by OB.SetData; the list's toString is what gets sent.
				param.add(OB.SetData("StudentId",
						MySession.getLoginResultKey(getApplicationContext(),
								Key_StudentId)));

				Log.e("Profile Para", "-" + param.toString());
				Result = GetDataFromSVC.GetData("ED",
						param.toString(), "storeA_GetStudentProfile");
				Log.e("Profile Result", "-" + Result);

				dataArray = GetJsonData.getData(Result, "ECOUNT");

			} catch (Exception e) {
				// Any exception leaves dataArray as it was at that moment, normally the empty
				// list, so onPostExecute skips filling.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the first row is used; an empty result leaves every field and view unchanged.
			if (dataArray.size() > 0) {
				HashMap<String, String> hashMap = dataArray.get(0);
				mUserName = hashMap.get(Key_UserName);
				mPassword = hashMap.get(Key_Password);
				ProfilePic = hashMap.get(Key_ImagePath);
				Language = hashMap.get(Key_Language);
				StudentId = hashMap.get(Key_StudentId);
				SchoolId = hashMap.get(Key_SchoolId);
				StudentName = hashMap.get(Key_StudentName);
				// Concatenating with "" turns a missing value into the text "null" rather than a
				// null reference.
				StudentNameGuj = "" + hashMap.get(Key_StudentNameGuj);
				Address = hashMap.get(Key_Address);
				Weight = hashMap.get(Key_Weight);
				Height = hashMap.get(Key_Height);
				Ocupation = hashMap.get(Key_Ocupation);
				BloodGroup = hashMap.get(Key_BloodGroup);
				Log.e("BloodGroup", "BloodGroup 1:-" + BloodGroup);
				BirthDate = hashMap.get(Key_BirthDate);
				Gender = hashMap.get(Key_Gender);
				Log.e("Gender", "Gender 1:-" + Gender);
				FatherName = hashMap.get(Key_FatherName);

				// A copy stored under RootImagePathHide with the same relative path is shown when
				// present; otherwise the web URL is loaded, with spaces escaped as %20.
				File cheackImage = new File(URLString.RootImagePathHide
						+ ProfilePic);

				String mImageUrl = ("http://images.example" + ProfilePic)
						.replaceAll(" ", "%20");
				// From here on ProfilePic holds the full URL, not the relative path read from the
				// row.
				ProfilePic = mImageUrl;
				if (cheackImage.exists()) {
					Picasso.get().load(cheackImage).into(imgCover);
				} else {
					Picasso.get().load(mImageUrl).into(imgCover);
				}

				edName.setText(StudentName);
				edFatherName.setText(FatherName);
				edAdd.setText(Address);

				Log.e("Height", "=" + Height);
				Log.e("Weight", "=" + Weight);
				edHeight.setText(Height);
				edWeight.setText(Weight);

				// The spinner selections are applied one second after the profile loads, from the
				// values as loaded here: the spinners' first selection may blank the fields first.
				final String mGender = Gender, mBloodGroup = BloodGroup;
				// The Handler is created on the main thread, so the runnable already runs there
				// and runOnUiThread runs its body at once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// This reads the Ocupation field when the runnable runs and
								// matches by substring, e.g. "Business Owner" selects position 2.
								if (Ocupation.toLowerCase().contains("business")) {
									sp.setSelection(2);
								} else if (Ocupation.toLowerCase().contains("job")) {
									sp.setSelection(1);
								} else
									sp.setSelection(0);
								Log.e("Gender", "Gender:-" + Gender);
								// Exact match after lowercasing: "Male" selects 1, and "", "null"
								// or any other text selects the prompt.
								if (mGender.toLowerCase().equals("female")) {
									spGender.setSelection(2);
									Log.e("Gender", "Gender:2-" + Gender);
								} else if (mGender.toLowerCase().equals("male")) {
									spGender.setSelection(1);
									Log.e("Gender", "Gender:1-" + Gender);
								} else {
									spGender.setSelection(0);
									Log.e("Gender", "Gender:0-" + Gender);
								}

								// tmpX stays 0 (the prompt) unless a label matches, e.g. "o+"
								// matches "O+" at index 8.
								int tmpX = 0;
								Log.e("BloodGroup", "BloodGroup:-" + BloodGroup);
								if (!mBloodGroup.equals("")
										&& !mBloodGroup.toLowerCase().equals(
										"null")) {

									for (int i = 0; i < BloodGroupArray.length; i++) {
										if (mBloodGroup.toLowerCase().equals(
												BloodGroupArray[i].toLowerCase())) {
											Log.e("BloodGroup", "BloodGroup1:-"
													+ i);
											tmpX = i;
											break;
										}
									}
								}
								Log.e("BloodGroup", "BloodGroup2:-" + tmpX);
								spBloodGroup.setSelection(tmpX);
							}
						});
					}

				}, 1000);

				Log.e("BirthDate", " " + BirthDate);
				// This one sentinel value is treated as no birth date.
				if (BirthDate.equals("1900-01-01")) {
					BirthDate = "";
				}
				if (!BirthDate.equals("") && !BirthDate.equals("null")) {
					edBirthDate.setText(ConvertDate.yyTOdd2(BirthDate));
					// pDate keeps the server's form, so an update sent without touching the picker
					// returns the same value.
					pDate = BirthDate;
				}

			}

		}

		/**
		 * Shows the row with the value, or hides the row when the value is empty or "null" in any
		 * case.
		 */
		public void setFileData(TextView tv, LinearLayout LL, String Data) {
			if (!Data.equals("") && !Data.toLowerCase().equals("null")) {
				LL.setVisibility(View.VISIBLE);
				tv.setText(Data);
			} else {
				LL.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Only id 1 yields a dialog, opened on the fixed year, month and day fields; any other id
	 * returns null.
	 */
	protected Dialog DateDialog(int id) {

		if (id == 1) {
			DatePickerDialog d = new DatePickerDialog(this, myDateListener,
					year, month, day);

			return d;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// When an Image is picked
			if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
				// Get the Image from data

				Uri selectedImage = data.getData();
				// The DATA column gives a file path, which ShrinkBitmap and the preview need
				// because they decode from a file.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				try {
					// Move to first row
					cursor.moveToFirst();

					// Any failure here, such as a missing column or a null cursor, ends in the
					// outer catch, which only logs, and nothing is uploaded.
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					strImagePath = cursor.getString(columnIndex);
				} finally {
					// Closed in finally so the cursor is released even when reading the path
					// throws.
					cursor.close();
				}
				Log.e("strImagePath", " " + strImagePath);

				// The preview decodes the file at full size, separately from the shrunk copy that
				// is encoded.
				imgCover.setImageBitmap(BitmapFactory.decodeFile(strImagePath));

				strEncodeImage = EncodeImage(strImagePath);

				// A file that could not be encoded is not sent.
				if(!strEncodeImage.equals("")) {
					// A new task replaces the old one because each instance runs only once.
					if(!uploadImageAsync.isCancelled()) uploadImageAsync.cancel(true);

					uploadImageAsync = new UploadImageAsync();
					MyAsync.callAsync(uploadImageAsync);
				}
			}
		} catch (Exception e) {
			Log.e("Error Image Pick", e.toString());
		}
	}

	/**
	 * The image is shrunk to about 300x300 and JPEG-compressed at quality 70, and later attempts
	 * lower the quality. Each attempt starts the stream afresh. If every attempt throws, the
	 * result is "" and the toast is the only signal, and the image is not sent.
	 */
	public String EncodeImage(String Path){
		// A file that cannot be decoded gives a null bitmap, so every compress call throws and the
		// method ends at the toast.
		Bitmap bitmap = ShrinkBitmap(Path, 300, 300);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String encodedImage = "";
		try{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			encodedImage = Base64.encodeBytes(baos.toByteArray());
		}
		catch(Exception e){
			Log.e("Error 1 ", e.toString());
			try{
				// reset drops any bytes the failed attempt wrote, so the next attempt's output is
				// not appended to them.
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				encodedImage = Base64.encodeBytes(baos.toByteArray());

			}
			catch(Exception e1){
				try{
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
					encodedImage = Base64.encodeBytes(baos.toByteArray());

				}
				catch(Exception e2){
					try{
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
						encodedImage = Base64.encodeBytes(baos.toByteArray());

					}
					catch(Exception e3){
						ToastMsg.mToastMsg(getApplicationContext(),"Oops! Image Too Large",1);
					}
				}
			}
		}
		return encodedImage;
	}
	/**
	 * Decodes bounds only first, then decodes with a whole-number sample size taken from the
	 * larger ratio. For 1200x800 into 300x300, the height ratio is ceil(800/300)=3 and the width
	 * ratio ceil(1200/300)=4, so inSampleSize is 4 and the result is about 300x200.
	 */
	public static Bitmap ShrinkBitmap(String file, int width, int height){

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, bmpFactoryOptions);

		// The float division lets ceil round up; plain int division would round down and keep the
		// image larger than the target.
		int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
		int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

		// When both ratios are at most 1, inSampleSize keeps its default and the file is decoded
		// at full size.
		if (heightRatio > 1 || widthRatio > 1){
			if (heightRatio>widthRatio){
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap lessBitmap = BitmapFactory.decodeFile(file,bmpFactoryOptions);

		return lessBitmap;
	}
	/**
	 * The month argument is zero-based. Picking 5 March 2001 gives "5-3-2001", which dd-MM-yyyy
	 * parses, so pDate becomes "2001-03-05" while the field shows "5-3-2001". On a parse failure
	 * pDate keeps its previous value.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// arg1 = year
			// arg2 = month
			// arg3 = day

			String setDate = arg3 + "-" + (arg2 + 1) + "-" + arg1;

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			DateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

			try {
				pDate = sdf1.format(sdf.parse(setDate));

			} catch (ParseException e) {
				e.printStackTrace();
			}

			edBirthDate.setText(setDate);
		}
	};

	/**
	 * Uploads the encoded image and then stores a downloaded copy of it; only a successful upload
	 * call triggers the profile update.
	 */
	private class UploadImageAsync extends AsyncTask<Void, Void, Void> {
		boolean isSuccess = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before the network call, so update clicks are refused until onPostExecute clears
			// it.
			isImageUploading = true;
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			proggressDialog = new ProgressDialog(Profile.this);
			proggressDialog.setMessage("Image Uploading...");
			proggressDialog.setCanceledOnTouchOutside(false);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			proggressDialog.setCancelable(false);
			proggressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				strImageWebPath  = GetDataFromSVC.UploadImage(strEncodeImage);
				Log.e("Result UploadImage", " "+strImageWebPath);
				// Success means only that UploadImage returned without throwing; the returned path
				// is not checked here.
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			// The uploaded image is fetched back and stored under its web path. Failures here are
			// only logged and do not change isSuccess.
			try {
				if (!strImageWebPath.equals("")
						&& !strImageWebPath.equals("null")) {

					String mImageUrl = ("http://images.example" + strImageWebPath).replaceAll(" ", "%20");

					Bitmap b = DownloadImage.DownloagImg(mImageUrl);

					if (StoreImageFromBitmap.storeImage(b,strImageWebPath)) {
						Log.e("Image Download", "True");
					} else {
						Log.e("Image Download", "False");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			isImageUploading = false;
			if (proggressDialog.isShowing()) {
				proggressDialog.dismiss();
			}
			// Chaining the update sends the new strImageWebPath as ImagePath along with the other
			// form values.
			if(isSuccess){
				if(!uploadAsync.isCancelled()) uploadAsync.cancel(true);
				uploadAsync = new UploadAsync();
				MyAsync.callAsync(uploadAsync);
			}

		}
	}

	/**
	 * Sends all edited profile values and shows a toast only when the response reports success.
	 */
	private class UploadAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String Result = "";

		String StudentResult = "";
		boolean isUpdatePro = false;
		List<String> dataList = new ArrayList<String>();

		@Override
		protected void onPreExecute() {

			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			pd = new ProgressDialog(Profile.this);
			pd.setMessage("Please Wait...");
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			// The list is built in onPreExecute on the UI thread because it reads views;
			// doInBackground only sends it.
			dataList = new ArrayList<String>();

			dataList.add(OB.SetData("StudentId", StudentId));
			dataList.add(OB.SetData("Address", edAdd.getText()
					.toString()));
			dataList.add(OB.SetData("StudentName",edName.getText().toString()));
			// StudentNameGuj and FatherName are sent as loaded, since no editable field feeds
			// them.
			dataList.add(OB.SetData("StudentNameGuj", StudentNameGuj));
			dataList.add(OB.SetData("FatherName", FatherName));
			dataList.add(OB.SetData("Height", edHeight.getText().toString()));
			dataList.add(OB.SetData("Weight", edWeight.getText().toString()));

			// The prompt at position 0 is sent as ""; otherwise the label itself, e.g. "Job", is
			// sent.
			if (sp.getSelectedItemPosition() == 0)
				dataList.add(OB.SetData("Ocupation", ""));
			else
				dataList.add(OB.SetData("Ocupation",sp.getSelectedItem().toString()));

			// BloodGroup and Gender come from the spinner listeners, and pDate from the load or
			// the date picker.
			dataList.add(OB.SetData("BloodGroup", BloodGroup));
			dataList.add(OB.SetData("BirthDate", pDate));
			dataList.add(OB.SetData("Gender", Gender));
			dataList.add(OB.SetData("ImagePath", strImageWebPath));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Uses the same service as the load, with a different method name, sending the list's
			// toString.
			Result = GetDataFromSVC.GetData("ED", dataList.toString(),
					"storeA_ChangeStudentProfile");

			Log.e("Parameter", " " + dataList.toString());
			Log.e("Result Student List", "-" + Result);

			// Success is a case-insensitive substring test on the raw response.
			if (Result.toLowerCase().contains("success")) {
				isUpdatePro = true;
			} else {
				isUpdatePro = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A failed update shows no message; only success is reported to the user.
			if (isUpdatePro) {
				ToastMsg.mToastMsg(getApplicationContext(), "Updated Successfully.",1);
			}
		}
	}
}
