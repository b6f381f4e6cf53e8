/*
 * Holds one animation entry: an id, PNG and GIF file names, and a PNG resource id set afterwards.
 * getName derives a display name from the GIF file name and keeps it in name for later calls.
 */
package com.galrivia.ochatanimated.entities;

import utils.StringUtils;

public class Media {

  private int pngResId;
  private String pngName = "";
  private String name = "";
  private String gifName = "";

  private int id;

  public Media() {
  }

  public Media(int id, String pngName, String gifName) {
    this.id = id;

    this.pngName = pngName;

    this.gifName = gifName;
  }

  /**
   * gets the name of the animation without the extension
   */
  public String getName() {

    if(StringUtils.isEmpty(name) && !StringUtils.isEmpty(gifName)) {

      // The name is cut at the first dot, so "a.b.gif" gives "a". A dot at index 0, or no dot at
      // all, leaves name unset, so the next call tries again.
      int index = gifName.indexOf(".");

      if (index > 0) {
        name = gifName.substring(0, index);
      }
    }

    return name;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getGifName() {
    return gifName;
  }

  public String getPngName() {
    return pngName;
  }

  public int getPngResId() {
    return pngResId;
  }

  public void setPngResId(int pngResId) {
    this.pngResId = pngResId;
  }
}
