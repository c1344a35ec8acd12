/*
 * Gives the lock package the view ids of the lock screen's status text and retry button.
 */
package lock;

import eu.telrora.zdravi.twa.R;

public final class LockViewIds {
    public static final int statusText = R.id.lock_status;
    public static final int retryButton = R.id.lock_retry;
}
