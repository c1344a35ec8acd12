/*
 * Gates entry to the app behind a biometric or device-credential prompt. onCreate skips the prompt
 * after a recent unlock or when the device cannot authenticate with the chosen authenticators;
 * otherwise it shows the lock layout and starts a BiometricPrompt. Success records the unlock,
 * dismisses a showing keyguard and calls proceedToApp, which either just finishes, when opened
 * over LauncherActivity, or launches LauncherActivity, forwarding any data URI.
 */
package eu.telrora.zdravi.twa;

import lock.LockLayouts;
import lock.LockStrings;
import lock.LockViewIds;
import lock.UnlockState;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class LockActivity extends AppCompatActivity {
    /**
     * Assigned only after setContentView in onCreate; the skip paths return earlier, and the
     * prompt callbacks that write to it exist only after it is set.
     */
    private TextView statusText;
    // STRONG with DEVICE_CREDENTIAL is unsupported on API 28 and 29
    private final int authenticators = (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
            ? BiometricManager.Authenticators.BIOMETRIC_WEAK : BiometricManager.Authenticators.BIOMETRIC_STRONG)
            | BiometricManager.Authenticators.DEVICE_CREDENTIAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.util.Log.d("ZdraviLock", "LockActivity.onCreate overlay=" + getIntent().getBooleanExtra("overlay", false));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        if (UnlockState.wasUnlockedRecently(this)) {
            android.util.Log.d("ZdraviLock", "already unlocked recently, skipping prompt");
            proceedToApp();
            return;
        }

        // Probed with the same authenticator mask the prompt uses, so success here means the
        // prompt can be shown.
        int check = BiometricManager.from(this).canAuthenticate(authenticators);
        android.util.Log.d("ZdraviLock", "canAuthenticate=" + check);
        if (check != BiometricManager.BIOMETRIC_SUCCESS) {
            // No biometric/device credential; do not block user
            UnlockState.markUnlocked(this);
            proceedToApp();
            return;
        }

        setContentView(LockLayouts.lockScreen);
        statusText = findViewById(LockViewIds.statusText);
        Button btn = findViewById(LockViewIds.retryButton);
        // Each tap builds a fresh prompt, so the user can try again after an error or cancellation
        // closed the previous one.
        btn.setOnClickListener(v -> showBiometricPrompt());

        showBiometricPrompt();
    }

    @Override
    public void onBackPressed() {
        // Prevent leaving the lock screen via back
        moveTaskToBack(true);
    }

    /**
     * Builds a new BiometricPrompt bound to this activity on every call; its callbacks run on the
     * main executor, which is why they can update statusText directly.
     */
    private void showBiometricPrompt() {
        Executor executor = ContextCompat.getMainExecutor(this);
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                // Errors include the user cancelling the dialog; the lock screen stays up showing
                // the system message, leaving the retry button.
                statusText.setText(errString);
            }

            @Override
            public void onAuthenticationFailed() {
                statusText.setText(LockStrings.failedMessage);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                // Recorded before leaving so LauncherActivity.onResume, which runs next, sees the
                // unlock and does not open another lock screen.
                UnlockState.markUnlocked(LockActivity.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    android.app.KeyguardManager km = (android.app.KeyguardManager) getSystemService(android.content.Context.KEYGUARD_SERVICE);
                    // requestDismissKeyguard exists from API 26; it is called only while the
                    // device lock screen is showing, with no callback for the outcome.
                    if (km != null && km.isKeyguardLocked()) {
                        km.requestDismissKeyguard(LockActivity.this, null);
                    }
                }
                proceedToApp();
            }
        });

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(LockStrings.promptTitle))
                .setAllowedAuthenticators(authenticators)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    private void proceedToApp() {
        // LauncherActivity sets this extra when it opens the lock screen; without it this activity
        // was started on its own and must open the launcher itself.
        boolean isOverlay = getIntent().getBooleanExtra("overlay", false);
        android.util.Log.d("ZdraviLock", "proceedToApp overlay=" + isOverlay);
        if (isOverlay) {
            // Just close the lock screen; LauncherActivity is already running beneath it
            finish();
            return;
        }
        // A data URI on the incoming intent is forwarded to the launcher as an ACTION_VIEW intent
        // with the same data.
        Intent i = new Intent(this, LauncherActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getIntent().getData() != null) {
            i.setAction(Intent.ACTION_VIEW);
            i.setData(getIntent().getData());
        }
        startActivity(i);
        finish();
    }
}
