/*
 * Callers set the path and listener, call prepare() (which throws when the file has no audio
 * track), then startAsync(). The decoding runs on a worker thread. decode pumps extractor samples
 * through the codec until the output end-of-stream flag, buffering all output. toMono then
 * downmixes and resamples the whole buffer, and split cuts it into chunks. The codec and extractor
 * are shared fields used by that worker thread, so release() belongs after the listener has been
 * called.
 */
package com.belverio.pinba.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes a voice message's audio file (AMR or AAC) with MediaExtractor and MediaCodec into 16-bit
 * mono PCM at the rate PingbaConversationActivity gives the speech recognizer ("sample_rate"
 * 8000), handed to the listener on the main thread in chunks for SpeechRecognizer.writeAudio, or
 * null if decoding failed.
 */
public class AudioDecode {

    /**
     * Output rate; whatever rate the file has is resampled to this.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * 1280 bytes of 16-bit mono is 640 samples, which is 80 ms at 8000 Hz.
     */
    private static final int CHUNK_SIZE = 1280;
    /**
     * Each dequeue waits up to 10 ms; a timeout just sends the loop round again.
     */
    private static final long TIMEOUT_US = 10000;

    public interface OnCompleteListener {
        void completed(ArrayList<byte[]> pcmData);
    }

    private String filePath;
    private MediaExtractor extractor;
    private MediaCodec codec;
    /**
     * Format of the selected track; decode takes its starting rate and channel count from it.
     */
    private MediaFormat format;
    private OnCompleteListener onCompleteListener;

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Opens the file and a decoder for its first audio track.
     */
    public void prepare() throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(filePath);
        // Takes the first track whose MIME type starts with "audio/" and ignores the rest.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = f;
                codec = MediaCodec.createDecoderByType(mime);
                // No surface and no crypto, since the output is raw PCM read back from buffers;
                // flag 0 configures a decoder.
                codec.configure(f, null, null, 0);
                return;
            }
        }
        // The extractor opened above stays set, and release() still frees it.
        throw new IOException("No audio track in " + filePath);
    }

    public void startAsync() {
        // Bound to the main looper rather than the caller's thread, so the listener runs on the
        // main thread wherever startAsync is called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> data = null;
                try {
                    data = decode();
                } catch (Exception e) {
                    // Any exception leaves data null, so the listener receives null instead of
                    // chunks.
                    L.e("AudioDecode", String.valueOf(e));
                }
                final ArrayList<byte[]> pcm = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the posted task runs, so a listener set after
                        // startAsync but before completion is still called.
                        if (onCompleteListener != null) {
                            onCompleteListener.completed(pcm);
                        }
                    }
                });
            }
        }).start();
    }

    public void release() {
        // The null checks and resets let release run twice, or before prepare, without error.
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    private ArrayList<byte[]> decode() throws IOException {
        // Starting values only; a decoder such as AAC can report a different output format,
        // handled below.
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        codec.start();
        while (true) {
            if (!inputDone) {
                // Input is fed only until the end-of-stream marker is queued; after that the loop
                // only drains output.
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    // A negative size means no samples remain; an empty buffer flagged
                    // end-of-stream tells the codec that input is over.
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The sample's presentation time goes with it, and advance() moves the
                        // extractor on only after the sample is queued.
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            // Output is drained on every pass, even while input remains, so the codec does not
            // stall with all its output buffers full.
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                // Copies exactly info.size bytes from info.offset; the codec buffer can be larger
                // than the valid data.
                byte[] bytes = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(bytes);
                out.write(bytes);
                // Returns the buffer to the codec; false because nothing is rendered.
                codec.releaseOutputBuffer(index, false);
                // Checked after the bytes are written, because the final buffer can carry data as
                // well as the flag.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat f = codec.getOutputFormat();
                rate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
        codec.stop();
        return split(toMono(out.toByteArray(), rate, channels));
    }

    /**
     * Little-endian 16-bit PCM: channels averaged, then resampled linearly to SAMPLE_RATE.
     */
    private static byte[] toMono(byte[] pcm, int rate, int channels) {
        // Two bytes per sample times the channel count: 3200 bytes of stereo give 800 frames, and
        // leftover bytes are dropped.
        int frames = pcm.length / 2 / channels;
        short[] mono = new short[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                int p = (i * channels + c) * 2;
                // The low byte is masked to unsigned and the high byte keeps its sign after the
                // shift, so the bytes 0x00, 0xFF give -256.
                sum += (short) ((pcm[p] & 0xff) | (pcm[p + 1] << 8));
            }
            // Integer division truncates toward zero: left -3 and right 0 average to -1.
            mono[i] = (short) (sum / channels);
        }
        // Length scales by the rate ratio, with long to avoid overflow in frames * 8000; 16000
        // frames at 16000 Hz give 8000 samples.
        int n = (int) ((long) frames * SAMPLE_RATE / rate);
        byte[] result = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // Source position of output sample i: at 16000 Hz i = 3 maps to 6.0, and at 11025 Hz i
            // = 1 maps to about 1.378, so j = 1 and t is about 0.378.
            double pos = (double) i * rate / SAMPLE_RATE;
            int j = (int) pos;
            double t = pos - j;
            int a = mono[j];
            // The last source frame has no next neighbour, so it is held.
            int b = j + 1 < frames ? mono[j + 1] : a;
            int s = (int) Math.round(a + (b - a) * t);
            // Little-endian output, with the low byte first and then the high byte.
            result[i * 2] = (byte) s;
            result[i * 2 + 1] = (byte) (s >> 8);
        }
        return result;
    }

    private static ArrayList<byte[]> split(byte[] pcm) {
        ArrayList<byte[]> chunks = new ArrayList<>();
        for (int i = 0; i < pcm.length; i += CHUNK_SIZE) {
            // The last chunk takes what remains: 3000 bytes give 1280, 1280 and 440. An empty
            // buffer gives an empty list.
            byte[] chunk = new byte[Math.min(CHUNK_SIZE, pcm.length - i)];
            System.arraycopy(pcm, i, chunk, 0, chunk.length);
            chunks.add(chunk);
        }
        return chunks;
    }
}
