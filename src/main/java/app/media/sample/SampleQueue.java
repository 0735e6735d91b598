/*
 * Keeps one pending sample's bytes in a reusable buffer, plus parallel per-sample arrays for
 * times, flags, sizes, deltas, offsets, keyframe marks and validity marks. reserveBuffer has to
 * run before readSampleData or copyDataTo: it records pendingSize and sets hasPendingSample and
 * needsBufferFill, and each of the two readers clears needsBufferFill and rewinds the buffer to
 * position 0. ensureCapacity sizes the arrays, and getSampleEndOffset and isSampleValid read them
 * by index.
 */
package app.media.sample;

import java.io.IOException;

import app.media.input.InputReader;
import app.media.util.ParsableBytes;

/**
 * A queue of metadata describing the contents of a media buffer.
 */
final class SampleQueue {
  public ParsableBytes buffer;
  public int pendingSize;
  public long pendingOffset;
  public boolean hasPendingSample;
  public boolean needsBufferFill;
  public DrmInitData drmInitData;

  public int length;
  public long lastTimeUs;
  public long lastSampleTimeUs;

  public long offsetBase;
  public int capacity;

  public long[] sampleTimesUs;
  public int[] sampleFlags;
  public int[] sampleSizes;
  public int[] sampleDeltas;
  public long[] sampleOffsets;
  public boolean[] keyframes;
  public boolean[] sampleValid;

  public SampleCryptoInfo cryptoInfo;

  /**
   * Resets the sample state.
   */
  public void reset() {
    // Only the counters and flags are cleared here; the buffer, the arrays, pendingSize,
    // offsetBase and capacity are left as they are.
    this.length = 0;
    this.lastTimeUs = 0;
    this.hasPendingSample = false;
    this.needsBufferFill = false;
    this.drmInitData = null;
  }

  public void readSampleData(InputReader input) throws IOException, InterruptedException {
    // This reads exactly pendingSize bytes into the start of the array, so the buffer's capacity
    // must be at least that, as reserveBuffer ensures.
    input.readFully(buffer.data, 0, pendingSize);
    this.buffer.setPosition(0);
    this.needsBufferFill = false;
  }

  public void reserveBuffer(int size) {
    // A buffer that is large enough is kept, so a size of 1000 after an earlier 4096 allocates
    // nothing.
    if (this.buffer == null || this.buffer.capacity() < size) {
      this.buffer = new ParsableBytes(size);
    }
    this.pendingSize = size;
    this.hasPendingSample = true;
    this.needsBufferFill = true;
  }

  public void copyDataTo(ParsableBytes target) {
    this.buffer.readBytes(target.data, 0, this.pendingSize);
    this.buffer.setPosition(0);
    this.needsBufferFill = false;
  }

  public void ensureCapacity(int length, int capacity) {
    this.length = length;
    this.capacity = capacity;

    // New arrays replace the old ones without copying their contents; times and flags are sized to
    // length exactly.
    if (this.sampleFlags == null || this.sampleFlags.length < this.length) {
      this.sampleTimesUs = new long[length];
      this.sampleFlags = new int[length];
    }
    if (this.sampleSizes == null || this.sampleSizes.length < this.capacity) {
      // This adds 25% headroom using integer math: capacity 100 gives 125, but capacity 3 gives
      // 375 / 100 = 3.
      int paddedCapacity = (capacity * 125) / 100;

      this.sampleSizes = new int[paddedCapacity];
      this.sampleDeltas = new int[paddedCapacity];
      this.sampleOffsets = new long[paddedCapacity];
      this.keyframes = new boolean[paddedCapacity];
      this.sampleValid = new boolean[paddedCapacity];
    }
  }

  public long getSampleEndOffset(int index) {
    // The end offset is the start plus the delta, so 1000 + 200 gives 1200.
    return this.sampleOffsets[index] + this.sampleDeltas[index];
  }

  /**
   * @return Whether there is pending data and the sample at {@code sampleIndex} is flagged valid.
   */
  public boolean isSampleValid(int sampleIndex) {
    return this.hasPendingSample && this.sampleValid[sampleIndex];
  }

}
