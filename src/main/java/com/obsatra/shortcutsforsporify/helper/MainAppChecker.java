/*
 * Looks up the main app's package. If the package is missing, it shows a message and opens that
 * app's store page two seconds later, and the caller gets false right away.
 */
package com.obsatra.shortcutsforsporify.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

public class MainAppChecker {  // this is for Spotify only

    public static String mainAppPackage = "com.spotify.music";

    public static String mainAppName = "Spotify";

    // check whether Spotify is installed. Need to ask user to install it of necessary
    public static boolean isMainAppInstalled(final Context myContext) {

        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned info and the activities flag
            // are not used.
            myPackageMgr.getPackageInfo(mainAppPackage,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(myContext,
                    "Please install " + mainAppName + " before using this app",
                    Toast.LENGTH_LONG).show();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                   goToMarket(myContext);
                }
            }, 2000L);
            return false;
        }
        return true;
    }

    // navigate to Spotify page in Google Play Store
    public static void goToMarket(Context myContext) {
        // Opening a market: URI needs an installed store app; without one, startActivity throws
        // ActivityNotFoundException.
        Uri marketUri = Uri.parse("market://details?id=" + mainAppPackage);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NEW_TASK lets this start from a non-activity context such as the widget or application
        // context.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(myIntent);
    }
}
