/*
 * Runs the main screen: it shows HTML files in a Web view, keeps history through Files, and hands
 * other file types to external apps. onCreate takes back the Files kept across a configuration
 * change, sets up the WebView and ad banner, then either opens the path from the launching intent
 * or reloads the current history entry. The menu and back button move the Files cursor and reload.
 * FileExplorer and Recent return picks through onActivityResult. Links clicked in a page pass
 * through WebClient, which records them in history or sends them to the system.
 */
package com.galbeLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class localHtml extends Activity{
	final Activity	MyActivity	= this;
	Files			fi;
	Web				mWebView;
	AdView			adView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Drops any back-press runnable still pending from before.
		hand.removeCallbacks(rb);

		// Reusing the retained Files keeps the history cursor across rotation instead of rereading
		// it from disk.
		fi = (Files) getLastNonConfigurationInstance();
		if (fi == null)
			fi = new Files(getApplicationContext());

		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		mWebView = (Web) findViewById(R.id.webview);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// These setters exist only from API 16, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		mWebView.setWebChromeClient(new WebChromeCli());
		mWebView.setWebViewClient(new WebClient());

		adView = (AdView) findViewById(R.id.adview);
		adView.setAdListener(new adListener());
		// The banner stays hidden until onReceiveAd shows it.
		findViewById(R.id.relAds).setVisibility(View.GONE);

		findViewById(R.id.adClose).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				findViewById(R.id.relAds).setVisibility(View.GONE);
			}
		});

		Uri ur = getIntent().getData();
		// Intent data is opened only on a fresh start; after rotation the retained cursor's page
		// is reloaded instead.
		if (ur != null && getLastNonConfigurationInstance() == null){
			String s = ur.getPath();
			String url = createName(s);
			openUrl(url, s);
		}else{
			loadUrl();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance(){
		return fi;
	}

	int	full	= 0;
	int	tos		= 0;

	/**
	 * The first press posts rb after 600 ms, and a second press inside that window cancels it and
	 * exits; tos is never reset, so the hint appears once per instance.
	 */
	public void onBackPressed(){
		if (tos == 0){
			Toast.makeText(this, "Double press to Exit", Toast.LENGTH_SHORT).show();
			tos++;
		}
		if (run == 0){
			hand.postDelayed(rb, 600);
			run = 1;
		}else if (run == 1){
			hand.removeCallbacks(rb);
			run = 0;
			super.onBackPressed();
		}
	}

	/**
	 * Holds 1 while rb is pending, which tells onBackPressed a second press has come.
	 */
	int		run	= 0;
	Handler	hand	= new Handler();
	// a single back press goes to the previous page
	Runnable	rb		= new Runnable(){

							@Override
							public void run(){
								// A single press that times out steps to the older entry.
								run = 0;
								fi.Prew();
								loadUrl();
							}
						};

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Inflate the currently selected menu XML resource.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.optionmenu, menu);
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Handle item selection
		switch (item.getItemId()){
			case R.id.prew:
				fi.Prew();
				loadUrl();
				break;
			case R.id.next:
				fi.Next();
				loadUrl();
				break;
			case R.id.recent:
				openRecent();
				break;
			case R.id.full:
				// Flips full between 0 and 1, swapping the fullscreen and force-not-fullscreen
				// flags.
				switch (full){
					case 0:
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						full = 1;
						return false;
					case 1:
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						full = 0;
						return false;
				}
				break;
			case R.id.explorer:
				openExplorer();
				break;
			case R.id.copy:
				mWebView.selectAndCopyText();

				break;

			case R.id.exit:
				super.onBackPressed();
				break;
		}
		return false;
	}

	private String createName(String s){
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
		return "file://" + s;
	}

	private static final FrameLayout.LayoutParams	ZOOM_PARAMS	= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
																Gravity.BOTTOM);

	private void openExplorer(){
		Intent expoAct = new Intent(this, FileExplorer.class);
		expoAct.putExtra("title", "Explorer");
		startActivityForResult(expoAct, 12345);
	}

	private void openRecent(){
		ArrayList<String> st = fi.getListFile();
		ArrayList<String> st1 = fi.getListUrl();
		if (st != null){
			Intent recAct = new Intent(this, Recent.class);
			recAct.putStringArrayListExtra("files", st);
			recAct.putStringArrayListExtra("url", st1);
			startActivityForResult(recAct, 98765);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// See which child activity is calling us back.
		switch (requestCode){
			// Matches the request code used in openExplorer; the "url" extra holds a plain path.
			case 12345:// chiamata di explorer
				if (resultCode != RESULT_CANCELED){
					String st = data.getExtras().getString("url");
					String ur = createName(st);
					openUrl(ur, st);
				}
				break;

			case 98765:// chiamata di recent
				// A "num" of -1 clears the history. Any other index is selected, and if it is not
				// already first, it is removed and reinserted at the front: picking entry 3 makes
				// it index 0 and shifts the entries before it down by one.
				if (resultCode != RESULT_CANCELED){ // != di 0
					int st = data.getExtras().getInt("num");
					if (st == -1)
						fi.erase();
					else{
						fi.setPos(st);
						if (st != 0){
							String file = fi.getCurrFile();
							String url = fi.getCurrUrl();
							fi.erase1(st);
							fi.insertNew(url, file);
							fi.setPos(0);
						}
					}
					loadUrl();
				}
				break;
		}
	}

	private void loadUrl(){
		mWebView.loadUrl(fi.getCurrUrl());
	}

	/**
	 * Extensions are matched by substring anywhere in the URL, so ".docx" is also caught by
	 * ".doc". Listed types go to the system and are not recorded, while the rest are added to
	 * history and loaded here.
	 */
	private void openUrl(String url, String st){
		adView.loadAd(new AdRequest());
		// extension to open on os
		if (url.contains(".pdf") || url.contains(".mp4") || url.contains(".mp3") || url.contains(".doc") ||
				url.contains(".docx") || url.contains(".3gp") || url.contains(".wmv") || url.contains(".avi") ||
				url.contains(".rar") || url.contains(".zip") || url.contains(".ppt") || url.contains(".m4v")){
			openSystemFile(url);
		}else{
			fi.insertNew(url, st);
			mWebView.loadUrl(url);
		}
	}

	private void openSystemFile(String file){
		if (file.charAt(0) == 'f' || file.charAt(0) == 'F')
			file = file.substring(7);
		Toast.makeText(this, file, Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		File f = new File(file);
		// Whatever still contains "://" is treated as remote and skips the existence check. Its
		// spaces are encoded as %20 when parsed below.
		boolean remote = file.contains("://");
		if (!remote && !f.exists()){
			Toast.makeText(this, "NOT EXIST", Toast.LENGTH_LONG).show();
		}else{
			try{
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				// The extension is the text after the last dot of the name; MimeTypeMap turns it
				// into the type that lets the system pick a viewer.
				String ext = f.getName().substring(f.getName().lastIndexOf(".") + 1);
				String type = mime.getMimeTypeFromExtension(ext);
				intent.setDataAndType(remote ? Uri.parse(file.replace(" ", "%20")) : Uri.fromFile(f), type);
				startActivity(intent);
			} catch (Exception ex){
				Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

	class WebChromeCli extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int progress){

			MyActivity.setTitle("Loading...");
			// Window progress runs 0 to 10000, so the WebView's 0 to 100 is scaled by 100.
			MyActivity.setProgress(progress * 100);

			if (progress == 100){
				String nome = MyActivity.getString(R.string.app_name);
				File f = new File(fi.getCurrFile());
				// Once loading ends, the title shows the app name and the last path part of the
				// current entry's name.
				MyActivity.setTitle(nome + " - " + f.getName());
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
			// The alert is shown as a native dialog that cannot be cancelled, and the script is
			// released only when OK calls confirm.
			new AlertDialog.Builder(MyActivity).setTitle("javaScript dialog").setMessage(message)
					.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							result.confirm();
						}
					}).setCancelable(false).create().show();
			return true;
		}
	}

	class WebClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			String file = url;
			// link to the store page of the ad-free version
			if (url.contains("3PlayStorePlay3")){
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.localHtmlNoAds")));
				} catch (ActivityNotFoundException anfe){
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + "com.example.localHtmlNoAds")));
				}
				return true;
			}

			// extension to open on os
			if (url.contains(".pdf") || url.contains(".mp4") || url.contains(".mp3") || url.contains(".doc") ||
					url.contains(".docx") || url.contains(".3gp") || url.contains(".wmv") || url.contains(".avi") ||
					url.contains(".rar") || url.contains(".zip") || url.contains(".ppt") || url.contains(".m4v")){
				// %20 is decoded back to spaces so openSystemFile can check the local file.
				file = file.replace("%20", " ");
				openSystemFile(file);
				return true;
			}else{
				// The name drops the file scheme while the full URL is recorded, and returning
				// false lets the WebView load the link itself.
				if (url.charAt(0) == 'f' || url.charAt(0) == 'F')
					file = url.substring(7);
				fi.insertNew(url, file);
				return false;
			}
		}
	}

	class adListener implements AdListener{

		@Override
		public void onDismissScreen(Ad ad){}

		@Override
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error){
			// A failed ad request hides the banner container again.
			findViewById(R.id.relAds).setVisibility(View.GONE);
		}

		@Override
		public void onLeaveApplication(Ad ad){}

		@Override
		public void onPresentScreen(Ad ad){}

		@Override
		public void onReceiveAd(Ad ad){
			findViewById(R.id.relAds).setVisibility(View.VISIBLE);
		}
	}
}
