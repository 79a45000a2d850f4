/*
 * Holds one picture's local path, image type, selected flag and thumbnail cache key, and carries
 * them between Android components as a Parcel. writeToParcel writes the path, then the type, then
 * selected as 1 or 0, then the cache key. CREATOR reads them back in that same order, so both
 * sequences must change together or values land in the wrong fields.
 */
package com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureData implements Parcelable {
  private String imagePath;
  private int imageType;
  private boolean selected;
  private String cacheThumbsKey;

  public String getCacheThumbsKey() {
    return cacheThumbsKey;
  }

  public void setCacheThumbsKey(String cacheThumbsKey) {
    this.cacheThumbsKey = cacheThumbsKey;
  }

  public String getImagePath() {
    return imagePath;
  }

  /**
   * Path and type are only ever set together; there is no separate setter for either one.
   */
  public void setImage(String imagePath, int imageType) {
    this.imagePath = imagePath;
    this.imageType = imageType;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isSelected() {
    return this.selected;
  }

  public int getImageType() {
    return imageType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.imagePath);
    dest.writeInt(this.imageType);
    dest.writeInt(this.selected ? 1 : 0);
    dest.writeString(this.cacheThumbsKey);
  }

  public static final Creator<PictureData> CREATOR = new Creator<PictureData>() {

    @Override
    public PictureData createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public PictureData[] newArray(int size) {
      return newPictureArray(size);
    }

    public PictureData readFromParcel(Parcel source){
      PictureData data = new PictureData();
      data.setImage(source.readString(), source.readInt());
      // Any stored int other than 1 reads back as unselected.
      data.setSelected(source.readInt() == 1);
      data.setCacheThumbsKey(source.readString());
      return data;
    }

    public PictureData[] newPictureArray(int size){
      return new PictureData[size];
    }

  };
}
