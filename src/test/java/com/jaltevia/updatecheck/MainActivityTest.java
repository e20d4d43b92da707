/*
 * Robolectric tests of MainActivity's app list, store links, interstitial count, back-press exit
 * and ad preference switches, all run on a package manager that setUp fills before the activity
 * starts. Each test gets a fresh activity whose list is already loaded, because Launcher.start
 * runs the main looper until the adapter is set. The helper tap builds a row, clicks it or its
 * button, then idles the looper so posted work runs before the assertions.
 */
package com.jaltevia.updatecheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.jamitool.update.check.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    /**
     * Builds a launcher entry with no installed package behind it, so it carries only a package
     * name, class name and label.
     */
    private static ResolveInfo resolveInfo(String pkgName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkgName;
        info.activityInfo.name = pkgName + ".MainActivity";
        info.activityInfo.nonLocalizedLabel = label;
        return info;
    }

    @Before
    public void setUp() throws InterruptedException {
        Launcher.install("org.example.banana", "banana", "2.0");
        Launcher.install("org.example.apple", "Apple", "1.5");
        Launcher.install("org.example.cherry", "cherry", "3.1");
        // A launcher entry whose package the package manager can't look up.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // This entry has no PackageInfo, which is why its row later shows an empty version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher,
                resolveInfo("org.example.dropped", "Dropped"));
        activity = Launcher.start();
        list = (ListView) activity.findViewById(R.id.list_view);
    }

    private void tap(int position, boolean onButton) {
        // getView with a null convertView inflates a new row, so the click lands on that row's own
        // views.
        View row = list.getAdapter().getView(position, null, list);
        if (onButton) {
            row.findViewById(R.id.item_button).performClick();
        } else {
            list.performItemClick(row, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStorePage(String pkgName, ComponentName component) {
        // getNextStartedActivity takes the intent off the queue, so a second call checks the next
        // start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(Constant.GPURL + pkgName), intent.getData());
        assertEquals(component, intent.getComponent());
        // Compares the whole flag set, so any flag besides NEW_TASK fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void startListsLauncherAppsSortedByLabelIgnoringCase() {
        // getLatestDialog must be non-null here, so start has shown a dialog that must be closed
        // once the list is set.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Five rows: three installed apps, the entry that can't be looked up, and the test app
        // itself, which sorts last as "Update Check" comes after "Dropped".
        assertEquals(5, list.getAdapter().getCount());
        assertArrayEquals(new String[] {"Apple", "Package: org.example.apple", "Version: 1.5"},
                Launcher.row(list, 0));
        assertArrayEquals(new String[] {"banana", "Package: org.example.banana", "Version: 2.0"},
                Launcher.row(list, 1));
        assertArrayEquals(new String[] {"cherry", "Package: org.example.cherry", "Version: 3.1"},
                Launcher.row(list, 2));
        assertArrayEquals(new String[] {"Dropped", "Package: org.example.dropped", "Version: "},
                Launcher.row(list, 3));
        assertEquals("Update Check", Launcher.row(list, 4)[0]);
    }

    @Test
    public void rowAndButtonOpenTheStorePageInTheStoreApp() {
        ComponentName store = new ComponentName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
        tap(0, false);
        assertStorePage("org.example.apple", store);
        tap(1, true);
        assertStorePage("org.example.banana", store);
    }

    @Test
    public void withoutTheStoreAppTheStorePageOpensInABrowser() {
        // With activity checks on, only intents that resolve can start; just the browser's VIEW
        // entry is registered, so the started intent must carry no component.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.GPURL + "org.example.apple"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view,
                resolveInfo("org.example.browser", "Browser"));
        tap(0, false);
        assertStorePage("org.example.apple", null);
    }

    @Test
    public void everySecondTapShowsAnInterstitial() {
        int[] shown = new int[4];
        for (int i = 0; i < 4; i++) {
            // Taps go row 0, button 1, row 2, button 0; the log count under the tag that show()
            // writes rises after the second and fourth, giving 0, 1, 1, 2.
            tap(i % 3, i % 2 == 1);
            shown[i] = ShadowLog.getLogsForTag("InterstitialAd").size();
        }
        assertArrayEquals(new int[] {0, 1, 1, 2}, shown);
    }

    @Test
    public void secondBackPressWithinTwoSecondsFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The two presses come with no time passing between them, so the second one finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.app_prees), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSwitchesReadTheirOwnPreferenceKeys() {
        // Both switches read false while their keys are unset; setting one key must leave the
        // other false.
        assertFalse(activity.isAdmobBannerOpened());
        assertFalse(activity.isAdmobIntertitalOpened());
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(Constant.KEY_ADMOB_BANNER_OPENED, true).commit();
        assertTrue(activity.isAdmobBannerOpened());
        assertFalse(activity.isAdmobIntertitalOpened());
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(Constant.KEY_ADMOB_INTERTITAL_OPENED, true).commit();
        assertTrue(activity.isAdmobIntertitalOpened());
    }
}
