/*
 * Shows the history it is handed as two parallel string lists, "files" and "url": one row per
 * entry, with the file's name and its URL. It returns a single int "num" to the caller, either the
 * tapped row's index or -1 from the erase menu item. Both extras must be present, and url must be
 * at least as long as files.
 */
package com.galbeLix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Recent extends ListActivity{

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ArrayList<String> files = getIntent().getStringArrayListExtra("files");
		ArrayList<String> url = getIntent().getStringArrayListExtra("url");

		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < files.size(); i++){
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", new File(files.get(i)).getName());
			row.put("url", url.get(i));
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, R.layout.recent_view, new String[]{"name", "url"},
				new int[]{R.id.textView1, R.id.textView2}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		sendNum(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.recentmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == R.id.erase)
			sendNum(-1);
		return false;
	}

	// -1 erases the history, an index reopens that file
	private void sendNum(int num){
		Intent data = new Intent();
		data.putExtra("num", num);
		setResult(RESULT_OK, data);
		finish();
	}
}
