/*
 * Serializable holder for one banner entry: four display strings and a link as public fields, plus
 * an int position behind accessors.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

public class LicaiBannerItem implements Serializable {

    public String bg;
    public String title;
    public String subtitle;
    public String value;

    public String link;
    private int position;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
