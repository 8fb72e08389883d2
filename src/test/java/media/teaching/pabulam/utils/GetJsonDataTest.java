/*
 * Checks that GetJsonData.getData returns the objects of the array under a key as maps of text,
 * and an empty list for anything else.
 */
package media.teaching.pabulam.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetJsonDataTest {

    @Test
    public void rowsUnderTheKeyWithEveryValueAsText() {
        ArrayList<HashMap<String, String>> rows = GetJsonData.getData(
                "{\"ECOUNT\":[{\"Id\":7,\"Name\":\"A\"},{\"Id\":8,\"Name\":\"B\",\"Ok\":true}]}", "ECOUNT");
        assertEquals(2, rows.size());
        // Numbers and booleans become their text (7 gives "7", true gives "true"); a key missing
        // from a row is simply absent from its map.
        assertEquals("7", rows.get(0).get("Id"));
        assertEquals("B", rows.get(1).get("Name"));
        assertEquals("true", rows.get(1).get("Ok"));
    }

    @Test
    public void badInputGivesAnEmptyList() {
        // Empty, "-2", truncated JSON, a wrong key and null all give an empty list rather than an
        // exception.
        assertTrue(GetJsonData.getData("", "ECOUNT").isEmpty());
        assertTrue(GetJsonData.getData("-2", "ECOUNT").isEmpty());
        assertTrue(GetJsonData.getData("{\"ECOUNT\":[{\"Id\":", "ECOUNT").isEmpty());
        assertTrue(GetJsonData.getData("{\"OTHER\":[{\"Id\":1}]}", "ECOUNT").isEmpty());
        assertTrue(GetJsonData.getData(null, "ECOUNT").isEmpty());
    }
}
