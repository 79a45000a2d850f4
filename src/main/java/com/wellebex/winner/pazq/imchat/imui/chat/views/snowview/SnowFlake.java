/*
 * Mutable holder for one flake: a final Point whose coordinates can still change, and a public
 * speed.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.snowview;

import android.graphics.Point;

/**
 * 一片雪花：位置和下落速度。
 */
public class SnowFlake {
    public final Point position;
    public int speed;

    public SnowFlake(int x, int y, int speed) {
        this.position = new Point(x, y);
        this.speed = speed;
    }
}
