// Stand-in for the ad service's request: it carries nothing and asks no server.
package com.google.ads;

public final class AdRequest {
	public AdRequest() {
	}
}
