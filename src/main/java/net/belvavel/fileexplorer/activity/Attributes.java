/*
 * A plain holder whose two public fields are set by the constructor and stay writable afterwards.
 */
package net.belvavel.fileexplorer.activity;

/**
 * A tile of a grid: its name and its icon.
 */
public class Attributes {
    public String name;
    public int Imageid;

    public Attributes(String name, int Imageid) {
        this.name = name;
        this.Imageid = Imageid;
    }
}
