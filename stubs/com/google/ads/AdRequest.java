// Stand-in for the ad network SDK's AdRequest (an ad service, not rebuilt): only what localHtml calls.
package com.google.ads;

public class AdRequest{
	/**
	 * This enum has no constants, unlike the SDK's, which lists error kinds.
	 */
	public enum ErrorCode{}
}
