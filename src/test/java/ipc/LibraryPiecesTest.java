/*
 * Tests three library pieces on the host. The custom-tabs proxy is checked against a hand-made
 * Binder that reads each parcel as the proxy should write it and answers 1 or 0. RemoteProxy and
 * RemoteStub are checked for a one-way call. VersionInfo is checked for describing the libraries
 * injected through a Firebase ComponentRuntime, followed by those in the LibraryRegistry
 * singleton.
 */
package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.di.Library;
import app.di.LibraryRegistry;
import app.di.LibraryVersionInfo;
import customtabs.ICustomTabsCallback;
import customtabs.ICustomTabsService;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void customTabsProxyWritesArgumentsAndReadsTheBindersAnswers() throws Exception {
        Binder callbackBinder = new Binder();
        // Answers 1 only when the arguments arrive as the proxy should write them.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws unless the proxy wrote the service's interface token first.
                data.enforceInterface("android.support.customtabs.ICustomTabsService");
                boolean ok;
                if (code == 2) {
                    ok = data.readLong() == 7L;
                } else {
                    ok = data.readStrongBinder() == callbackBinder;
                    // The int 1 is AIDL's marker for a non-null parcelable argument that follows.
                    // An empty Bundle gives null for "k", so the answer is 0.
                    if (code == 10) ok &= data.readInt() == 1 && "v".equals(data.readBundle().getString("k"));
                    else ok &= code == 3;
                }
                // The proxy reads an exception header before the result, so it must come first.
                reply.writeNoException();
                reply.writeInt(ok ? 1 : 0);
                return true;
            }
        };
        // A plain Binder has no attached local interface, so asInterface wraps it in the
        // parcel-writing proxy rather than calling it directly.
        ICustomTabsService proxy = ICustomTabsService.Stub.asInterface(service);
        // The callback's binder is an in-process Binder, which reads back as the same object, so
        // the identity check on the other side holds.
        ICustomTabsCallback callback = () -> callbackBinder;
        Bundle extras = new Bundle();
        extras.putString("k", "v");

        assertTrue(proxy.warmUp(7L));
        assertFalse(proxy.warmUp(8L));
        assertTrue(proxy.newSession(callback));
        assertTrue(proxy.newSessionWithExtras(callback, extras));
        assertFalse(proxy.newSessionWithExtras(callback, new Bundle()));
    }

    @Test
    public void oneWayCallReachesTheStubWithItsOwnCode() {
        // One-element arrays serve as holders that the anonymous stub can write to.
        int[] received = new int[1];
        String[] text = new String[1];
        RemoteStub stub = new RemoteStub("test.Remote") {
            @Override
            protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
                received[0] = code;
                text[0] = data.readString();
                return true;
            }
        };
        new RemoteProxy(stub, "test.Remote") {
            void send(String value) {
                Parcel data = obtainParcel();
                data.writeString(value);
                // The asserts follow right away with no looper idling, so the test needs the
                // one-way call to reach the stub before this returns.
                transactOneway(5, data);
            }
        }.send("hello");

        // The stub sees exactly the code the proxy sent, 5, with no offset added.
        assertEquals(5, received[0]);
        assertEquals("hello", text[0]);
    }

    @Test
    public void describeListsTheInjectedLibrariesThenThoseInTheRegistry() {
        // Runnable::run runs component work on the calling thread, so build() finishes all setup
        // before get().
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(LibraryVersionInfo.component())
                .addComponent(Component.intoSet(new Library("a", "1"), Library.class))
                .build();
        app.di.VersionInfo info = runtime.get(app.di.VersionInfo.class);
        // Each library is written as name/version; the only injected one gives "a/1".
        assertEquals("a/1", info.describe());

        List<Library> later = Arrays.asList(new Library("b", "2"), new Library("c", "3"));
        // The registry list is added to after describe's first call. The next call shows the new
        // entries, so the list is read again each time.
        LibraryRegistry.getInstance().getLibraries().addAll(later);
        try {
            assertEquals("a/1 b/2 c/3", info.describe());
        } finally {
            // The registry is process-wide, so leftover entries would change what later tests see.
            LibraryRegistry.getInstance().getLibraries().removeAll(later);
        }
    }
}
