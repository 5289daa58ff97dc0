/*
 * Shows the bundled privacy policy: it inflates activity_private and loads an HTML file from the
 * app's assets into that layout's WebView.
 */
package com.callevex.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PrivateActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private);
		WebView webView = findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/html/privacypolicy.html");
	}
}
