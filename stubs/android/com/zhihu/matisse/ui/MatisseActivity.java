// Stand-in for com.zhihu.matisse (Matisse image picker), written from the app's calls.
package com.zhihu.matisse.ui;

import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The picker: the image files under the device's Pictures and DCIM directories, newest first, as a
 * list of names; the user ticks up to the limit and confirms. The result Intent carries the chosen
 * absolute paths. Views are built in code.
 */
public class MatisseActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_EXTENSIONS = "extra_extensions";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_COUNTABLE = "extra_countable";
    public static final String EXTRA_THEME = "extra_theme";
    private static final int MAX_DEPTH = 4;

    private final List<File> images = new ArrayList<>();
    private ListView listView;
    private Button confirm;
    private int maxSelectable;
    private boolean countable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        maxSelectable = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1));
        countable = getIntent().getBooleanExtra(EXTRA_COUNTABLE, false);
        List<String> extensions = getIntent().getStringArrayListExtra(EXTRA_EXTENSIONS);
        if (extensions == null) extensions = new ArrayList<>();

        // Only the Pictures and DCIM directories are walked on disk here, at most MAX_DEPTH levels
        // down, skipping names that start with a dot. The Matisse library lists images through the
        // MediaStore instead, so it also finds pictures kept elsewhere on the device.
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), extensions, 0);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), extensions, 0);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : images) names.add(f.getName());

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        TextView empty = new TextView(this);
        empty.setText("没有找到图片");
        empty.setGravity(Gravity.CENTER);
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxSelectable) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(MatisseActivity.this, "最多只能选择" + maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateConfirm();
            }
        });

        FrameLayout content = new FrameLayout(this);
        content.addView(listView);
        content.addView(empty);

        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateConfirm();
    }

    /** Collects image files below dir, skipping hidden entries and going at most MAX_DEPTH deep. */
    private void scan(File dir, List<String> extensions, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH) scan(f, extensions, depth + 1);
            } else if (hasExtension(f.getName(), extensions) && !images.contains(f)) {
                images.add(f);
            }
        }
    }

    private static boolean hasExtension(String name, List<String> extensions) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (lower.endsWith("." + ext)) return true;
        }
        return false;
    }

    private void updateConfirm() {
        int count = listView.getCheckedItemCount();
        confirm.setText(countable ? "确定(" + count + "/" + maxSelectable + ")" : "确定");
        confirm.setEnabled(count > 0);
    }

    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) paths.add(images.get(i).getAbsolutePath());
        }
        Intent data = new Intent();
        // Only the path list is returned in this stub. The library's activity also returns the
        // picked content URIs under a separate extra, which this one leaves out, so a caller that
        // reads URIs finds none.
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
