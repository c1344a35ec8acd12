/*
 * Stand-in for the trusted-web-activity helper library's delegation service, which no registry here
 * serves: androidx.browser's TrustedWebActivityService, trusting the browser that LauncherActivity
 * stored.
 */
package trusted;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.browser.trusted.Token;
import androidx.browser.trusted.TokenStore;
import androidx.browser.trusted.TrustedWebActivityService;

public class DelegationService extends TrustedWebActivityService {
    @Override
    public TokenStore getTokenStore() {
        return new Store(this);
    }

    static final class Store implements TokenStore {
        private final SharedPreferences prefs;

        Store(Context context) {
            prefs = context.getSharedPreferences("twa_token", Context.MODE_PRIVATE);
        }

        @Override
        public void store(Token token) {
            prefs.edit().putString("token", token == null ? null
                    : Base64.encodeToString(token.serialize(), Base64.NO_WRAP)).apply();
        }

        @Override
        public Token load() {
            String token = prefs.getString("token", null);
            return token == null ? null : Token.deserialize(Base64.decode(token, Base64.NO_WRAP));
        }
    }
}
