/*
 * Shows a static about screen whose HTML string resource is rendered with tappable links, and
 * sends the action bar's home button to the main screen. onCreate applies the chosen language and
 * loads the shared place and category data first, so they are ready before the layout and strings
 * are resolved.
 */
package com.elletec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The locale has to be set before setContentView and getString so that the layout and the
		// about text come out in the chosen language.
		LocaleSettings.updateLocale(this);
		Places.ensureLoaded(this);
		Categories.ensureDataLoaded(this);
		
		setContentView(R.layout.about);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF3C3C3C")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		TextView aboutTextView = (TextView) findViewById(R.id.about_text);
		String aboutText = getResources().getString(R.string.about_text);
		aboutTextView.setText(Html.fromHtml(aboutText));
		// Linkify scans the displayed text for web URLs, emails, phone numbers and map addresses;
		// LinkMovementMethod is what makes the resulting spans respond to taps.
		Linkify.addLinks(aboutTextView, Linkify.ALL);
		aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation opens MainActivity through its show helper.
			MainActivity.show(this);
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * Starts this screen from any activity; no extras are needed.
	 */
	public static void show(Activity ctx) {
		Intent intent = new Intent(ctx, AboutActivity.class);
		ctx.startActivity(intent);
	}
}
