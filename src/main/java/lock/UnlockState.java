/*
 * Keeps the time of the last unlock in private shared preferences: markUnlocked writes the current
 * time, and wasUnlockedRecently checks that this time is under five minutes old.
 */
package lock;

import android.content.Context;
import android.content.SharedPreferences;

public final class UnlockState {
    public static final long UNLOCK_WINDOW_MILLIS = 5 * 60 * 1000;
    private static final String UNLOCKED_AT = "unlocked_at";

    public static boolean wasUnlockedRecently(Context context) {
        SharedPreferences prefs = prefs(context);
        long elapsed = System.currentTimeMillis() - prefs.getLong(UNLOCKED_AT, 0);
        // A missing key, a stored time in the future, or an age of exactly 300000 ms all count as
        // locked.
        return prefs.contains(UNLOCKED_AT) && elapsed >= 0 && elapsed < UNLOCK_WINDOW_MILLIS;
    }

    public static void markUnlocked(Context context) {
        prefs(context).edit().putLong(UNLOCKED_AT, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lock", Context.MODE_PRIVATE);
    }
}
