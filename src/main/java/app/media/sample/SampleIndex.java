package app.media.sample;

import app.media.util.Assertions;
import app.media.util.SearchUtil;

/**
 * An index mapping samples to their presentation timestamps.
 */
final class SampleIndex {
  public final Track format;
  public final int sampleCount;
  public final long[] offsets;
  public final int[] sizes;
  public final int trackId;
  public final long[] timesUs;
  public final int[] flags;
  public final long durationUs;

  public SampleIndex(Track format, long[] offsets, int[] sizes, int trackId,
                     long[] timesUs, int[] flags, long durationUs) {
    // Every per-sample array must match timesUs in length, so index i names the same sample in
    // each.
    Assertions.checkArgument(sizes.length == timesUs.length);
    Assertions.checkArgument(offsets.length == timesUs.length);
    Assertions.checkArgument(flags.length == timesUs.length);
    this.format = format;
    this.offsets = offsets;
    this.sizes = sizes;
    this.trackId = trackId;
    this.timesUs = timesUs;
    this.flags = flags;
    this.durationUs = durationUs;

    // This equals every array's length, given the checks above.
    this.sampleCount = offsets.length;
    // flags is stored without copying, so this bit also changes the caller's array; an empty index
    // sets nothing.
    if (flags.length > 0) {
      // Flag the final sample.
      flags[flags.length - 1] |= 0x20000000;
    }
  }

  /**
   * Returns the index of the nearest sync sample defined as starting at or after {@code timeUs}, or
   * -1 if there is no such sample.
   */
  public int findSyncSampleAfter(long timeUs) {
    int index = SearchUtil.binarySearchCeil(timesUs, timeUs, true, false);
    // Scans from the search result toward later samples; a sample qualifies only when bit
    // 0x00000001 of its flags is set.
    for (int i = index; i < timesUs.length; i++) {
      if ((flags[i] & 0x00000001) != 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the index of the nearest sync sample defined as starting at or before
   * {@code timeUs}, or -1 if there is no such sample.
   */
  public int findSyncSampleBefore(long timeUs) {
    int index = SearchUtil.binarySearchFloor(timesUs, timeUs, true, false);
    for (int i = index; i >= 0; i--) {
      if ((flags[i] & 0x00000001) != 0) {
        return i;
      }
    }
    return -1;
  }
}
