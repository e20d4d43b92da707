/*
 * Opens a Google Play URL by first aiming a view intent at the Play Store app's browser activity.
 * If starting that throws, for example because that activity is absent, the same URL is sent as a
 * plain view intent so any handler, such as a browser, can open it.
 */
package com.jaltevia.updatecheck;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GpService {

    public static void startGooglePlayUrl(Context ctx, String url) {
        try {
            // 打开Google Play中的一个应用
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // NEW_TASK is required when ctx is not an Activity, so callers may pass any Context.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
        }catch (Exception e) {
            // 打开浏览器中的Google Play
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(browserIntent);
            e.printStackTrace();
        }
    }
}
