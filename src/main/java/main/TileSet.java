/*
 * Holds one tile image with its raw data, regions, frames and count.
 */
package main;

import javax.microedition.lcdui.Image;

public final class TileSet {

    public byte[] data;
    public Region[] regions;
    public Image image;
    public Frame[] frames;
    public short count;
}
