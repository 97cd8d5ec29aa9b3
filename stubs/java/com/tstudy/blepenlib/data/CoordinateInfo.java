// Stand-in for the BLE smart pen's SDK: one point the pen reports while it writes on dot paper.
package com.tstudy.blepenlib.data;

/**
 * A pen point: where on which sheet, and whether the pen went down, moved or lifted.
 */
public class CoordinateInfo {
    /** Position on the sheet, in the sheet's dot units. */
    public int coordX;
    public int coordY;
    /** Address of the printed sheet the point is on. */
    public String pageAddress;
    /** -26 pen down, -114 a point of the stroke, -25 pen up. */
    public int state;
    /** Number of the stroke the point belongs to. */
    public int strokeNum;
}
