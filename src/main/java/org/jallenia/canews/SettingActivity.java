/*
 * Lets the user change stored preferences: whether news is cached, how many news items are cached
 * per region, whether images are downloaded, and the font size. The controls are first filled from
 * the stored values. Listeners are then attached that write a change back only when it differs
 * from what is stored. The row holding the cache-amount spinner is shown only while caching is on.
 */
package org.jallenia.canews;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.List;

import org.jallenia.canews.Libs.Data.FontSizeList;
import org.jallenia.canews.Libs.Data.Preferences;

public class SettingActivity extends CommonActivity {

    private ToggleButton mCacheTheNewsToggle;
    private ToggleButton mDownloadImagesToggle;
    private LinearLayout mRowForAmountCachedNewsPerCountry;

    private Spinner mAmountCachedNewsPerCountrySpinner;
    private Spinner mFonsSizeSpinner;
    /**
     * Entries of the cache-amount string array, held as text; a spinner position indexes into it,
     * and the stored number is matched against it by its decimal string.
     */
    private List<String> VariantsOfAmountCachedNewsPerCountry;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings);
        super.onCreate(savedInstanceState);
        showBackButtonInsteadMenuButton();

        mCacheTheNewsToggle = (ToggleButton) findViewById(R.id.CacheTheNewsToggle);
        mDownloadImagesToggle = (ToggleButton) findViewById(R.id.DownloadImagesToggle);
        mRowForAmountCachedNewsPerCountry = (LinearLayout) findViewById(R.id.RowForAmountCachedNewsPerCountry);
        mAmountCachedNewsPerCountrySpinner = (Spinner) findViewById(R.id.AmountCachedNewsPerCountrySpinner);
        mFonsSizeSpinner = (Spinner) findViewById(R.id.fonsSizeSpinner);
        VariantsOfAmountCachedNewsPerCountry = Arrays.asList(getResources().getStringArray(R.array.VariantsOfAmountCachedNewsPerCountry));


        // Runs before any listener is attached, so the setChecked calls here reach no listener and
        // write nothing back.
        actualizeFields();


        mCacheTheNewsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Comparing with the stored value means a repeated state neither writes the
                // preference nor toggles the row again.
                if(Preferences.getCacheTheNews() != buttonView.isChecked()){
                    Preferences.setCacheTheNews(buttonView.isChecked());

                    // показываем или скрываем строку
                    // с количеством кэшируемых новостей
                    actualizeAmountCachedNewsPerCountryRow();
                }
            }
        });

        mDownloadImagesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(Preferences.getDownloadImages() != buttonView.isChecked()){
                    Preferences.setDownloadImages(buttonView.isChecked());
                }
            }
        });

        mAmountCachedNewsPerCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i is used directly as an index into the resource array, so the
                // spinner's items must follow that array's order; e.g. if entry i is "20", the
                // value is 20.
                int value = Integer.parseInt(VariantsOfAmountCachedNewsPerCountry.get(i));

                // A selection that only repeats the stored number, such as the event for the value
                // restored at startup, writes nothing.
                if(Preferences.getAmountCachedNewsPerRegion() != value) {
                    Preferences.setAmountCachedNewsPerCountry(value);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // если ничего не выбрано - то присваиваем первое значение из списка
                int value = Integer.parseInt(VariantsOfAmountCachedNewsPerCountry.get(0));

                if(Preferences.getAmountCachedNewsPerRegion() != value){
                    Preferences.setAmountCachedNewsPerCountry(value);
                }
            }
        });


        mFonsSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The font spinner's position is mapped through FontSizeList, and sizes are
                // compared by their variant rather than by object identity.
                FontSizeList.FontSize value = FontSizeList.getSizeByPosition(i);

                if(Preferences.getFontSize().getFontVariant() != value.getFontVariant()) {
                    Preferences.setFontSize(value);
                }
            }

            // As with the cache-amount spinner, an empty selection falls back to a default, here
            // the medium font size, and is saved only if it differs from the stored size.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // если ничего не выбрано то присваиваем medium размер
                FontSizeList.FontSize value = FontSizeList.getSizeByVariant(FontSizeList.fontSizeVariant.medium);

                if(Preferences.getFontSize().getFontVariant() != value.getFontVariant()){
                    Preferences.setFontSize(value);
                }
            }
        });

        trackToAki();
    }

    public void trackToAki(){


        CANewsAnalyticsApp canewsApp = (CANewsAnalyticsApp) getApplication();

        Tracker t = canewsApp.getTracker(CANewsAnalyticsApp.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Настройки");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void actualizeFields(){
        mCacheTheNewsToggle.setChecked(Preferences.getCacheTheNews());

        actualizeAmountCachedNewsPerCountryRow();
        actualizeAmountCachedNewsPerCountrySpinner();
        actualizeFontSizeSpinner();

        mDownloadImagesToggle.setChecked(Preferences.getDownloadImages());
    }

    private void actualizeFontSizeSpinner(){

        FontSizeList.FontSize currentValue = Preferences.getFontSize();
        mFonsSizeSpinner.setSelection(FontSizeList.getPosition(currentValue));
    }

    private void actualizeAmountCachedNewsPerCountryRow(){

        // Called both at startup and from the cache toggle; GONE removes the row from the layout
        // instead of leaving a blank gap.
        if(Preferences.getCacheTheNews()) {
            mRowForAmountCachedNewsPerCountry.setVisibility(LinearLayout.VISIBLE);
        }
        else{
            mRowForAmountCachedNewsPerCountry.setVisibility(LinearLayout.GONE);
        }
    }

    private void actualizeAmountCachedNewsPerCountrySpinner(){

        Integer currentValue = Preferences.getAmountCachedNewsPerRegion();

        // The stored number is turned into text before the lookup because the list holds strings;
        // e.g. a stored 20 selects the entry "20".
        int indexOfSelection = VariantsOfAmountCachedNewsPerCountry.indexOf(currentValue.toString());

        mAmountCachedNewsPerCountrySpinner.setSelection(indexOfSelection);
    }



}
