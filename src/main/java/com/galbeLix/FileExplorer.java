/*
 * Lists the external storage folder as rows of icon, name and path, opens a tapped folder in place
 * and returns a tapped file's absolute path to the caller as the "url" extra with RESULT_OK. Every
 * move goes through openDir, which replaces both curr and files. Because files is kept in the same
 * order as the adapter's rows, a click position indexes it directly. The back menu item climbs to
 * curr's parent.
 */
package com.galbeLix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FileExplorer extends ListActivity{
	File			curr;
	ArrayList<File>	files;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		openDir(Environment.getExternalStorageDirectory());
	}

	// folders first, then files, each group by name
	private void openDir(File dir){
		curr = dir;
		files = new ArrayList<File>();
		ArrayList<File> fil = new ArrayList<File>();
		File[] list = dir.listFiles();
		// listFiles gives null for a folder that can't be read, so the listing then shows no rows
		// instead of failing.
		if (list != null){
			// Sorting the whole array before the split keeps each group in name order. Siblings
			// share a parent, so File's path order here is name order.
			Arrays.sort(list);
			for (File f : list){
				if (f.isDirectory())
					files.add(f);
				else
					fil.add(f);
			}
		}
		files.addAll(fil);

		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (File f : files){
			// Lower case is used only for the extension test, so PAGE.HTM gets the html icon while
			// the shown name keeps its case.
			String name = f.getName().toLowerCase();
			HashMap<String, Object> row = new HashMap<String, Object>();
			if (f.isDirectory())
				row.put("img", R.drawable.folder);
			else if (name.endsWith(".htm") || name.endsWith(".html"))
				row.put("img", R.drawable.html);
			else
				row.put("img", R.drawable.file);
			row.put("name", f.getName());
			row.put("path", f.getAbsolutePath());
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.file_view, new String[]{"img", "name", "path"},
				new int[]{R.id.imageView1, R.id.textView1, R.id.textView2}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		File f = files.get(position);
		if (f.isDirectory()){
			openDir(f);
		}else{
			Intent data = new Intent();
			data.putExtra("url", f.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.explorermenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// At the storage root or any other top folder, getParentFile is null and back leaves the
		// listing as it is.
		if (item.getItemId() == R.id.back && curr.getParentFile() != null)
			openDir(curr.getParentFile());
		return false;
	}
}
