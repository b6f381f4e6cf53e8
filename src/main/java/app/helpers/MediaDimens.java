package app.helpers;

/**
 * Card sizes from AppUtils.calculateMediaDimens.
 */
public class MediaDimens {
    public final int colWidth;
    public final int imageWidth;
    public final int border;
    public final int largeImageWidth;
    public final int halfWidth;

    public MediaDimens(int colWidth, int imageWidth, int border, int largeImageWidth, int halfWidth) {
        this.colWidth = colWidth;
        this.imageWidth = imageWidth;
        this.border = border;
        this.largeImageWidth = largeImageWidth;
        this.halfWidth = halfWidth;
    }
}
