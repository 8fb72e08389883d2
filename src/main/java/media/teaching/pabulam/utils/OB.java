/*
 * Builds the JSON text {"ColumnName":…,"ColumnData":…} from the two arguments and returns "" if
 * putting either value throws.
 */
package media.teaching.pabulam.utils;

import org.json.JSONObject;

public class OB {


    public static String SetData(String ColumnName,String ColumnData){

        String JsonData = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ColumnName",ColumnName);
            jsonObject.put("ColumnData",ColumnData);
            JsonData = jsonObject.toString();
        } catch (Exception e) {
        }


        return JsonData;
    }

}
