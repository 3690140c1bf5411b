/*
 * An activity that lets the user walk the device's folders and pick one file to send. onCreate
 * binds a list to names, chooses the root folder and shows it. show refills names for a folder and
 * records that folder as current. open turns a tapped name either into another show or into a
 * finished result carrying the file's absolute path. The back key climbs folders until it reaches
 * the root, then closes the screen as usual.
 */
package com.netease.nim.uikit.business.session.actions.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file to send: browses the folders of the phone's storage; a tap on a folder opens it,
 * on ".." goes up, on a file returns its path (EXTRA_DATA_PATH) to the caller.
 */
public class FileBrowserActivity extends Activity {

    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";
    private static final String PARENT = "..";

    private TextView pathText;
    private ListView listView;
    private File root;
    private File current;
    /**
     * This is the adapter's backing list: show changes it in place and then notifies the adapter.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FileBrowserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_file_browser_activity);
        pathText = findViewById(R.id.file_browser_path);
        listView = findViewById(R.id.file_browser_list);
        listView.setEmptyView(findViewById(R.id.file_browser_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(names.get(position));
            }
        });
        // When external storage is missing, the app's own files folder is browsed instead. The
        // root is the highest folder the back key climbs to, and the level where ".." is hidden.
        root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists()) {
            root = getFilesDir();
        }
        show(root);
    }

    private void open(String name) {
        // current's parent is null at the top of the file system, and the tap is then ignored.
        File target = PARENT.equals(name) ? current.getParentFile() : new File(current, name);
        if (target == null) {
            return;
        }
        if (target.isDirectory()) {
            show(target);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_DATA_PATH, target.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** Lists the folder: folders first, then files, each by name; ".." above the storage root. */
    private void show(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        names.clear();
        // ".." is listed at every level except the root, so the user cannot climb above the root
        // from the list.
        if (!dir.equals(root)) {
            names.add(PARENT);
        }
        // listFiles returns null for an unreadable folder; the list then holds only ".." or shows
        // the empty view.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders come before files, and within each group names compare case-insensitively.
            // So the folder "zip" sorts above the file "Apple.txt", and "apple" sorts before
            // "Banana".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                if (!f.isHidden()) {
                    names.add(f.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
