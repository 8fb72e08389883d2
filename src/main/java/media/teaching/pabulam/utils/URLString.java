/*
 * Holds shared constants: the portal base address, the names of the server calls the app makes,
 * and storage locations under the primary external storage directory. WebURL can be overridden
 * through the portal.url system property; otherwise a built-in default is used. Absolute paths are
 * fixed when the class loads. VideoPath and VideoPathHide are relative suffixes that
 * StoragePath.getPath appends to each storage root. A few fields are not final and can be changed
 * at run time.
 */
package media.teaching.pabulam.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

@SuppressLint("SdCardPath")
public class URLString {
	
	public static final String WebURL=System.getProperty("portal.url", "https://portal.example");

	public static final String strUserLogin="storeA_UserLogin";
	public static final String strSetupLP="storeA_SetupLP";
	
	
	public static final String strChangeProfile="storeA_ChangeStudentProfile";
	public static final String strReadMsg="storeA_ReadMsg";
	public static final String strSendMsg="storeA_SendMsg";
	public static final String strGetCircular="storeA_GetCircular";
	public static final String strGetCalenderItems="storeA_GetCalenderItems";
	public static final String strNoticeBoard="storeA_GetNotice";
	/**
	 * Unlike its neighbours, this is a relative folder path rather than a call name; strDownload2
	 * is the same folder with the storage root in front.
	 */
	public static final String strDownload="/Pabulam_Timetable/Download";
	public static final String strUploadFiles="storeA_UploadFiles";
	public static final String strGetTimeTableStudent="storeA_GetTimeTableForS";
	public static final String strGetTimeTable="storeGetTimeTable";
	public static final String strGetStudentProfile="storeA_GetStudentProfile";
	public static final String strGetSchoolData="storeA_GetSchoolData";
	public static final String strGetSubject="storeA_GetSubject";
	public static final String strMyResult="storeA_9Results";
	
	
	public static final String strExecuteData="storeExecuteData";
	public static final String strExecuteRow="storeExecuteRow";
	public static final String strA_ExecuteData="storeA_ExecuteData";
	public static final String strGetClassList="storeApp_GetClassList";
	public static final String strGetStudentListByTeacher="storeApp_GetStudentListByTeacher";
	//Get Absence App:
	public static final String sSaveAttendence="storeApp_SaveAttendence";
	public static final String strGetAttendence="storeApp_GetAttendence";
	/**
	 * RootCatch and strTemp start out equal, but neither is final, so each can be reassigned on
	 * its own.
	 */
	public static String RootCatch=Environment.getExternalStorageDirectory()+"/.Temp/.temp";
	public static String strTemp=Environment.getExternalStorageDirectory()+"/.Temp/.temp";
	
	public static String sSchoolCode1="";//Assigned at run time.
	public static String RootDatabaseCache="";
	public static final String RootPath=Environment.getExternalStorageDirectory()+"/Pabulam_Timetable";
	/**
	 * The two suffixes differ only in the leading dot, which marks the hidden variant.
	 */
	public static final String VideoPathHide="/Pabulam_Timetable/.Videos";
	public static final String VideoPath="/Pabulam_Timetable/Videos";
	
	public static final String RootImagePathHide=Environment.getExternalStorageDirectory()+"/Pabulam_Timetable/.Image";
	public static final String RootImagePath=Environment.getExternalStorageDirectory()+"/Pabulam_Timetable/Image";
	public static final String RootPrintPath=Environment.getExternalStorageDirectory()+"/Pabulam_Timetable/Print";
public static final String strDownload2=Environment.getExternalStorageDirectory()+"/Pabulam_Timetable/Download";
	
	public static final String strGetAttendenceForS="storeApp_GetAttendenceForS";
}
