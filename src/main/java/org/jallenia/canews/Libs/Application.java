/*
 * Holds the current activity and the shared news model as static state, and routes dialogs, toasts
 * and screen navigation through them. setCurrentActivity must be called first, because every other
 * method uses mCurrentActivity as its context. initializeNewsModel also depends on it indirectly,
 * since the CommonModel constructor reads it. The navigation methods start the target screen only
 * when the current activity is of a different class.
 */
package org.jallenia.canews.Libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.jallenia.canews.AboutActivity;
import org.jallenia.canews.FavoriteActivity;
import org.jallenia.canews.Libs.Data.NewsPageDefinition;
import org.jallenia.canews.MainActivity;
import org.jallenia.canews.R;
import org.jallenia.canews.SearchActivity;
import org.jallenia.canews.SettingActivity;

public class Application {

    /**
     * The context for every dialog, toast, intent and recreation here; it is replaced by
     * setCurrentActivity and never cleared in this class.
     */
    private static Activity mCurrentActivity = null;
    /**
     * Stays null until initializeNewsModel runs, so getNewsModel returns null before then.
     */
    private static CommonModel mCommonModel = null;

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        Application.mCurrentActivity = mCurrentActivity;
    }

    /**
     * The only button calls System.exit(0), so any error reported through this alert ends the
     * whole process once the user acknowledges it.
     */
    public static void systemErrorAlert(String msg) {
        new AlertDialog.Builder(mCurrentActivity)
                .setTitle("Произошла ошибка")
                .setMessage(msg)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public static void notifyAboutThatTheServerOffline(){
        showToast("Нет связи с сервером новостей");
    }

    /**
     * Restarts the current screen with its own intent; FLAG_ACTIVITY_NO_ANIMATION and
     * overridePendingTransition(0, 0) after both finish and startActivity suppress the closing and
     * opening animations.
     */
    public static void recreateCurrentActivity() {
        Intent intent = mCurrentActivity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mCurrentActivity.finish();
        mCurrentActivity.overridePendingTransition(0, 0);
        mCurrentActivity.startActivity(intent);
        mCurrentActivity.overridePendingTransition(0, 0);
    }

    public static void initializeNewsModel() {
        mCommonModel = new CommonModel();
    }

    public static CommonModel getNewsModel() {
        return mCommonModel;
    }

    /**
     * Pressing OK finishes the current activity, so the screen that asked for the missing item
     * closes.
     */
    public static void notFoundNewsItemAlert() {
        new AlertDialog.Builder(mCurrentActivity)
                .setTitle("Новость не найдена")
                .setMessage("Выбранная вами новость не найдена")
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mCurrentActivity.finish();
                            }
                        })
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    public static void switchToSettingActivity() {
        // The class check keeps a second copy of the screen already shown from being stacked on
        // top of it; the other switch methods repeat this pattern.
        if (mCurrentActivity.getClass() != SettingActivity.class) {
            Intent intent = new Intent(mCurrentActivity, SettingActivity.class);
            mCurrentActivity.startActivity(intent);
        }
    }

    public static void switchToAboutActivity() {
        if (mCurrentActivity.getClass() != AboutActivity.class) {
            Intent intent = new Intent(mCurrentActivity, AboutActivity.class);
            mCurrentActivity.startActivity(intent);
        }
    }

    public static void switchToSearchActivity() {
        if (mCurrentActivity.getClass() != SearchActivity.class) {
            Intent intent = new Intent(mCurrentActivity, SearchActivity.class);
            mCurrentActivity.startActivity(intent);
        }
    }

    public static void switchToFavoriteActivity() {
        if (mCurrentActivity.getClass() != FavoriteActivity.class) {
            Intent intent = new Intent(mCurrentActivity, FavoriteActivity.class);
            mCurrentActivity.startActivity(intent);
        }
    }

    public static void switchToMainActivity() {
        if (mCurrentActivity.getClass() != MainActivity.class) {
            Intent intent = new Intent(mCurrentActivity, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
            // reuses that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mCurrentActivity.startActivity(intent);
        }
    }

    public static void switchToNewsListPage(NewsPageDefinition newsPageDefinition) {
        switchToMainActivity();
        // The pager page is requested through a static MainActivity method right after
        // startActivity returns.
        MainActivity.switchToPagerPage(newsPageDefinition.positionInPager);
    }

    public static void showToast(String message) {
        Toast toast = Toast.makeText(Application.getCurrentActivity(), message, Toast.LENGTH_LONG);
        // Places the toast at the top centre, shifted 400 pixels down.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 400);
        // The message is shown in the toastText view of the inflated R.layout.toast, which
        // replaces the toast's default view.
        LinearLayout toastLayout = (LinearLayout) mCurrentActivity.getLayoutInflater().inflate(R.layout.toast, null);
        TextView toastText = (TextView) toastLayout.findViewById(R.id.toastText);
        toastText.setText(message);
        toast.setView(toastLayout);
        toast.show();
    }

    public static void reloadApp(){
        // The main screen is started first, and then the activity still held in mCurrentActivity
        // is restarted.
        switchToMainActivity();
        recreateCurrentActivity();
    }
}
