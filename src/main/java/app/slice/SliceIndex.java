/*
 * A plain mutable value; the constructor stores the three ints as given.
 */
package app.slice;

/**
 * Where one slice sits in the slice file: its id, byte offset and length.
 */
public class SliceIndex {
  public int sliceID;
  public int offset;
  public int length;

  public SliceIndex(int sliceID, int offset, int length) {
    this.sliceID = sliceID;
    this.offset = offset;
    this.length = length;
  }
}
