/*
 * Declares the playback contract: open a video source into a frame queue at a start position with
 * shared PlaybackState, attach a readiness callback and data source, and pause, mute, clear, stop
 * or release. PlaybackState is a mutable set of counters and flags. accumulateMetrics adds to one
 * counter chosen by a type code, copyFrom copies most fields from another state, and reset clears
 * them for a new round.
 */
package app.player;

import app.util.ObjectPool;

import app.media.DataSource;
import app.media.FrameQueue;
import app.media.MediaItem;
import app.media.Statistics;
import app.media.VideoSource;

public interface Player {

    void open(VideoSource source, FrameQueue frameQueue, long position, PlaybackState state);

    void setListener(PlaybackCallback callback);

    void setDataSource(DataSource dataSource);

    void clear();

    void stop();

    void release();

    void setPaused(boolean paused);

    void setMuted(boolean muted);

    interface PlaybackCallback {
        void onReady(MediaItem item);
    }

    class PlaybackState {
        public int adaptiveQuality;
        public boolean bufferHealthy;
        public long currentPosition;
        private boolean decoderReleased;
        public long lastBytesRead;
        public long lastDecodedFrame;
        public int maxQualityLevel;
        public int pendingFrames;
        public MediaItem queue;
        public long renderedFrames;
        public long totalBytesRead;
        public long totalDecodedFrames;
        public int audioSamples;
        public int bufferCount;
        public int decodeErrors;
        public int droppedFrames;
        public int errorCount;
        public int frameDrops;
        public boolean hasVideo;
        public Statistics stats = new Statistics();
        /**
         * Holds media items offered while the decoder is not released. reset clears it under the
         * state's lock.
         */
        private FrameQueue frameQueue = new ObjectPool(4);

        /**
         * Types 1, 4, 5, 6 and 7 add delta to audioSamples, bufferCount, frameDrops, errorCount
         * and droppedFrames and return the new total. Types 2, 3 and any other code change nothing
         * and return 0. For example, type 5 with delta 2 on frameDrops 3 returns 5.
         */
        public int accumulateMetrics(int type, int delta) {
            switch (type) {
                case 1:
                    return this.audioSamples += delta;
                case 2:
                case 3:
                default:
                    return 0;
                case 4:
                    return this.bufferCount += delta;
                case 5:
                    return this.frameDrops += delta;
                case 6:
                    return this.errorCount += delta;
                case 7:
                    return this.droppedFrames += delta;
            }
        }

        /**
         * Leaves adaptiveQuality, hasVideo, queue, stats, decodeErrors and the queue contents
         * unchanged. A null argument does nothing.
         */
        public void copyFrom(PlaybackState state) {
            if (state == null) {
                return;
            }
            this.maxQualityLevel = state.maxQualityLevel;
            this.audioSamples = state.audioSamples;
            this.errorCount = state.errorCount;
            this.frameDrops = state.frameDrops;
            this.bufferCount = state.bufferCount;
            this.droppedFrames = state.droppedFrames;
            this.pendingFrames = state.pendingFrames;
            this.totalDecodedFrames = state.totalDecodedFrames;
            this.renderedFrames = state.renderedFrames;
            this.bufferHealthy = state.bufferHealthy;
            this.totalBytesRead = state.totalBytesRead;
            this.lastBytesRead = state.lastBytesRead;
            this.currentPosition = state.currentPosition;
            this.lastDecodedFrame = state.lastDecodedFrame;
        }

        public void offerQueue(MediaItem mediaItem) {
            if (this.decoderReleased) {
                return;
            }
            frameQueue.offer(mediaItem);
        }

		/**
		 * Adds to the pending count and returns the new value, which reset later moves into
		 * maxQualityLevel.
		 */
		public int addPending(int pending) {
			pendingFrames += pending;
			return pendingFrames;
		}

		public void reset() {
			// keep the pending count of the finished round before clearing it
			maxQualityLevel = pendingFrames;
			// lastBytesRead, currentPosition, adaptiveQuality and hasVideo keep their values
			// across a reset.
			pendingFrames = 0;
			droppedFrames = 0;
			bufferCount = 0;
			frameDrops = 0;
			errorCount = 0;
			audioSamples = 0;
			totalDecodedFrames = 0;
			lastDecodedFrame = 0;
			renderedFrames = 0;
			totalBytesRead = 0;
			bufferHealthy = false;
			synchronized (this) {
				frameQueue.clear();
			}
		}
    }
}
