/*
 * Starts the app through trusted.LauncherActivity while enforcing an unlock check. The window may
 * appear over the device lock screen, and each time the activity resumes it asks UnlockState
 * whether an unlock happened recently. If not, it starts LockActivity with the overlay extra set,
 * so the lock screen stacks on top and simply finishes after a successful unlock, returning to
 * this activity underneath.
 */
package eu.telrora.zdravi.twa;

import lock.UnlockState;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/** Launcher that shows the lock screen whenever the app was not unlocked recently. */
public class LauncherActivity extends trusted.LauncherActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        android.util.Log.d("ZdraviLock", "LauncherActivity.onCreate this=" + this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    protected Uri getLaunchUrl() { return super.getLaunchUrl(); }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only on create, so coming back from the background
        // re-evaluates the lock.
        boolean unlockedRecently = UnlockState.wasUnlockedRecently(this);
        android.util.Log.d("ZdraviLock", "LauncherActivity.onResume unlockedRecently=" + unlockedRecently + " this=" + this);
        if (!unlockedRecently) {
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("overlay", true);
            startActivity(intent);
        }
    }


}
