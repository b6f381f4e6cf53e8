package app.helpers;

/**
 * Grid geometry from AppUtils.calculateGridOffsets: column count, gap between icons, icon area size.
 */
public class GridOffsets {
    public final int spanCount;
    public final int horizontalOffset;
    public final int areaWidth;
    public final int areaHeight;

    public GridOffsets(int spanCount, int horizontalOffset, int areaWidth, int areaHeight) {
        this.spanCount = spanCount;
        this.horizontalOffset = horizontalOffset;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
    }
}
