/*
 * Gives the lock package the app's prompt title and failure message string ids.
 */
package lock;

import eu.telrora.zdravi.twa.R;

public final class LockStrings {
    public static final int promptTitle = R.string.lock_prompt_title;
    public static final int failedMessage = R.string.lock_failed;
}
