package CydaNo.app.ForAndroid.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The MPEG audio frames of an MP3 file, read past its ID3v2 tag and up to its ID3v1 tag, so that
 * the frames of a span of time can be written out, without tags, as a new file or after another.
 */
public final class Mp3File {
    /** Bit rates in kbit/s by index: MPEG-1 layers I, II, III, then MPEG-2 and 2.5 layer I, II and III. */
    private static final int[][] BIT_RATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final byte[] data;
    /** Each frame's offset, length, start time and duration, the times in microseconds. */
    private final List<long[]> frames = new ArrayList<>();
    private long durationMicros;

    private Mp3File(byte[] data) {
        this.data = data;
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag size is stored in four 7-bit bytes; a footer adds 10 more.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        int end = data.length;
        if (end - 128 >= pos && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') {
            end -= 128;
        }
        long[] frame = new long[2];
        while (pos < end) {
            boolean found = header(pos, end, frame);
            if (found && frames.isEmpty()) {
                // The first frame counts only when a second one, or the end, follows it.
                int next = pos + (int) frame[0];
                long[] second = new long[2];
                found = next == end || header(next, end, second);
            }
            if (found) {
                frames.add(new long[]{pos, frame[0], durationMicros, frame[1]});
                durationMicros += frame[1];
                pos += (int) frame[0];
            } else if (frames.isEmpty()) {
                pos++;
            } else {
                break;
            }
        }
    }

    /**
     * Whether a whole frame header starts at pos; if so, frame gets its length in bytes and its
     * duration in microseconds.
     */
    private boolean header(int pos, int end, long[] frame) {
        if (pos + 4 > end || (data[pos] & 0xff) != 0xff || (data[pos + 1] & 0xe0) != 0xe0) {
            return false;
        }
        int version = (data[pos + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layer = (data[pos + 1] >> 1) & 3; // 3: I, 2: II, 1: III
        int bitRateIndex = (data[pos + 2] >> 4) & 15;
        int rateIndex = (data[pos + 2] >> 2) & 3;
        int padding = (data[pos + 2] >> 1) & 1;
        if (version == 1 || layer == 0 || bitRateIndex == 0 || bitRateIndex == 15 || rateIndex == 3) {
            return false;
        }
        boolean mpeg1 = version == 3;
        int bitRate = BIT_RATES[mpeg1 ? 3 - layer : (layer == 3 ? 3 : 4)][bitRateIndex] * 1000;
        int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int samples = layer == 3 ? 384 : (layer == 1 && !mpeg1) ? 576 : 1152;
        int length = layer == 3 ? (12 * bitRate / sampleRate + padding) * 4 : samples / 8 * bitRate / sampleRate + padding;
        if (pos + length > end) {
            return false;
        }
        frame[0] = length;
        frame[1] = samples * 1000000L / sampleRate;
        return true;
    }

    /** Reads the file; one with no MPEG audio frames is not MP3 and throws. */
    public static Mp3File read(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
        } finally {
            in.close();
        }
        Mp3File mp3 = new Mp3File(data);
        if (mp3.frames.isEmpty()) {
            throw new IOException(path + " is not an MP3 file");
        }
        return mp3;
    }

    public long durationMs() {
        return durationMicros / 1000;
    }

    /**
     * Writes the frames that start at or after startMs and before endMs, and returns their length
     * in milliseconds.
     */
    public long write(OutputStream out, long startMs, long endMs) throws IOException {
        long written = 0;
        for (long[] frame : frames) {
            if (frame[2] >= startMs * 1000 && frame[2] < endMs * 1000) {
                out.write(data, (int) frame[0], (int) frame[1]);
                written += frame[3];
            }
        }
        return written / 1000;
    }
}
