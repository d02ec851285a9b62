/*
 * Lists the news items marked as favorites and lets the user delete several at once. The trash
 * button switches an edit mode in which a row of remove and cancel buttons appears and the list
 * component enters its own edit mode. Removal goes through a confirmation dialog, after which edit
 * mode ends and the list reloads. The activity's stop and resume are passed on to the list.
 */
package org.jallenia.canews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.jallenia.canews.Libs.Application;
import org.jallenia.canews.Libs.Data.NewsPageDefinitionList;
import org.jallenia.canews.View.NewsList.NewsListComponent;
import org.jallenia.canews.View.robototext.widget.RobotoButton;

public class FavoriteActivity extends CommonActivity {

    private NewsListComponent newsListComponent;
    private ImageButton trashButton;
    private LinearLayout favoriteButtonsContainer;
    private RobotoButton favoriteButtonForRemoveCheckedItems;
    private RobotoButton favoriteButtonForCancelRemoving;

    /**
     * True only between turnOnEditMode and turnOffEditMode; change it only through those two
     * methods so the flag, the button row and the list stay in step.
     */
    private boolean isInEditMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.favorite);
        super.onCreate(savedInstanceState);

        newsListComponent = (NewsListComponent) findViewById(R.id.newsListComponent);
        trashButton = (ImageButton) findViewById(R.id.trashButton);
        favoriteButtonsContainer = (LinearLayout) findViewById(R.id.favoriteButtonsContainer);
        favoriteButtonForRemoveCheckedItems = (RobotoButton) findViewById(R.id.favoriteButtonForRemoveCheckedItems);
        favoriteButtonForCancelRemoving = (RobotoButton) findViewById(R.id.favoriteButtonForCancelRemoving);

        // The list is started once here with the favorites page definition; later refreshes go
        // through reload.
        newsListComponent.start(Application.getCurrentActivity(), NewsPageDefinitionList.getPageDefinitionForFavoritePage());

        trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode();
            }
        });
        favoriteButtonForCancelRemoving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOffEditMode();
            }
        });
        favoriteButtonForRemoveCheckedItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is deleted until the user confirms; the OK action sits in the neutral
                // button slot.
                new AlertDialog.Builder(Application.getCurrentActivity())
                        .setTitle("Подтверждение")
                        .setMessage("Хотите удалить Избранное?")
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The checked items are removed first, then edit mode is left and
                                // the list reloads, so the refreshed list is drawn in normal mode
                                // without the deleted rows.
                                newsListComponent.removeCheckedItemsFromFavorites();
                                turnOffEditMode();
                                newsListComponent.reload();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog; edit mode and the button row stay
                            // as they were.
                            public void onClick(DialogInterface dialog, int which) {
                                //nothing
                            }
                        }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
        });

        trackToAki();
    }

    public void trackToAki(){

        CANewsAnalyticsApp canewsApp = (CANewsAnalyticsApp) getApplication();

        Tracker t = canewsApp.getTracker(CANewsAnalyticsApp.TrackerName.APP_TRACKER);

        t.enableAdvertisingIdCollection(true);

        t.setScreenName("Избранное");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Chooses the direction from the flag, e.g. a first tap on the trash button turns edit mode on
     * and a second tap turns it off.
     */
    private void toggleEditMode(){
        if(!isInEditMode){
            turnOnEditMode();
        }
        else{
            turnOffEditMode();
        }
    }

    private void turnOnEditMode(){


        favoriteButtonsContainer.setVisibility(LinearLayout.VISIBLE);
        newsListComponent.turnOnEditMode();

        isInEditMode = true;


    }

    private void turnOffEditMode(){


        // GONE rather than INVISIBLE, so the hidden button row takes no space in the layout.
        favoriteButtonsContainer.setVisibility(LinearLayout.GONE);
        newsListComponent.turnOffEditMode();

        isInEditMode = false;
    }


    @Override
    public void onStop(){
        super.onStop();
        // The list component learns about stop and resume through these two overrides, after the
        // activity's own handling.
        newsListComponent.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
        newsListComponent.onResume();
    }
}
