package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A market (or a list of the market screens): its name, whether it is a menu entry, whether it has
 * sub-markets, and its id, the market code its list request carries (see MarketManager).
 * sortType is the column its list is sorted by (MarketManager.SORT_*).
 */
public class MarketVo implements Parcelable {

    private String name;
    private boolean menu;
    private boolean subMarket;
    private int id;
    private int type;
    private int sortType;

    public MarketVo(String name, boolean menu, boolean subMarket, int id) {
        this.name = name;
        this.menu = menu;
        this.subMarket = subMarket;
        this.id = id;
        this.type = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /** The market's type code; the market code unless set otherwise. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMenu() {
        return menu;
    }

    public boolean hasSubMarket() {
        return subMarket;
    }

    public boolean hasSubMarkets() {
        return subMarket;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(menu ? 1 : 0);
        dest.writeInt(subMarket ? 1 : 0);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(sortType);
    }

    public static final Creator<MarketVo> CREATOR = new Creator<MarketVo>() {
        @Override
        public MarketVo createFromParcel(Parcel in) {
            MarketVo vo = new MarketVo(in.readString(), in.readInt() == 1, in.readInt() == 1, in.readInt());
            vo.type = in.readInt();
            vo.sortType = in.readInt();
            return vo;
        }

        @Override
        public MarketVo[] newArray(int size) {
            return new MarketVo[size];
        }
    };
}
