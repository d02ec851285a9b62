/*
 * Shows the about screen, whose two text labels act as buttons: one opens the app's store page,
 * and the other offers a share message through the system chooser. Each creation also reports a
 * screen view to the analytics tracker.
 */
package org.jallenia.canews;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.jallenia.canews.View.robototext.widget.RobotoTextView;

public class AboutActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.about);
        super.onCreate(savedInstanceState);
        showBackButtonInsteadMenuButton();

        RobotoTextView rateUsTitle = (RobotoTextView) findViewById(R.id.rateUsTitle);
        RobotoTextView shareUsTitle = (RobotoTextView) findViewById(R.id.shareUsTitle);

        rateUsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme hands the request to whatever installed app handles store
                // links for this package id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.jallenia.canews")));
            }
        });
        shareUsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Попробуйте приложение новостой ленты от news-portal.example: https://play.google.com/store/apps/details?id=org.jallenia.canews");
                sendIntent.setType("text/plain");
                // Wrapping the send intent in a chooser with no title makes the system ask which
                // app should share the plain-text message each time.
                startActivity(Intent.createChooser(sendIntent, null));
            }
        });

        trackToAki();
    }

    public void trackToAki(){

        CANewsAnalyticsApp canewsApp = (CANewsAnalyticsApp) getApplication();

        Tracker t = canewsApp.getTracker(CANewsAnalyticsApp.TrackerName.APP_TRACKER);

        // Advertising id collection is switched on before the hit is sent, so the screen view
        // carries it.
        t.enableAdvertisingIdCollection(true);

        t.setScreenName("О Приложении");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
