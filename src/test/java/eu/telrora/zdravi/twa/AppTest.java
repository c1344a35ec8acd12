/*
 * Robolectric tests that run the launcher, the lock activity and the delegation service against
 * shadowed platform services. Each launch first registers a fake browser, and the tests read an
 * activity's started intents in order from its shadow. The shadowed BiometricPrompt plays success,
 * failure and errors, and advancing the shadow clock moves time past UnlockState's window.
 */
package eu.telrora.zdravi.twa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.hardware.biometrics.*;
import android.net.Uri;
import android.os.*;
import android.support.customtabs.trusted.ITrustedWebActivityService;
import android.widget.TextView;

import lock.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Instrumenting the lock package makes System.currentTimeMillis in UnlockState follow
 * ShadowSystemClock, which the window tests advance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "lock")
public class AppTest {
    private static final String BROWSER = "org.example.browser";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Lock intent carrying the overlay extra, the form the launcher is expected to send.
     */
    private final Intent overlay = new Intent(context, LockActivity.class).putExtra("overlay", true);
    private final Uri link = Uri.parse("https://zdravi.telrora.eu/records/7");

    /**
     * Registers a package whose one activity handles VIEW on https and maps the uid to it. Its
     * first signature holds the uid's low byte, so 10001 gives 17 and 10002 gives 18, and the two
     * browsers sign differently.
     */
    private void installBrowser(String name, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signingInfo = new SigningInfo();
        Shadow.<ShadowSigningInfo>extract(info.signingInfo).setSignatures(
                new Signature[] {new Signature(new byte[] {(byte) uid}), new Signature("01")});
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        pm.setPackagesForUid(uid, name);
        ComponentName activity = new ComponentName(name, "Browser");
        pm.addActivityIfNotPresent(activity);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, https);
    }

    /**
     * Installs the default browser at uid 10001 before setup runs the launcher, so an https
     * handler already exists. It is not private because Start reuses it.
     */
    ShadowActivity launch(Intent intent) {
        installBrowser(BROWSER, 10001);
        return shadowOf(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get());
    }

    /**
     * Sets the shadow BiometricManager's answer before building, since setup runs onCreate and
     * onResume at once. It then idles the main looper so that work the activity posted has run.
     */
    LockActivity lock(boolean deviceHasLock, Intent intent) {
        Shadow.<ShadowBiometricManager>extract(context.getSystemService(BiometricManager.class))
                .setCanAuthenticate(deviceHasLock);
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startOpensTheDefaultUrlInTheBrowserUnderTheLock() {
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(new ComponentName(context, LauncherActivity.class), start.getComponent());
        ShadowActivity launcher = launch(start);
        // The lock overlay is expected before the browser intent.
        Intent lock = launcher.getNextStartedActivity();
        assertEquals(new ComponentName(context, LockActivity.class), lock.getComponent());
        assertTrue(lock.getBooleanExtra("overlay", false));
        Intent browser = launcher.getNextStartedActivity();
        // Joining data and package into one string checks both the default URL and the target
        // browser in one assertion.
        assertEquals("https://zdravi.telrora.eu/ " + BROWSER, browser.getData() + " " + browser.getPackage());
    }

    @Test
    public void aLinkOnTheWebAppsHostOpensThatLink() {
        Intent view = new Intent(Intent.ACTION_VIEW, link).setPackage(context.getPackageName());
        // A link on the web app's host, restricted to this app, must resolve to the launcher.
        assertEquals(new ComponentName(context, LauncherActivity.class), view.resolveActivity(context.getPackageManager()));
        ShadowActivity launcher = launch(view);
        launcher.getNextStartedActivity();
        assertEquals(link, launcher.getNextStartedActivity().getData());
    }

    @Test
    public void unlockingClosesTheOverlayOrGoesOnToTheLauncherWithTheLink() {
        LockActivity lock = lock(true, overlay);
        assertEquals(context.getString(LockStrings.promptTitle), ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertTrue(UnlockState.wasUnlockedRecently(context) && lock.isFinishing());
        // An overlay unlock only finishes; it starts nothing.
        assertNull(shadowOf(lock).getNextStartedActivity());

        // Advancing exactly 300000 ms expires the first unlock, because wasUnlockedRecently needs
        // the elapsed time to be below the window.
        ShadowSystemClock.advanceBy(Duration.ofMillis(UnlockState.UNLOCK_WINDOW_MILLIS));
        // Without the overlay extra and with a link, a successful unlock must start the launcher
        // with that link.
        lock = lock(true, new Intent(context, LockActivity.class).setData(link));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        Intent launcher = shadowOf(lock).getNextStartedActivity();
        assertEquals(new ComponentName(context, LauncherActivity.class), launcher.getComponent());
        assertEquals(link, launcher.getData());
    }

    @Test
    public void failedTriesShowTheirTextRetryAsksAgainAndBackKeepsTheLock() {
        LockActivity lock = lock(true, overlay);
        TextView status = lock.findViewById(LockViewIds.statusText);
        ShadowBiometricPrompt.failCurrentSessionOnce();
        idle();
        assertEquals(context.getString(LockStrings.failedMessage), status.getText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Locked out");
        idle();
        assertEquals("Locked out", status.getText().toString());
        // Clearing the current prompt means the non-null check after the retry click passes only
        // if retry showed a new prompt.
        ShadowBiometricPrompt.reset();
        lock.findViewById(LockViewIds.retryButton).performClick();
        idle();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Back moves the task behind others but neither finishes the lock nor records an unlock.
        lock.onBackPressed();
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertFalse(lock.isFinishing() || UnlockState.wasUnlockedRecently(context));
    }

    @Test
    public void withoutADeviceLockItGoesOnUnprompted() {
        // With BiometricManager reporting no authenticator, the lock finishes without a prompt and
        // records an unlock.
        assertTrue(lock(false, overlay).isFinishing() && UnlockState.wasUnlockedRecently(context));
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowSystemClock.advanceBy(Duration.ofMillis(UnlockState.UNLOCK_WINDOW_MILLIS));
        // After the window, on SDK 29 with a secure keyguard, the lock must stay up even though
        // BiometricManager still reports no authenticator.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        shadowOf(context.getSystemService(android.app.KeyguardManager.class)).setIsDeviceSecure(true);
        assertFalse(lock(false, overlay).isFinishing());
    }

    @Test
    public void anUnlockHoldsForItsWindowThenTheLockIsBack() {
        UnlockState.markUnlocked(context);
        assertTrue(lock(true, overlay).isFinishing());
        // Inside the window the launcher starts no intent at all, so it sends no lock overlay.
        assertNull(shadowOf(Robolectric.setupActivity(LauncherActivity.class)).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofMillis(UnlockState.UNLOCK_WINDOW_MILLIS));
        // Once exactly one window has passed, the launcher starts an intent again.
        assertNotNull(shadowOf(Robolectric.setupActivity(LauncherActivity.class)).getNextStartedActivity());
        assertFalse(lock(true, overlay).isFinishing());
    }

    @Test
    public void onlyTheLaunchersBrowserMayUseTheService() throws Exception {
        // The second browser is installed only after the launcher has run, so the launcher only
        // ever sees browser 10001.
        launch(null);
        installBrowser("org.example.other", 10002);
        Intent bind = new Intent("android.support.customtabs.trusted.TRUSTED_WEB_ACTIVITY_SERVICE");
        assertEquals(DelegationService.class.getName(), context.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        ITrustedWebActivityService service = ITrustedWebActivityService.Stub.asInterface(
                Robolectric.buildService(DelegationService.class, bind).create().get().onBind(bind));
        // A call from the other browser's uid must be refused, while the launcher's browser uid is
        // served.
        ShadowBinder.setCallingUid(10002);
        assertThrows(SecurityException.class, service::getActiveNotifications);
        ShadowBinder.setCallingUid(10001);
        assertNotNull(service.getActiveNotifications());
    }
}
