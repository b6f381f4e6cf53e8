// Stand-in for the ad service's ad error (the ad SDK is served by no registry).
package q1;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
