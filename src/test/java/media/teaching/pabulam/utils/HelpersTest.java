/*
 * Exercises the helpers in the utils package inside Robolectric, after AppRunner.start has set up
 * the app. HTTP calls are checked against a local echo server, and the upload entity's progress is
 * checked by counting. File helpers are checked on the storage roots that StoragePath reports. The
 * views are checked by measuring them, and the image picker by driving its dialog. Each test
 * builds its own data, apart from the shared context.
 */
package media.teaching.pabulam.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import media.teaching.pabulam.calender.AppRunner;
import media.teaching.pabulam.calender.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        AppRunner.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void getAndPostReachAServer() throws Exception {
        // Binding to port 0 on loopback lets the system pick a free port. The handler echoes
        // method, query and body, so each assertion shows exactly what the helper sent.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                int b;
                while ((b = in.read()) != -1) {
                    body.write(b);
                }
            }
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data";
            // A GET has no body, so the echo ends in a space. The POST form-encodes its field
            // (space as "+") and has no query, hence "null". The expected POST text ends in a
            // newline that the echo does not send.
            assertEquals("GET id=7 ", GetDataFromUrl.GetData(url + "?id=7"));
            HashMap<String, String> form = new HashMap<>();
            form.put("name", "Ravi Patel");
            assertEquals("POST null name=Ravi+Patel\n", GetDataFromUrl.PostData(form, url));
            // Nothing listens on port 1, and GetData then returns "" instead of throwing.
            assertEquals("", GetDataFromUrl.GetData("http://127.0.0.1:1/nothing"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void uploadProgressReachesAHundred() throws Exception {
        // 5000 bytes go through MyHttpEntity; every byte must reach the stream, and the last
        // progress value reported to the listener must be 100.
        char[] text = new char[5000];
        Arrays.fill(text, 'x');
        List<Float> progress = new ArrayList<>();
        MyHttpEntity entity = new MyHttpEntity(new StringEntity(new String(text)), progress::add);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        entity.writeTo(sent);
        assertEquals(5000, sent.size());
        assertEquals(100f, progress.get(progress.size() - 1), 0.001f);
    }

    @Test
    public void storageRootsAreListedWithTheirVideoFolders() throws Exception {
        // Stores a default path and a document-tree SD card URI. getPath then lists two roots:
        // internal first with a positive size, and the card mapped to the external storage
        // directory plus "/ExtraCard". It also creates VideoPathHide on the card and VideoPath on
        // internal storage.
        StoragePath.setDefaultPath(context, "/storage/emulated/0");
        assertEquals("/storage/emulated/0", StoragePath.getDefaultPath(context));
        StoragePath.setSDCardPath(context, "content://com.android.externalstorage.documents/tree/primary%3AExtraCard");

        ArrayList<HashMap<String, String>> roots = StoragePath.getPath(context);
        assertEquals(2, roots.size());
        String internal = roots.get(0).get(StoragePath.Key_Path);
        assertEquals(StoragePath.strInternalPath, internal);
        assertTrue(Long.parseLong(roots.get(0).get(StoragePath.Key_Size)) > 0);
        String card = android.os.Environment.getExternalStorageDirectory() + "/ExtraCard";
        assertEquals(card, roots.get(1).get(StoragePath.Key_Path));
        assertTrue(new File(card + URLString.VideoPathHide).isDirectory());
        assertTrue(new File(internal + URLString.VideoPath).isDirectory());

        // Without vold.fstab, EXTERNAL_STORAGE or SECONDARY_STORAGE the scan finds no card.
        assertEquals("", StoragePath.getSDCardAll());
    }

    @Test
    public void videoFilesAreFoundUnderEitherFolder() throws Exception {
        // Lookup uses the URL's last path segment: lesson1.mp4 under the first root's
        // VideoPathHide is found. GetPath gives the full file path and getRoot its folder. A URL
        // with no file part gives "".
        ArrayList<HashMap<String, String>> roots = StoragePath.getPath(context);
        String root = roots.get(0).get(StoragePath.Key_Path);
        assertTrue(new File(root + URLString.VideoPathHide + "/lesson1.mp4").createNewFile());

        String url = "http://portal.example/lesson1.mp4";
        assertTrue(FileAvailable.isAvailable(roots, url));
        assertEquals(root + URLString.VideoPathHide + "/lesson1.mp4", FileAvailable.GetPath(roots, url));
        assertEquals(root + URLString.VideoPathHide, FileAvailable.getRoot(roots, url));
        assertFalse(FileAvailable.isAvailable(roots, "http://portal.example/lesson2.mp4"));
        assertEquals("", FileAvailable.GetPath(roots, "http://portal.example"));
    }

    @Test
    public void storedCopiesAndPlaceholdersAreShown() throws Exception {
        // The stored copy lives at RootImagePathHide plus the URL's path (/img/cover.jpg). An
        // intrinsic width of 4 proves the 4x4 stored JPEG was shown; an empty URL still gets a
        // drawable.
        File copy = new File(URLString.RootImagePathHide + "/img/cover.jpg");
        copy.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", copy);
        ImageView stored = new ImageView(context);
        SetImage.setImage(context, "http://media-host.example/img/cover.jpg", stored, R.drawable.temp_image);
        ImageView placeholder = new ImageView(context);
        SetImage.setImage(context, "", placeholder, R.drawable.temp_image);
        AppRunner.waitFor(() -> stored.getDrawable() != null && placeholder.getDrawable() != null);
        assertEquals(4, stored.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void longLogsAreSplitAndListsMeasureTheirFullHeight() {
        // A 2500-character message is logged as three entries, the last 500 long, which fits
        // pieces of 1000 characters.
        char[] text = new char[2500];
        Arrays.fill(text, 'y');
        LogHelper.e("Helpers", new String(text));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Helpers");
        assertEquals(3, logs.size());
        assertEquals(500, logs.get(2).msg.length());

        List<String> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add("Item " + i);
        }
        MyGridview grid = new MyGridview(context);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        MyExpandableListView list = new MyExpandableListView(context);
        list.setAdapter(new android.widget.SimpleExpandableListAdapter(context, groups(items),
                android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                new ArrayList<>(), android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        // With 30 items and an AT_MOST 100 spec, each view first stays within 100 px. After
        // setExpanded(true), the same spec yields over 1000 px, and that height is written into
        // the view's layout params.
        for (ViewGroup view : new ViewGroup[]{grid, list}) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST);
            view.measure(width, height);
            assertTrue(view.getMeasuredHeight() <= 100);
            if (view instanceof MyGridview) {
                ((MyGridview) view).setExpanded(true);
            } else {
                ((MyExpandableListView) view).setExpanded(true);
            }
            view.measure(width, height);
            assertTrue(view.getClass().getSimpleName(), view.getMeasuredHeight() > 1000);
            assertEquals(view.getMeasuredHeight(), view.getLayoutParams().height);
        }
    }

    private static List<HashMap<String, String>> groups(List<String> names) {
        // One map per name under the key "name", matching the from keys given to
        // SimpleExpandableListAdapter; there are no children.
        List<HashMap<String, String>> groups = new ArrayList<>();
        for (String name : names) {
            HashMap<String, String> group = new HashMap<>();
            group.put("name", name);
            groups.add(group);
        }
        return groups;
    }

    @Test
    public void imagePickerOffersGalleryAndCameraAndSavesImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pick shows a dialog whose only visible texts are "Gallery" and "Camera". Tapping a tile
        // dismisses it and starts an activity for result with the GALLERY or CAMERA request code,
        // so Pick is called again for the second tile.
        MyImagePicker.Pick(activity, R.drawable.temp_image, R.drawable.logo);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        List<String> words = AppRunner.visibleTexts(picker.getWindow().getDecorView());
        assertEquals(Arrays.asList("Gallery", "Camera"), words);

        tile(picker.getWindow().getDecorView(), "Gallery").performClick();
        assertEquals(MyImagePicker.GALLERY, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(picker.isShowing());
        MyImagePicker.Pick(activity, R.drawable.temp_image, R.drawable.logo);
        tile(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Camera").performClick();
        assertEquals(MyImagePicker.CAMERA, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // saveImage writes a non-empty .jpg under RootImagePathHide and returns its path.
        String saved = MyImagePicker.saveImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertTrue(saved, saved.startsWith(URLString.RootImagePathHide) && saved.endsWith(".jpg"));
        assertTrue(new File(saved).length() > 0);
    }

    /** The tile (the label's parent) that carries the given word. */
    private static View tile(View view, String word) {
        // Depth-first search that returns the parent of the first TextView whose text equals word,
        // or null if nothing in the subtree matches.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
