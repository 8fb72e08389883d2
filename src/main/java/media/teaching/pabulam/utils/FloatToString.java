/*
 * Formats Float values as text by cutting digits from Float's default string form rather than by
 * rounding.
 */
package media.teaching.pabulam.utils;

public class FloatToString {

	public static String GetData(Float nmbr){//it will truncate after 2 digits to eliminate extra .00 or .0
		String st= ""+nmbr;
		try{
			  // Keeps the fractional part from the dot onward. Example: 3.456 gives ".456", then
			  // ".45", so the result is "3.45", while 2.0 gives ".0" and drops to "2".
			  st=st.substring(st.indexOf('.'), st.length());
			  if (st.length()>=3)
			  {
				  st=st.substring(0, 3);
				  if(!st.equals(".00"))
				  {
					  st= ""+nmbr;
					  st= st.substring(0,st.indexOf('.')+3);
				  }
				  else
				  {
					  st= ""+nmbr;
					  st= st.substring(0,st.indexOf('.'));
				  }
				  
			  }else
			  {
				  if(st.length()<= 2)
				  {
					  if(!st.equals(".0"))
					  {
						  st= ""+nmbr;
						  st= st.substring(0,st.indexOf('.')+2);
					  }
					  else
					  {
						  st= ""+nmbr;
						  st= st.substring(0,st.indexOf('.'));
					  }
					
				  }
			  }
		  }catch (Exception e)
		  {
			// A string with no dot, such as "NaN" or "Infinity", makes indexOf return -1 and
			// substring throw, so the unmodified text is returned.
			st= ""+nmbr;  
		  }
		  
		  return st;
	}
	public static String RemoveAfterDot(Float nmbr){
		String st= ""+nmbr;
		try{
		  // Truncates toward zero by text, so -2.7 gives "-2".
		  st=st.substring(0, st.indexOf('.'));		
		}catch (Exception e)
		{
			st= ""+nmbr;  
		}
		return st;
	}
}
