// Stand-in for the ad service's request; no ad service is reached from here.
package ads;

public final class AdRequest {

    public AdRequest(AdRequestBuilder builder) {
    }

    public static final class AdRequestBuilder {
    }
}
