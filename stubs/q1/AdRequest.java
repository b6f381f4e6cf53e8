// Stand-in for the ad service's ad request and its builder (the ad SDK is served by no registry).
package q1;

public final class AdRequest {
    private AdRequest() {
    }

    /** The request as the loader reads it; the stand-in carries no targeting. */
    public AdRequest a() {
        return this;
    }

    public static final class Builder {
        /** Builds the request. */
        public AdRequest c() {
            return new AdRequest();
        }
    }
}
