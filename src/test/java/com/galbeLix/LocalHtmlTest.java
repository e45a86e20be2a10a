/*
 * Drives the localHtml reader, its Recent and FileExplorer pickers and the Files history under
 * Robolectric. Each activity is started from an intent that the manifest must resolve to
 * localHtml. Helpers write small pages, pick menu items through a RoboMenu, press back, advance
 * the main looper and read the WebView shadow's last loaded URL. History outlives each activity,
 * so an earlier open in the same test builds entries that a later activity sees. ShiftShadow
 * records whether the copy command started text selection.
 */
package com.galbeLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalHtmlTest.ShiftShadow.class)
public class LocalHtmlTest{
	/**
	 * This is loaded when no file is handed in or the history is erased, and Files reports it as
	 * current before anything is inserted.
	 */
	static final String	START	= "file:///android_asset/pred.html";

	/**
	 * Replaces WebView's emulateShiftHeld with a flag setter so the copy menu item can be
	 * observed; a test must reset the static flag before relying on it.
	 */
	@Implements(WebView.class)
	public static class ShiftShadow extends ShadowWebView{
		static boolean	shift;

		@Implementation
		protected void emulateShiftHeld(){
			shift = true;
		}
	}

	/**
	 * Creates the folder if needed and writes a tiny page whose body is the file name, overwriting
	 * any file already there.
	 */
	static File make(File dir, String name) throws Exception{
		dir.mkdirs();
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write("<html><body>" + name + "</body></html>");
		w.close();
		return f;
	}

	static File make(String name) throws Exception{
		return make(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	/**
	 * Without a file this builds a launcher MAIN intent; with one, a VIEW intent typed text/html
	 * even for a pdf or mp3, so localHtml must pick the handling from the path itself. The assert
	 * proves the manifest routes both intents to localHtml. setup runs the activity through
	 * create, start and resume.
	 */
	static ActivityController<localHtml> launch(File f){
		Intent in = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galbeLix");
		if (f != null)
			in = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "text/html");
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(in, 0);
		assertEquals(localHtml.class.getName(), ri.activityInfo.name);
		return Robolectric.buildActivity(localHtml.class, in).setup();
	}

	static localHtml open(File f){
		return launch(f).get();
	}

	static String loaded(localHtml a){
		return shadowOf(a.mWebView).getLastLoadedUrl();
	}

	/**
	 * Selecting the item through onMenuItemSelected takes the framework's path, so
	 * onOptionsItemSelected runs as it would on a tap.
	 */
	static void menu(Activity a, int id){
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.findItem(id));
	}

