/*
 * Application subclass whose onCreate only calls the framework's, adding no startup work.
 */
package eu.telrora.zdravi.twa;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
