/*
 * Keeps a newest-first history of opened pages as two parallel lists, one of URLs and one of
 * display names, and stores it in a private app file as alternating UTF strings. The constructor
 * loads that file, while insertNew and erase1 rewrite it whole through salvaDati. A cursor pos,
 * together with the inizio flag, picks the current entry. While inizio is true, the getters return
 * a bundled start page instead of a list entry. Prew moves toward older entries (higher index) and
 * Next moves toward newer ones.
 */
package com.galbeLix;

import android.content.Context;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class Files{

	/**
	 * Indexes arrUrl and arrFile together, and is read only while inizio is false.
	 */
	int							pos;
	String						fileName = "DATA_SAVE_RC";
	/**
	 * True means no history entry is selected yet, so getCurrUrl and getCurrFile fall back to the
	 * asset page.
	 */
	boolean						inizio;
	boolean						tel;
	private ArrayList<String>	arrUrl;
	private ArrayList<String>	arrFile;
	private Context				co;

	Files(Context co){
		this.co = co;
		inizio = true;
		tel = false;
		arrUrl = new ArrayList<String>();
		arrFile = new ArrayList<String>();

		try{
			caricaDati();
		} catch (Exception e){
			// Loading fails when the file does not exist yet (openFileInput throws), so the error
			// is shown and an empty file is created for later loads.
			try{
				Toast.makeText(co, e.toString(), Toast.LENGTH_LONG).show();
				FileOutputStream create = co.openFileOutput(fileName, Context.MODE_PRIVATE);
				create.close();
			} catch (Exception ee){}
		}
	}

	private void caricaDati() throws Exception{
		DataInputStream inp = new DataInputStream(co.openFileInput(fileName));
		arrUrl = new ArrayList<String>();
		arrFile = new ArrayList<String>();
		int i = 0;

		// Strings alternate URL, name, URL, name: even positions go to arrUrl and odd ones to
		// arrFile, so four strings give two entries.
		if (inp.available() > 0){
			String temp = null;
			try{
				temp = inp.readUTF();
			} catch (Exception e){
				inp.close();
				throw e;
			}

			while (temp != null){
				if (i % 2 == 0){
					arrUrl.add(temp);
				}else{
					arrFile.add(temp);
				}
				i++;
				temp = null;
				// At end of stream readUTF throws, temp stays null and the loop ends.
				try{
					temp = inp.readUTF();
				} catch (Exception e){}
			}

		}
		inp.close();
	}

	private void salvaDati() throws Exception{
		co.deleteFile(fileName);
		DataOutputStream out = new DataOutputStream(co.openFileOutput(fileName, Context.MODE_PRIVATE));
		// Writes each pair in the interleaved order caricaDati reads back, and relies on both
		// lists having equal size.
		for (int i = 0; i < arrUrl.size(); i++){
			out.writeUTF(arrUrl.get(i));
			out.writeUTF(arrFile.get(i));
		}

		out.flush();
		out.close();
	}

	public String getCurrUrl(){
		return (!inizio) ? arrUrl.get(pos) : "file:///android_asset/pred.html";
	}

	public String getCurrFile(){
		return (!inizio) ? arrFile.get(pos) : "Html Reader";
	}

	/**
	 * Index 0 is the newest entry, so going back raises pos, capped at size minus 1; from the
	 * start state with any entries it selects entry 0.
	 */
	public void Prew(){
		if (!inizio){
			if (pos < arrUrl.size() - 1)
				pos++;
		}else{
			if (arrUrl.size() > 0){
				pos = 0;
				inizio = false;
			}
		}
	}

	public void Next(){
		if (!inizio){
			if (pos > 0)
				pos--;
		}else{
			if (arrUrl.size() > 0){
				pos = 0;
				inizio = false;
			}
		}
	}

	public void setTel(boolean tele){
		tel = tele;
	}

	/**
	 * Only a repeat of the newest entry is skipped; otherwise the pair is prepended, selected and
	 * saved, and save errors are ignored.
	 */
	public void insertNew(String url, String file){
		if (!arrFile.isEmpty() && arrFile.get(0).equals(file) && arrUrl.get(0).equals(url))
			return;
		arrFile.add(0, file);
		arrUrl.add(0, url);
		try{
			pos = 0;
			inizio = false;
			salvaDati();
		} catch (Exception e){}
	}

	public ArrayList<String> getListUrl(){
		return arrUrl;
	}

	public ArrayList<String> getListFile(){
		return arrFile;
	}

	public int getSize(){
		return arrUrl.size();
	}

	/**
	 * No range check is done, and the getters index the lists directly with this value.
	 */
	public void setPos(int pos){
		inizio = false;
		this.pos = pos;
	}

	public void erase(){
		co.deleteFile(fileName);
		try{
			DataOutputStream out = new DataOutputStream(co.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.close();
			arrUrl = new ArrayList<String>();
			arrFile = new ArrayList<String>();
			pos = 0;
			inizio = true;
		} catch (FileNotFoundException e1){} catch (IOException e1){}
	}

	/**
	 * Removes the pair at the given index and rewrites the file, leaving the pos field unchanged.
	 */
	public boolean erase1(int pos){
		arrUrl.remove(pos);
		arrFile.remove(pos);
		try{
			salvaDati();
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	public int getPos(){
		return pos;
	}

}
