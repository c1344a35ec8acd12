/*
 * Stand-in for the trusted-web-activity helper library's launcher activity, which no registry here
 * serves: opens getLaunchUrl() in the browser through androidx.browser and stores that browser's
 * Token for DelegationService.
 */
package trusted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.trusted.Token;

public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri url = getLaunchUrl();
        // Unlike the helper library's launcher, which launches a Trusted Web Activity session,
        // this opens a plain Custom Tab in the first other package that can view the URL.
        for (ResolveInfo browser : getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, url), 0)) {
            String name = browser.activityInfo.packageName;
            if (name.equals(getPackageName())) continue;
            new DelegationService.Store(this).store(Token.create(name, getPackageManager()));
            CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
            tab.intent.setPackage(name);
            tab.launchUrl(this, url);
            return;
        }
    }

    protected Uri getLaunchUrl() {
        if (getIntent().getData() != null) return getIntent().getData();
        try {
            return Uri.parse(getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("android.support.customtabs.trusted.DEFAULT_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
