/*
 * Fetches text from HTTP endpoints. GetData issues a GET through Apache's DefaultHttpClient and
 * passes the body stream to ConvertToString.convertDate; it returns "" on any exception or when
 * there is no body, and it returns whatever body arrives without checking the status code.
 * PostData form-encodes a parameter map as UTF-8 name=value pairs joined by '&'. It writes them as
 * a POST body through URLConnection and collects the reply line by line.
 */
package media.teaching.pabulam.utils;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class GetDataFromUrl {


	public static String GetData(String URL) 
    { 
		try
          {
            //#region Network Setup
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            
        HttpResponse response = null;
        String resultStr = "";
        // Each call builds a new client and context, so no cookies or connections carry over from
        // one call to the next.
        HttpGet get = new HttpGet(URL);
        HttpClient httpClient = new DefaultHttpClient();

        HttpContext localContext = new BasicHttpContext();
        response = httpClient.execute(get, localContext);

        HttpEntity resEntity = null;
        resEntity = response.getEntity();

        InputStream inputStream;
        // A response without an entity leaves resultStr as "".
        if (resEntity != null) {

            inputStream = resEntity.getContent();
            resultStr = ConvertToString.convertDate(inputStream);

        }
            
            return resultStr;
          }
          catch (Exception ee)
          {
	          Log.e("Error", "-"+ee.toString());
	          return "";
          }
	}
	public static String PostData(HashMap<String ,String> Paramiters,String urlPath)
  {
      String text = "";
      BufferedReader reader = null;
      String data = "";

      try
       {
           // A null map sends an empty body, still as a POST.
           if (Paramiters!=null)
           {
               Iterator<String> names = Paramiters.keySet().iterator();
               while (names.hasNext())
               {
                   String name = names.next();
                   // The first pair gets no leading '&'. Example: {a=1, b="x y"} becomes
                   // "a=1&b=x+y", with the pairs in the map's iteration order. A null value makes
                   // URLEncoder throw NullPointerException, which the IOException catch below does
                   // not handle.
                   if (data.equals(""))
                   {
                       data = URLEncoder.encode(name, "UTF-8") + "="
                           + URLEncoder.encode(Paramiters.get(name), "UTF-8");
                   }
                   else
                   {
                       data += "&" + URLEncoder.encode(name, "UTF-8") + "="
                           + URLEncoder.encode(Paramiters.get(name), "UTF-8");
                   }

               }                 
           }
           URL url = new URL(urlPath);
           URLConnection conn = url.openConnection();
           // setDoOutput(true) makes an HTTP connection send a POST, and it must be set before
           // getOutputStream is called.
           conn.setDoOutput(true);

           //Send data
           
           OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
           // The writer uses the platform default charset, which is harmless because URL-encoded
           // data is plain ASCII.
           wr.write(data);
           wr.flush();
           wr.close();

           //Get the server response
           reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
           // readLine strips the line terminators, so every line, the last included, gets a "\n"
           // appended.
           StringBuilder sb = new StringBuilder();
           String line = null;

           //Read Server Response
           while ((line = reader.readLine()) != null)
            {
               // Append server response in string
               sb.append(line + "\n");
            }
           text = sb.toString();
       }
       catch (IOException e)
       {
           // On an I/O failure the stack trace is printed and text stays "", because text is
           // assigned only after the full read.
           e.printStackTrace();
       }
       finally
       {
           try
            {
                // Only the reader is closed here, since the writer was already closed after
                // sending.
                if (reader != null) reader.close();
            }
           catch (IOException e)
            {

                e.printStackTrace();
            }
       }

      return text;
  }

}
