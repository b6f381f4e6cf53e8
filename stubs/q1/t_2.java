// Stand-in for the ad service's response info of a loaded ad (the ad SDK is served by no registry).
package q1;

public final class t_2 {
}