	/**
	 * Both key down and key up are sent, as a real key press would send them.
	 */
	static void back(Activity a){
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Moves the main looper's clock forward and runs tasks that fall due within ms; idle(0) runs
	 * only what is due now.
	 */
	static void idle(long ms){
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * populateItems lays out the adapter's rows so that getChildAt can find them; i is a child
	 * index, which matches the row index here because every list is short.
	 */
	static String row(ListView list, int i){
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(i).findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void startPageLoadsWithoutData(){
		localHtml a = open(null);
		assertEquals(START, loaded(a));
		assertEquals(View.GONE, a.findViewById(R.id.relAds).getVisibility());
	}

	@Test
	public void handedFileLoadsJoinsHistoryAndShowsAd() throws Exception{
		File f = make("page.html");
		localHtml a = open(f);
		// Opening a file toasts its path.
		assertEquals(f.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals("file://" + f.getPath(), loaded(a));
		assertEquals(f.getPath(), a.fi.getListFile().get(0));
		// The banner stays hidden on the start page, shows once a file is opened, and adClose
		// hides it again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.relAds).getVisibility());
		a.findViewById(R.id.adClose).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.relAds).getVisibility());
	}

	@Test
	public void documentGoesToSystemAndMissingOneIsToasted() throws Exception{
		File pdf = make("book.pdf");
		localHtml a = open(pdf);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("application/pdf", sent.getType());
		assertEquals(Uri.fromFile(pdf), sent.getData());
		// A document is passed to another app, not loaded, and stays out of the history.
		assertTrue(a.fi.getListFile().isEmpty());

		// A missing file gives the toast and starts no activity.
		a = open(new File(pdf.getParent(), "gone.zip"));
		assertEquals("NOT EXIST", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void previousNextAndSingleBackMoveThroughHistory() throws Exception{
		File old = make("old.html"), neu = make("new.html");
		open(old);
		localHtml a = open(neu);
		// prew reaches old even though it was opened by a different activity, because the history
		// is shared.
		menu(a, R.id.prew);
		assertEquals("file://" + old.getPath(), loaded(a));
		menu(a, R.id.next);
		assertEquals("file://" + neu.getPath(), loaded(a));
		// One back press only toasts. Once the looper passes 600 ms, the reader steps back to old
		// and stays open, so the double-press window is shorter than that.
		back(a);
		assertEquals("Double press to Exit", ShadowToast.getTextOfLatestToast());
		idle(600);
		assertEquals("file://" + old.getPath(), loaded(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void linksLoadGoToSystemOrToStore() throws Exception{
		localHtml a = open(null);
		File page = make("link.html"), doc = make("song.mp3");
		ShadowWebView web = shadowOf(a.mWebView);
		// false lets the WebView load the page itself, and the link still enters the history.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "file://" + page.getPath()));
		assertEquals(page.getPath(), a.fi.getListFile().get(0));

		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "file://" + doc.getPath()));
		assertEquals("audio/mpeg", shadowOf(a).getNextStartedActivity().getType());

		// This host is sent to the store page of the no-ads app. Neither it nor the mp3 adds to
		// the history, which still holds only the page.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(a.mWebView, "http://3PlayStorePlay3/"));
		assertEquals("market://details?id=com.example.localHtmlNoAds", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(1, a.fi.getSize());
	}

	@Test
	public void fullScreenTogglesAndCopySelectsText(){
		localHtml a = open(null);
		menu(a, R.id.full);
		// Each press of full flips FLAG_FULLSCREEN on the window.
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		menu(a, R.id.full);
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ShiftShadow.shift = false;
		menu(a, R.id.copy);
		assertTrue(ShiftShadow.shift);
	}

	@Test
	public void exitMenuAndDoubleBackFinish(){
		localHtml a = open(null);
		menu(a, R.id.exit);
		assertTrue(a.isFinishing());

		a = open(null);
		back(a);
		// With no idle between them, the two presses fall inside the double-press window and
		// finish the activity.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void alertDialogTitleAndProgress() throws Exception{
		File f = make("shown.html");
		localHtml a = open(f);
		final boolean[] ok = {false};
		// The receiver stores whether the dialog confirmed the result.
		JsResult res = new JsResult(new JsResult.ResultReceiver(){
			public void onJsResultComplete(JsResult r){
				ok[0] = r.getResult();
			}
		});
		assertTrue(shadowOf(a.mWebView).getWebChromeClient().onJsAlert(a.mWebView, "u", "hello", res));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("javaScript dialog", shadowOf(d).getTitle());
		assertEquals("hello", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's handler is posted to the main looper, and idle(0) runs it before the check.
		idle(0);
		assertTrue(ok[0]);

		// Below 100 the title reads Loading...; at 100 it becomes the app name plus the current
		// file name.
		shadowOf(a.mWebView).getWebChromeClient().onProgressChanged(a.mWebView, 40);
		assertEquals("Loading...", a.getTitle());
		shadowOf(a.mWebView).getWebChromeClient().onProgressChanged(a.mWebView, 100);
		assertEquals("Html Reader - shown.html", a.getTitle());
	}

	@Test
	public void historyKeptOnRotationAndRestart() throws Exception{
		File f = make("kept.html"), link = make("link.html");
		ActivityController<localHtml> c = launch(f);
		Files fi = c.get().fi;
		shadowOf(c.get().mWebView).getWebViewClient().shouldOverrideUrlLoading(c.get().mWebView, "file://" + link.getPath());
		// recreate acts as a rotation: the same Files object reaches the new activity, which
		// reloads the link page.
		assertSame(fi, c.recreate().get().fi);
		assertEquals("file://" + link.getPath(), loaded(c.get()));
		// A fresh Files built from the context reads the same stored history, newest first: the
		// link at 0 and the opened file at 1.
		Files read = new Files(c.get());
		assertEquals(fi.getListUrl(), read.getListUrl());
		assertEquals(f.getPath(), read.getListFile().get(1));
	}

	@Test
	public void recentReopensAndErases() throws Exception{
		File old = make("old.html"), neu = make("new.html");
		open(old);
		localHtml a = open(neu);
		menu(a, R.id.recent);
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Recent.class.getName(), in.getComponent().getClassName());
		// Recent is built from the very intent localHtml sent, so its extras are the real history
		// lists.
		Recent r = Robolectric.buildActivity(Recent.class, in).setup().get();
		ListView list = r.getListView();
		assertEquals("new.html", row(list, 0));
		assertEquals("old.html", row(list, 1));
		shadowOf(list).performItemClick(1);
		// receiveResult delivers Recent's result to localHtml's onActivityResult, as the framework
		// would.
		shadowOf(a).receiveResult(in, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("file://" + old.getPath(), loaded(a));
		assertEquals(old.getPath(), a.fi.getCurrFile());
		// The reopened file becomes current at position 0 even though it was listed second.
		assertEquals(0, a.fi.getPos());

		menu(a, R.id.recent);
		in = shadowOf(a).getNextStartedActivityForResult().intent;
		r = Robolectric.buildActivity(Recent.class, in).setup().get();
		menu(r, R.id.erase);
		shadowOf(a).receiveResult(in, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// Erasing empties the history and sends the reader back to START.
		assertEquals(0, a.fi.getSize());
		assertEquals(START, loaded(a));
	}

	@Test
	public void explorerBrowsesAndOpensPickedFile() throws Exception{
		// The files go into Robolectric's external storage folder, which FileExplorer lists first.
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "docs");
		File page = make(docs, "page.html");
		new File(docs, "sub").mkdirs();
		make(root, "a.txt");
		localHtml a = open(null);
		menu(a, R.id.explorer);
		Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FileExplorer.class.getName(), in.getComponent().getClassName());
		FileExplorer e = Robolectric.buildActivity(FileExplorer.class, in).setup().get();
		assertEquals("Explorer", e.getTitle());
		ListView list = e.getListView();
		// Folders come before files: docs ahead of a.txt, and inside docs, sub ahead of page.html.
		assertEquals("docs", row(list, 0));
		assertEquals("a.txt", row(list, 1));
		shadowOf(list).performItemClick(0);
		assertEquals("sub", row(list, 0));
		assertEquals("page.html", row(list, 1));
		menu(e, R.id.back);
		assertEquals("docs", row(list, 0));
		// Open docs again, then tap page.html at index 1, which finishes the explorer with its
		// path.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		assertTrue(e.isFinishing());
		shadowOf(a).receiveResult(in, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("file://" + page.getPath(), loaded(a));
		assertEquals(page.getPath(), a.fi.getListFile().get(0));
	}

	// the history's moves stop at both ends, and the same file twice on top is kept once
	@Test
	public void historyMovesStopAtEndsAndSkipRepeatedTop(){
		Files fi = new Files(RuntimeEnvironment.getApplication());
		// On an empty history, Prew leaves the current URL at START.
		fi.Prew();
		assertEquals(START, fi.getCurrUrl());
		fi.insertNew("file:///a.html", "/a.html");
		fi.insertNew("file:///b.html", "/b.html");
		fi.insertNew("file:///b.html", "/b.html");
		assertEquals(2, fi.getSize());
		// From b, the first Prew reaches a and the second has nowhere to go; the two Next calls
		// end the same way at b.
		fi.Prew();
		fi.Prew();
		assertEquals("file:///a.html", fi.getCurrUrl());
		fi.Next();
		fi.Next();
		assertEquals("file:///b.html", fi.getCurrUrl());
	}
}
