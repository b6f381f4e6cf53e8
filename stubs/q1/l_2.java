// Stand-in for the ad service's load error (the ad SDK is served by no registry).
package q1;

public class l_2 extends a_2 {
    public l_2(String message) {
        super(message);
    }
}
