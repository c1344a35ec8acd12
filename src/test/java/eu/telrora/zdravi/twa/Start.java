/*
 * Runs the app once under Robolectric and prints what a user would meet. It launches the start
 * intent, or a VIEW intent for the link system property when that is set. It then prints each
 * browser open and builds each lock intent to print its prompt title, status text and button text.
 */
package eu.telrora.zdravi.twa;

import android.content.*;
import android.net.Uri;
import android.widget.TextView;

import lock.LockViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Not a test: the README's start. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link", "");
        ShadowActivity launcher = new AppTest().launch(link.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Reads started intents until none are left.
        for (Intent next; (next = launcher.getNextStartedActivity()) != null; ) {
            // Only the browser tab comes without a component; it names just a package.
            if (next.getComponent() == null) {
                System.out.println("Browser " + next.getPackage() + " opens " + next.getData());
                continue;
            }
            LockActivity lock = new AppTest().lock(true, next);
            System.out.printf("Lock screen on top: prompt \"%s\", status \"%s\", button \"%s\"%n",
                    ShadowBiometricPrompt.getCurrentPrompt().getTitle(),
                    ((TextView) lock.findViewById(LockViewIds.statusText)).getText(),
                    ((TextView) lock.findViewById(LockViewIds.retryButton)).getText());
        }
    }
}
