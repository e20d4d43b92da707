package com.jaltevia.updatecheck;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jamitool.update.check.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the app as a device's launcher does, with Robolectric standing in for the device: installs
 * the launcher apps given as -Dapps=package:label:version,... and prints the rows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Installs a package with one MAIN/LAUNCHER activity, as the device's package manager holds it. */
    static void install(String pkgName, String label, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName activity = new ComponentName(pkgName, pkgName + ".MainActivity");
        // Without the activity and its MAIN/LAUNCHER filter the package is installed but not among
        // the launcher apps.
        packageManager.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(activity, filter);
    }

    /** Starts MainActivity and runs the main looper until its loading thread has set the list. */
    static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // Polls up to 500 times at 10 ms, about 5 seconds; if loading never finishes the adapter
        // stays null, so callers must check it.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            // Runs what the loading thread posted to the main looper; sleeping alone would never
            // let the adapter be set.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The texts of one row as the list shows it: name, package line, version line. */
    static String[] row(ListView list, int position) {
        // A null convert view builds a fresh row rather than recycling one.
        View row = list.getAdapter().getView(position, null, list);
        return new String[] {
                ((TextView) row.findViewById(R.id.appNameTextView)).getText().toString(),
                ((TextView) row.findViewById(R.id.appPkgNameTextView)).getText().toString(),
                ((TextView) row.findViewById(R.id.appVersionTextView)).getText().toString()};
    }

    @Test
    public void launch() throws InterruptedException {
        for (String app : System.getProperty("apps", "").split(",")) {
            // An empty property gives one empty entry, and an entry like "p:l:" splits into two
            // fields because trailing empties are dropped; the length check skips both, as it does
            // any field holding a colon.
            String[] fields = app.split(":");
            if (fields.length == 3) {
                install(fields[0], fields[1], fields[2]);
            }
        }
        ListView list = (ListView) start().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // The adapter is null when start() timed out, and then nothing is printed.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            System.out.println(String.join(" | ", row(list, i)));
        }
    }
}
