/*
 * Calls operations of a SOAP 1.1 web service at URLString.WebURL through ksoap2 and returns the
 * single primitive reply as a string. Every method follows the same sequence: allow network access
 * on the calling thread, build a SoapObject in the service namespace holding its arguments plus
 * two fixed properties, wrap it in a .NET-style envelope, post it with a long timeout, then read
 * the response. GetData calls any named operation with Ob and Qe, UploadImage calls "IS" and
 * UploadData calls "ISE". Any exception is logged and returned as "", so a caller sees an error
 * and an empty reply alike.
 */
package media.teaching.pabulam.utils;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetDataFromSVC {

	public static String GetData(String MethodName,String Ob,String Qe) 
    {  String SOAP_ACTION = "http://namespace.example/"+MethodName;
       String URL=URLString.WebURL+"/aService.asmx?WSDL";
       Log.e("URL", ""+"+" +URL);
       try
        {
            //#region Network Setup
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            //#endregion Network Setup

            //#region Appending Values To Web Service Request Object
            SoapObject request = new SoapObject("http://namespace.example/", MethodName);
            request.addProperty("Ob", Ob);
            request.addProperty("Qe", Qe);
            request.addProperty("pw", "ConnectionString");
            request.addProperty("s10B", "YOUR_SERVICE_KEY");
            //#endregion Appending Values To Web Service Request Object

            //#region Assigning Envelope And Executing Web Service
                SoapSerializationEnvelope soapEnvolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // dotNet = true makes ksoap2 write the parameters the way ASP.NET services read
                // them.
                soapEnvolope.dotNet = true;
                soapEnvolope.setOutputSoapObject(request);
            // The timeout is 600000 ms, which is ten minutes.
            HttpTransportSE transport = new HttpTransportSE(URL,600000);
            transport.call(SOAP_ACTION, soapEnvolope);

            // The cast assumes a primitive reply. A complex or fault response makes this line
            // throw, and the catch below then returns "".
            SoapPrimitive response = (SoapPrimitive)soapEnvolope.getResponse();
            String result = response.toString();
            //#endregion Assigning Envelope And Executing Web Service
            return result;
          }
          catch (Exception ee)
          {
	          Log.e("Error", ""+ee.toString());
	          return "";
          }
	}
	public static String UploadImage(String str) 
    {  String SOAP_ACTION = "http://namespace.example/"+"IS";
       String URL=URLString.WebURL+"/aService.asmx?WSDL";
       try
        {
           if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
           {
               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
               StrictMode.setThreadPolicy(policy);
           }
           
           // The current time in milliseconds is sent as Id, so two uploads in the same
           // millisecond send the same Id.
           long ms=System.currentTimeMillis();
           
           SoapObject request = new SoapObject("http://namespace.example/", "IS");
           request.addProperty("IP", str);
           request.addProperty("Id", ""+ ms);
           request.addProperty("pw", "ConnectionString");
           request.addProperty("s10B", "YOUR_SERVICE_KEY");
           //#endregion Appending Values To Web Service Request Object

           //#region Assigning Envelope And Executing Web Service
           SoapSerializationEnvelope soapEnvolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
           soapEnvolope.dotNet = true;
           soapEnvolope.setOutputSoapObject(request);
           HttpTransportSE transport = new HttpTransportSE(URL,600000);
           transport.call(SOAP_ACTION, soapEnvolope);

           SoapPrimitive response = (SoapPrimitive)soapEnvolope.getResponse();
           String result = response.toString();
           //#endregion Assigning Envelope And Executing Web Service
           return result;
         }
         catch (Exception ee)
         {
	         Log.e("Error", ""+ee.toString());
	         return "";
         }
	}
	public static String UploadData(String str,String ext) 
    {  String SOAP_ACTION = "http://namespace.example/"+"ISE";
       String URL=URLString.WebURL+"/aService.asmx?WSDL";
       try
        {
           if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
           {
               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
               StrictMode.setThreadPolicy(policy);
           }
           
           long ms=System.currentTimeMillis();
           
           SoapObject request = new SoapObject("http://namespace.example/", "ISE");
           request.addProperty("IP", str);
           request.addProperty("Id", ""+ ms);
           // ext is forwarded as given. Apart from this property and the operation name, the
           // request matches the one in UploadImage.
           request.addProperty("ext", ext);
           request.addProperty("pw", "ConnectionString");
           request.addProperty("s10B", "YOUR_SERVICE_KEY");
           //#endregion Appending Values To Web Service Request Object

           //#region Assigning Envelope And Executing Web Service
           SoapSerializationEnvelope soapEnvolope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
           soapEnvolope.dotNet = true;
           soapEnvolope.setOutputSoapObject(request);
           HttpTransportSE transport = new HttpTransportSE(URL,600000);
           // This inner catch covers only the transport call and returns "" just as the outer one
           // does.
           try
            {
                transport.call(SOAP_ACTION, soapEnvolope);
            }
           catch (Exception ee)
            {
                Log.e("Error", ""+ee.toString());
                return "";
            }

           SoapPrimitive response = (SoapPrimitive)soapEnvolope.getResponse();
           String result = response.toString();
           //#endregion Assigning Envelope And Executing Web Service
           return result;
         }
         catch (Exception ee)
         {
	         Log.e("Error", ""+ee.toString());
	         return "";
         }
	}
}
