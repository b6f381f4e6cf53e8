package customtabs;

import android.os.IInterface;

/**
 * The session callback a client hands to ICustomTabsService; the proxy sends only its binder.
 */
public interface ICustomTabsCallback extends IInterface {
}
