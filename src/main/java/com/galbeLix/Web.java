/*
 * Extends WebView with a text-selection helper. selectAndCopyText looks up the non-public
 * emulateShiftHeld by reflection to put the view into shift-select mode. If that lookup or call
 * throws, it dispatches a left-shift key-down event to the view instead.
 */
package com.galbeLix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Method;

class Web extends WebView{
	Context	co;
	boolean	onCopy	= false;

	public Web(Context context){
		super(context);
		co = context;
	}

	public Web(Context context, AttributeSet attrs){
		super(context, attrs);
		co = context;
	}

	public Web(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		co = context;
	}

	public void selectAndCopyText(){
		try{
			Class<?> params[] = new Class[]{};
			Object arguments[] = new Object[]{};
			Method m = WebView.class.getMethod("emulateShiftHeld", params);
			m.invoke(this, arguments); // set shift modifier
		} catch (Exception e){
			e.printStackTrace();
			KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(this);
		}
	}

}
