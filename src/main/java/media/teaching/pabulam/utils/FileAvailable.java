/*
 * Resolves a video URL to a file on one of several storage roots. Each method removes the portal
 * prefix from the URL and treats an empty or literal "null" remainder as no video. It then walks
 * Roots in list order, trying "<Path>/Pabulam_Timetable/Videos<rest>" before the hidden ".Videos"
 * folder, and the first existing file wins. isAvailable reports whether such a file exists,
 * GetPath returns its full path and getRoot returns the folder it lies in; when nothing matches
 * they give false or an empty string.
 */
package media.teaching.pabulam.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileAvailable {
	public static boolean isAvailable(ArrayList<HashMap<String, String>> Roots,String TxtVideoURL)
	  {
		  String Path1;
		  // replace removes every occurrence of the prefix, so a URL that is only the prefix
		  // leaves "" and reports false.
		  if(TxtVideoURL.replace("http://portal.example", "").equals(""))
		  {
			  return false;
		  }
		  // A remainder equal to the four-character text "null" is also treated as no video.
		  if(TxtVideoURL.replace("http://portal.example", "").equals("null"))
		  {
			  return false;
		  }
		  for(int i=0;i<Roots.size();i++)
			{
				// Example: Path "/sdcard" and the URL prefix plus "/a.mp4" give
				// "/sdcard/Pabulam_Timetable/Videos/a.mp4". A root map without a "Path" key
				// concatenates as "null/Pabulam_Timetable/...".
				Path1=Roots.get(i).get("Path")+"/Pabulam_Timetable/Videos"+ TxtVideoURL.replace("http://portal.example", "");
				 if((new File(Path1).exists()))
				 { 
					 return true;
				 }
				 else
				  {
					  Path1=Roots.get(i).get("Path")+"/Pabulam_Timetable/.Videos"+ TxtVideoURL.replace("http://portal.example", "");
					  if((new File(Path1).exists()))
						{ 
							return true;
						}
				  }
			}
		  return false;
	  }
	  public static String GetPath(ArrayList<HashMap<String, String>> Roots,String TxtVideoURL)
	  {
		  String Path1;
		  if(TxtVideoURL.replace("http://portal.example", "").equals(""))
		  {
			  return "";
		  }
		  if(TxtVideoURL.replace("http://portal.example", "").equals("null"))
		  {
			  return "";
		  }
		  for(int i=0;i<Roots.size();i++)
			{
				Path1=Roots.get(i).get("Path")+"/Pabulam_Timetable/Videos"+ TxtVideoURL.replace("http://portal.example", "");
				 if((new File(Path1).exists()))
				 { 
					 return Path1;
				 }
				 else
				  {
					  Path1=Roots.get(i).get("Path")+"/Pabulam_Timetable/.Videos"+ TxtVideoURL.replace("http://portal.example", "");
					  if((new File(Path1).exists()))
						{ 
							return Path1;
						}
				  }
			}
		  return "";
	  }
	  public static String getRoot(ArrayList<HashMap<String, String>> Roots,String TxtVideoURL)
	  {
		  String Path1;
		  if(TxtVideoURL.replace("http://portal.example", "").equals(""))
		  {
			  return "";
		  }
		  if(TxtVideoURL.replace("http://portal.example", "").equals("null"))
		  {
			  return "";
		  }
		  
		  for(int i=0;i<Roots.size();i++)
			{
				Path1=Roots.get(i).get("Path")+"/Pabulam_Timetable/Videos"+ TxtVideoURL.replace("http://portal.example", "");
				 if((new File(Path1).exists()))
				 { 
					 // Returns only the root plus folder. Appending the stripped URL to it gives
					 // exactly what GetPath returns for the same input.
					 return   Roots.get(i).get("Path")+"/Pabulam_Timetable/Videos";
				 }
				 else
				  {
					  Path1=Roots.get(i).get("Path")+"/Pabulam_Timetable/.Videos"+ TxtVideoURL.replace("http://portal.example", "");
					  if((new File(Path1).exists()))
						{ 
						  return Roots.get(i).get("Path")+"/Pabulam_Timetable/.Videos";
						}
				  }
			}
		  return "";
	  }

}
