/*
 * Subclass of trusted.DelegationService whose onCreate only defers to the superclass, adding
 * nothing.
 */
package eu.telrora.zdravi.twa;

public class DelegationService extends trusted.DelegationService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
