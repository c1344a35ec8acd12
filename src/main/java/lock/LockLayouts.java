/*
 * Exposes the app's lock screen layout resource id to the lock package.
 */
package lock;

public final class LockLayouts {
    public static final int lockScreen = eu.telrora.zdravi.twa.R.layout.lock_screen;
}
