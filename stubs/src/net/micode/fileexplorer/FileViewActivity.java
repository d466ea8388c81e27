/*
 * Stand-in for the file browser page of MiCode's File Explorer (another app whose page this app
 * showed as the second tab of its download manager). It lists the folders and files of external
 * storage in a ListView, folders first; tapping a folder opens it and ".." goes back up.
 * DownloadManageActivity casts every page to com.ixrinix.BaseFragment, so it extends that
 * support Fragment.
 */
package net.micode.fileexplorer;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixrinix.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileViewActivity extends BaseFragment {

    private static final String PARENT = "..";

    private File root;
    private File current;
    private final List<File> files = new ArrayList<File>();
    private ArrayAdapter<String> adapter;

    public FileViewActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = Environment.getExternalStorageDirectory();
        if (current == null) {
            current = root;
        }
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    current = file;
                    showFolder();
                }
            }
        });
        showFolder();
        return listView;
    }

    private void showFolder() {
        files.clear();
        adapter.clear();
        if (!current.equals(root) && current.getParentFile() != null) {
            files.add(current.getParentFile());
            adapter.add(PARENT);
        }
        File[] children = current.listFiles();
        if (children != null) {
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File child : children) {
                files.add(child);
                adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
