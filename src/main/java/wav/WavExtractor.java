/*
 * Extracts a WAV stream as one raw audio track. The first read parses the header, publishes the
 * format, skips to the sample data and hands the header over as the seek map. Each read then
 * copies at most 32768 bytes and emits whole frames as samples, carrying the bytes of an
 * unfinished frame in pendingBytes.
 */
package wav;

import util.Assertions;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

import parser.ParserException;

import extractor.ExtractorInput;
import extractor.ExtractorsFactory;
import extractor.TrackOutput;
import extractor.Extractor;
import extractor.ExtractorOutput;
import extractor.PositionHolder;

public final class WavExtractor implements Extractor {
    public static final ExtractorsFactory FACTORY = () -> createExtractors();

    private static final int MAX_INPUT_SIZE_PER_SAMPLE = 32768;
    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_END_OF_INPUT = -1;

    private ExtractorOutput extractorOutput;
    private TrackOutput trackOutput;
    private WavHeader wavHeader;
    private int bytesPerFrame;
    private int pendingBytes;

    private static Extractor[] createExtractors() {
        return new Extractor[]{new WavExtractor()};
    }

    @Override
    public void init(ExtractorOutput output) {
        extractorOutput = output;
        trackOutput = output.track(0, 1);
        wavHeader = null;
        output.endTracks();
    }

    @Override
    public void seek(long timeUs, long position) {
        // Bytes of an unfinished frame from before the jump are dropped; the parsed header is
        // kept.
        pendingBytes = 0;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        return WavHeaderReader.peek(input) != null;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        if (wavHeader == null) {
            wavHeader = WavHeaderReader.peek(input);
            if (wavHeader == null) {
                throw new ParserException("Unsupported or unrecognized wav header.");
            }
            Format format = Format.createAudioSampleFormat(null, "audio/raw", null, wavHeader.getBitrate(), MAX_INPUT_SIZE_PER_SAMPLE, wavHeader.getNumChannels(), wavHeader.getSampleRateHz(), wavHeader.getEncoding(), null, null, 0, null);
            trackOutput.format(format);
            bytesPerFrame = wavHeader.getBytesPerFrame();
        }

        // This also runs on the first call, so the input is moved to the data chunk before any
        // sample data is read.
        if (!wavHeader.hasDataBounds()) {
            WavHeaderReader.skipToData(input, wavHeader);
            extractorOutput.seekMap(wavHeader);
        }

        long dataLimit = wavHeader.getDataLimit();
        // The end of the data must be known by this point; otherwise bytesLeft would be
        // meaningless.
        Assertions.checkState(dataLimit != -1L);
        long bytesLeft = dataLimit - input.getPosition();
        if (bytesLeft <= 0) {
            return RESULT_END_OF_INPUT;
        }

        // The read is capped both by the room left beside the pending bytes and by the bytes left
        // in the data; for example, 100 pending with a million left reads 32668.
        int bytesToRead = (int) Math.min(MAX_INPUT_SIZE_PER_SAMPLE - pendingBytes, bytesLeft);
        int bytesAppended = trackOutput.sampleData(input, bytesToRead, true);
        if (bytesAppended != RESULT_END_OF_INPUT) {
            pendingBytes += bytesAppended;
        }
        // With 4 bytes per frame and 10 pending, an 8-byte sample goes out and 2 bytes wait for
        // the next read.
        int fullSampleFrames = pendingBytes / bytesPerFrame;
        if (fullSampleFrames > 0) {
            long inputPosition = input.getPosition();
            // The current position minus the pending bytes is the offset of this sample's first
            // byte.
            long sampleTimeUs = wavHeader.getTimeUs(inputPosition - pendingBytes);
            int size = fullSampleFrames * bytesPerFrame;
            pendingBytes -= size;
            // Every emitted sample is flagged as a key frame.
            trackOutput.sampleMetadata(sampleTimeUs, 1, size, pendingBytes, null);
        }
        // End of input from the copy stops extraction even when frames were just emitted.
        return bytesAppended == RESULT_END_OF_INPUT ? RESULT_END_OF_INPUT : RESULT_CONTINUE;
    }

    @Override
    public void release() {
        // Do nothing.
    }
}
