// Stand-in for the ad service's full-screen content callback (the ad SDK is served by no registry).
package q1;

public abstract class FullScreenContentCallback {
    /** The ad was dismissed. */
    public void b() {
    }

    /** The ad failed to show. */
    public void c(a_2 adError) {
    }

    /** The ad recorded an impression. */
    public void d() {
    }

    /** The ad was shown. */
    public void e() {
    }
}
