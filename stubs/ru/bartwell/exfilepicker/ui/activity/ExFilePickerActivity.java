package ru.bartwell.exfilepicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.bartwell.exfilepicker.ExFilePicker;
import ru.bartwell.exfilepicker.data.ExFilePickerResult;

/**
 * Stand-in for ExFilePicker's picker screen (ru.bartwell.exfilepicker.ui.activity.ExFilePickerActivity,
 * the modified fork the app calls). It lists the folder it is started in (the static startDirectory,
 * else the "START_DIRECTORY" extra, else the storage root), opens a folder when it is tapped, lets
 * the user tick files and returns them on OK as an ExFilePickerResult under the "RESULT" extra.
 * The UI is built in code. Back goes up to the start folder, then closes without a result.
 */
public class ExFilePickerActivity extends Activity {
    /** The folder the next picker opens in; set by the caller before starting the activity. */
    public static String startDirectory;

    private File root;
    private File current;
    private final ArrayList<File> entries = new ArrayList<>();
    private ListView listView;
    private TextView pathView;
    private boolean nameDescending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String start = startDirectory != null ? startDirectory : intent.getStringExtra("START_DIRECTORY");
        root = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        nameDescending = intent.getSerializableExtra("SORTING_TYPE") == ExFilePicker.SortingType.NAME_DESC;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(24, 24, 24, 24);
        layout.addView(pathView);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only files can be chosen: a tapped folder is opened instead of ticked.
                File file = entries.get(position);
                if (file.isDirectory()) {
                    listView.setItemChecked(position, false);
                    show(file);
                }
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (intent.getBooleanExtra("IS_QUIT_BUTTON_ENABLED", false)) {
            Button quit = new Button(this);
            quit.setText(android.R.string.cancel);
            quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            buttons.addView(quit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnChosen();
            }
        });
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(buttons);

        setContentView(layout);
        show(root);
    }

    /** Lists a folder: sub-folders first, then files, each by name; hidden (dot) entries are left out. */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.getName().startsWith(".")) {
                    entries.add(file);
                }
            }
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int byName = a.getName().compareToIgnoreCase(b.getName());
                return nameDescending ? -byName : byName;
            }
        });
        ArrayList<String> labels = new ArrayList<>();
        for (File file : entries) {
            labels.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));
    }

    /** Hands the ticked files of the current folder back to the caller. */
    private void returnChosen() {
        ArrayList<String> names = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < entries.size(); i++) {
            if (checked != null && checked.get(i) && entries.get(i).isFile()) {
                names.add(entries.get(i).getName());
            }
        }
        String path = current.getAbsolutePath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        setResult(RESULT_OK, new Intent().putExtra("RESULT", new ExFilePickerResult(path, names)));
        finish();
    }

    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        if (!current.equals(root) && parent != null) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}
