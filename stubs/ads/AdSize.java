// Stand-in for the ad service's banner sizes.
package ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public final int widthDp;
    public final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
