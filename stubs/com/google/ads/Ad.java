// Stand-in for the ad network SDK's Ad (an ad service, not rebuilt): only what localHtml calls.
package com.google.ads;

public interface Ad{}
