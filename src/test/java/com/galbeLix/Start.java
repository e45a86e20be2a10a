/*
 * Starts the reader the way the system would, by resolving the intent through the package manager,
 * making it explicit with the resolved class and building that class as a localHtml. It then
 * prints what was loaded and the history.
 */
package com.galbeLix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the reader in Robolectric as the launcher does, or with -Dopen=PATH as
 * another app's VIEW intent, and prints the URL the WebView was asked to load and the history.
 * mvn -q test -Dtest=Start [-Dopen=/path/to/page.html]
 */
@RunWith(RobolectricTestRunner.class)
public class Start{
	@Test
	public void start() throws Exception{
		// An empty property means a launcher start; any other value is taken as a file path.
		String open = System.getProperty("open", "");
		Intent in = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.galbeLix");
		if (!open.isEmpty())
			in = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(open)), "text/html");
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(in, 0);
		in.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		// asSubclass throws ClassCastException if the resolved activity is not a localHtml.
		localHtml a = Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(localHtml.class), in)
				.setup().get();
		System.out.println("loaded: " + shadowOf(a.mWebView).getLastLoadedUrl());
		System.out.println("history: " + a.fi.getListFile());
	}
}
