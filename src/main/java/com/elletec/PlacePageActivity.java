/*
 * Shows a place's page as a local HTML asset in a WebView. The file is chosen from the "placeId"
 * extra and the current language. The menu offers Up to the main list and a button that opens the
 * same place on the map.
 */
package com.elletec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;

public class PlacePageActivity extends SherlockFragmentActivity {
    private WebView webView;
    private String placeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LocaleSettings.updateLocale(this);
        Places.ensureLoaded(this);
        Categories.ensureDataLoaded(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = new WebView(this);
        setContentView(webView);
        placeId = getIntent().getStringExtra("placeId");
        String url = "file:///android_asset/pages/" + placeId + "-" + LocaleSettings.getCurrentLanguage().toString().toLowerCase() + ".html";
        webView.loadUrl(url);
    }
    
    public static void show(Activity ctx, String placeId) {
        Intent intent = new Intent(ctx, PlacePageActivity.class);
        intent.putExtra("placeId", placeId);
        ctx.startActivity(intent);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is a literal string, not a resource, so it is not translated with the rest of
        // the menu.
        menu.add(0, R.id.show_on_map, 0, "Show on map").
                setIcon(R.drawable.globe).
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case android.R.id.home:
            MainActivity.show(this);
            handled = true;
            break;
        case R.id.show_on_map:
            // Passes the same id so the map opens focused on this place.
            PlaceMapActivity.show(this, placeId);
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
    }
        return handled;
    }
}
