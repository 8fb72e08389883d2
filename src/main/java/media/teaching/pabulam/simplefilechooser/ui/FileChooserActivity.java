/*
 * Shows one storage folder at a time as a list and returns the path of the file the user taps.
 * onCreate ties the list to the names array through an ArrayAdapter and then opens the primary
 * external storage directory. Each tap either calls open again with a subfolder or the parent, or
 * sets the result and finishes. The fields current and names are shared between open and the click
 * listener: names holds only display text, and the listener rebuilds a File from current plus that
 * text.
 */
package media.teaching.pabulam.simplefilechooser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.teaching.pabulam.calender.R;

/**
 * Lets the user walk the storage folders and pick a file. Answers RESULT_OK with the file's
 * absolute path under "FILE_SELECTED".
 */
public class FileChooserActivity extends AppCompatActivity {

    private static final String UP = "..";

    TextView txtPath;
    ListView listView;
    File current;
    final List<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser);
        txtPath = findViewById(R.id.txtPath);
        listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                // ".." resolves to the parent of current instead of a child named "..". open adds
                // that entry only when getParentFile is non-null, so chosen is not null here.
                File chosen = name.equals(UP) ? current.getParentFile() : new File(current, name);
                // isDirectory is also false for a path that no longer exists, so an entry deleted
                // since listing is returned as the selected file.
                if (chosen.isDirectory()) {
                    open(chosen);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("FILE_SELECTED", chosen.getAbsolutePath()));
                    finish();
                }
            }
        });
        open(Environment.getExternalStorageDirectory());
    }

    /**
     * Lists the folder: a ".." entry while there is a readable parent, then folders (ending in
     * "/") and files, by name.
     */
    void open(File folder) {
        current = folder;
        txtPath.setText(folder.getAbsolutePath());
        // names is the adapter's own backing list, so it is cleared and refilled in place, and the
        // notifyDataSetChanged call at the end makes the list redraw.
        names.clear();
        File parent = folder.getParentFile();
        if (parent != null && parent.canRead()) {
            names.add(UP);
        }
        // listFiles gives null for a folder that can't be read, which leaves only the ".." entry,
        // if there is one.
        File[] files = folder.listFiles();
        if (files != null) {
            // File ordering compares the path text, so folders and files are mixed in one order
            // and uppercase names come before lowercase ones.
            Arrays.sort(files);
            for (File file : files) {
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
