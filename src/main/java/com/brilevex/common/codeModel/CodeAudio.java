/*
 * Encodes microphone PCM into AAC with MediaCodec and hands each encoded frame to listeners.
 * prepare configures and starts the encoder and resets state. startRecord subscribes to the shared
 * CodeAudioRecord, whose read thread pushes byte chunks into dataQueue, and starts an encoder
 * thread that pulls chunks one at a time through frameEncode. After stopRecord clears recording,
 * that thread drains the queue and queues end of stream; once the codec returns its end-of-stream
 * buffer, it calls release, which stops the shared recorder for this audio_flag. Output timestamps
 * are synthetic and advance by one AAC frame duration per delivered buffer.
 */
package com.brilevex.common.codeModel;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.brilevex.common.codeModel.myinterface.GetMediaData;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.LoopTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public class CodeAudio extends CodeBase {
    private static final String TAG = "CodeAudio";

    private static final int FRAMES_PER_BUFFER = 25;
    public static final int ACC_SAMPLE = 1024;
    private static final Integer TIME_OUT = 10000;
    /**
     * One second in nanoseconds; the output path resets its per-second frame counter each time
     * this much wall-clock time has passed.
     */
    private static final long FRAME_TIME = 1000000000L;
    private static final int ACC_SAMPLE_PER_FRAME = ACC_SAMPLE;// AAC

    private static final String AUDIO_MIME = "audio/mp4a-latm"; // AAC
    /**
     * Cap on queued PCM chunks; when it is reached, producers drop the oldest chunk before adding
     * a new one.
     */
    private static final int MAX_AUDIO_CACHE_LIMIT = 1000;

    /**
     * Serialises startRecord and release so neither runs while the other is in progress.
     */
    private final Object audioLock = new Object();
    private MediaCodec encoder;                 // 媒体编码器
    private MediaCodec.BufferInfo bufferInfo;   // 缓冲区

    private ByteBuffer buf = null;
    public boolean isAudioTrackReady;
    private ByteBuffer[] inputBufs;
    private ByteBuffer[] outputBufs;
    private double inputOutRatio;
    private int trackIndex;
    private GetMediaData getMediaData;
    private int currentFrame;
    private int frameCount;
    private long startFrameTime;

    private OnCodeAudioListener onCodeAudioListener;

    private LoopTask inputTask;
    private LoopTask outputTask;
    private int audioSource;
    private int sampleRate;
    private int audioFormatChannel;
    private int audioBufferSize = 0;
    private int miniBufferSize = 0;
    private AudioRecord audioRecord;
    private boolean mRequestPause;
    private double micStatus = 0;
    /**
     * Read by the encoder thread to decide whether an empty queue means the stream has ended;
     * cleared by stopRecord.
     */
    private volatile boolean recording;
    /**
     * Guards startRecord against a second start, and makes release refuse to run while true.
     */
    private boolean recordStarted;
    /**
     * Samples per encoder frame across all channels: 1024 × 2 = 2048 once prepare has set stereo.
     */
    private int SAMPLES_PER_FRAME = ACC_SAMPLE_PER_FRAME;
    private int audioChannel = 1;
    /**
     * While soundtouch is above zero, the encoder thread takes chunks off the queue but does not
     * encode them; prePTUS holds the timestamp of the last delivered frame and is the floor for
     * getPTUS.
     */
    private long soundtouch = 0, prePTUS;
    /**
     * Uses the same values as CodeAudioRecord's FLAG constants: 0 registers the code listener and
     * 2 the live listener, and release passes this value to stopRecording.
     */
    private int audio_flag = 0;
    private int defaultFrame = 45;
    private boolean isChangeAudioLength = false;
    private MediaCodec.BufferInfo buffer = new MediaCodec.BufferInfo();

    public CodeAudio(Context mContext, int audio_flag) {
        this.mContext = mContext;
        this.audio_flag = audio_flag;
    }

    /**
     * getMediaData, when set, also receives each encoded codec buffer together with its
     * BufferInfo.
     */
    public CodeAudio(Context mContext, GetMediaData getMediaData, int audio_flag) {
        this.mContext = mContext;
        this.getMediaData = getMediaData;
        this.audio_flag = audio_flag;
    }

    public double getMicStatus() {
        return micStatus;
    }

    /**
     * Number of PCM chunks still waiting for the encoder; 0 before prepare creates the queue.
     */
    public int getRemainingDataSize() {
        return dataQueue == null ? 0 : dataQueue.size();
    }

    private boolean encoding;
    private boolean isRelease = false;               //是否已经释放资源

    /**
     * Must run before startRecord. It builds dataQueue, creates and starts the AAC encoder, and
     * resets every counter and flag, including isRelease, so that startRecord can proceed. It
     * throws if the codec cannot be created or configured.
     */
    public void prepare(Integer audioCaptureSource, Integer audioSampleRate, boolean changeAudioLength, float speed, OnCodeAudioListener onCodeAudioListener) throws Exception {
        this.onCodeAudioListener = onCodeAudioListener;
        audioSource = audioCaptureSource != null ? audioCaptureSource : MediaRecorder.AudioSource.MIC;
        sampleRate = audioSampleRate != null ? audioSampleRate : 44100;  //default=44100
        defaultFrame = 45;
        isChangeAudioLength = changeAudioLength;
        // The channel count is fixed at two here, so the branch below picks stereo and
        // SAMPLES_PER_FRAME becomes 2048.
        audioChannel = 2;
        if (audioChannel < 1) {
            throw new Exception("audioChannel < 1  cannot encode");
        } else {
            SAMPLES_PER_FRAME = ACC_SAMPLE_PER_FRAME * audioChannel;
            if (audioChannel == 1) {
                audioFormatChannel = AudioFormat.CHANNEL_IN_MONO;
            } else if (audioChannel == 2) {
                // stereo init audio
                audioFormatChannel = AudioFormat.CHANNEL_IN_STEREO;
            } else {
                audioFormatChannel = AudioFormat.CHANNEL_IN_MONO;
            }
        }

        // 与 CodeAudioRecord 的录音参数保持一致
        audioSource = MediaRecorder.AudioSource.MIC;
        sampleRate = 48000;   //audioSampleRate ：48000
        audioFormatChannel = AudioFormat.CHANNEL_IN_STEREO;

        // Computed before createAudioFormat, which uses it as the encoder's maximum input size.
        miniBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                audioFormatChannel, AudioFormat.ENCODING_PCM_16BIT);
        dataQueue = new Vector<>();
        MediaFormat audioFormat = createAudioFormat();
        encoder = MediaCodec.createEncoderByType(AUDIO_MIME);
        encoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioBufferSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
        Log.d(TAG, "AudioEncodeCore: " + miniBufferSize + " , " + audioBufferSize + " , tempo = " + speed);

        if (audioBufferSize < miniBufferSize) {
            audioBufferSize = ((miniBufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;
        }
        // Whatever the branch above produced, audioBufferSize ends equal to the recorder's minimum
        // buffer size.
        audioBufferSize = miniBufferSize;

        // The codec's buffer arrays are fetched only after start, which is when MediaCodec makes
        // them available.
        encoder.start();
        // Sets sampleTimeUs, the fixed step used for output timestamps: 1024 × 1000000 / 48000 =
        // 21333 µs with integer division.
        setSampleTimeUs(0);
        bufferInfo = new MediaCodec.BufferInfo();
        inputBufs = encoder.getInputBuffers();
        outputBufs = encoder.getOutputBuffers();
        trackIndex = -1;
        prePTUS = 0;
        audioSampleTimestamp = 0;
        audioTimeStamp = 0;
        inputOutRatio = 0;
        currentFrame = 0;
        frameCount = 0;
        startFrameTime = 0;
        videoStopTimes = 0;
        encoding = false;
        recording = false;
        isRelease = false;
        recordStarted = false;
        isAudioTrackReady = false;
        eosQueued = false;

    }


    /**
     * Builds an AAC-LC format at 256 kbps with the sample rate and channel count set in prepare.
     * Input size is capped at miniBufferSize, so this must be called after that value is set.
     */
    private MediaFormat createAudioFormat() {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, audioChannel);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, miniBufferSize);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 256000);

        return mediaFormat;
    }

    /**
     * Estimates loudness in decibels. Each byte pair is read as a little-endian signed 16-bit
     * sample, the squares are summed and divided by the byte count, and then 10·log10(power·2) is
     * taken. Example: two samples of 1000 with size 4 give v = 2000000, power = 500000 and 60 dB.
     * All-zero input yields negative infinity, because log10(0) is -Infinity.
     */
    private Double computeVol(byte[] data, int size) {

        if (size <= 0) {
            return 0.0;
        }
        long v = 0;
        for (int i = 0; i < data.length; i += 2) {
            long a = (data[i] & 0xFF) | (data[i + 1] << 8);
            v += a * a;
        }

        double power = (double) v / size;
        double db = 10.0 * Math.log10(power * 2.0);
        return db;

    }


    /**
     * Affects output only: while set, encoded buffers are released without being delivered and
     * without advancing audioTimeStamp, so paused time leaves no gap in the timestamps.
     */
    public void pause() {
        mRequestPause = true;
    }

    public void resume() {
        mRequestPause = false;
    }

    /**
     * Lets the encoder thread finish: once recording is false and the queue is empty, it queues
     * end of stream. Clearing recordStarted is what allows release to proceed when that thread
     * calls it.
     */
    public void stopRecord() {
        recording = false;
        recordStarted = false;
        long currentFrameTime = System.nanoTime();
        Log.d(TAG, "stopRecord: " + (currentFrameTime - encodeTime));

    }

    private long encodeTime;

    /**
     * Takes effect once per prepare and is ignored after release. It registers a listener on the
     * shared recorder only for audio_flag 0 or 2, then starts the encoder thread. Exceptions from
     * either step are printed and not rethrown, which leaves recordStarted true.
     */
    public void startRecord() {
        synchronized (audioLock) {
            if (!recordStarted) {
                if (isRelease) {
                    return;
                }
                encodeTime = System.nanoTime();
                Log.d(TAG, "startRecord: " + encodeTime);
                recordStarted = true;
                recording = true;
                audioSampleTimestamp = System.nanoTime();
                try {
                    if (audio_flag == 0) {
                        CodeAudioRecord.getInstance().startRecording(new CodeAudioRecord.OnCodeRunnableListener() {
                            @Override
                            public void onRead(byte[] data, int bufferSizeInBytes) {
                                // Runs on CodeAudioRecord's read thread; the byte array is the
                                // same one handed to every other registered listener.
                                micStatus = computeVol(data, bufferSizeInBytes);

                                AudioBuffer audioBuffer = new AudioBuffer(0, 0, null, data, bufferSizeInBytes);
                                // At the cap the oldest chunk is dropped: with 1000 queued, index
                                // 0 is removed before the new chunk becomes the 1000th.
                                if (dataQueue.size() >= MAX_AUDIO_CACHE_LIMIT) {
                                    dataQueue.remove(0);
                                }
                                dataQueue.add(audioBuffer);
                                recordSampleIndex++;

                            }
                        });
                    } else if (audio_flag == 2) {
                        CodeAudioRecord.getInstance().startRecording(new CodeAudioRecord.OnCodeRunnableLiveListener() {
                            @Override
                            public void onRead(byte[] data, int bufferSizeInBytes) {
                                micStatus = computeVol(data, bufferSizeInBytes);
                                AudioBuffer audioBuffer = new AudioBuffer(0, 0, null, data, bufferSizeInBytes);
                                if (dataQueue.size() >= MAX_AUDIO_CACHE_LIMIT) {
                                    dataQueue.remove(0);
                                }
                                dataQueue.add(audioBuffer);
                                recordSampleIndex++;
                            }
                        });
                    }
                    startEncoding();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Pull-based producer: polls the shared recorder for SAMPLES_PER_FRAME × 2 = 4096 bytes at a
     * time until recording clears, feeding the same queue and volume reading.
     */
    private void startReadSamples() {
        final ByteBuffer bTemp = ByteBuffer.allocateDirect(audioBufferSize);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    int result = CodeAudioRecord.getInstance().read(bTemp, SAMPLES_PER_FRAME * 2);
                    if (result < 1) {
                        continue;
                    }
                    final byte[] bufferBytes = new byte[result];
                    bTemp.get(bufferBytes);
                    bTemp.clear();
                    micStatus = computeVol(bufferBytes, result);

                    AudioBuffer audioBuffer = new AudioBuffer(0, 0, null, bufferBytes, result);
                    if (dataQueue.size() >= MAX_AUDIO_CACHE_LIMIT) {
                        dataQueue.remove(0);
                    }
                    dataQueue.add(audioBuffer);
                    recordSampleIndex++;
                }
            }
        }).start();
    }

    private int recordSampleIndex = 0;
    private int encodeSampleIndex = 0;

    /**
     * Starts the single consumer thread; the encoding flag keeps a second call from starting
     * another. The thread encodes chunks in arrival order. Its loop ends only when frameEncode
     * sees the codec's end-of-stream flag, after which the thread calls release.
     */
    private void startEncoding() {
        if (encoding || encoder == null) {
            Log.w(TAG, "still encoding........");
            return;
        }
        encoding = true;

        final short[] PCMBuffer = new short[SAMPLES_PER_FRAME];
        final byte[] byteBuffer = new byte[SAMPLES_PER_FRAME * 2];//short *2 = byte

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (encoding) {
                    AudioBuffer audioBuffer = null;
                    if (dataQueue != null && dataQueue.size() >= 1) {
                        audioBuffer = dataQueue.remove(0);
                        encodeSampleIndex++;
                        if (soundtouch > 0) {
                            continue;
                        } else {
                            frameEncode(audioBuffer, false);
                        }
                    } else {
                        // Only after recording stops does an empty queue mean the end of input;
                        // while recording, the loop simply polls again.
                        if (!recording) {
                            audioBuffer = new AudioBuffer(0, 0, null);
                            frameEncode(audioBuffer, true);
                        }
                    }
                }
                //最后一帧去释放资源
                release();
            }
        }).start();
    }

    public void setLiveStreamMute(boolean liveStreamMute) {
        isLiveStreamMute = liveStreamMute;
    }

    private boolean isLiveStreamMute;
    private boolean isLiveStreamPause;

    public void setLiveStreamPause(boolean isLiveStreamPause) {
        this.isLiveStreamPause = isLiveStreamPause;
    }

    private boolean frameEncoding = false;
    private boolean eosQueued = false;

    /**
     * Each pass queues at most one input buffer and then dequeues one output index. The loop
     * repeats until a real output buffer, not a status code, has been handled. frameEncoding
     * blocks reentry. With endOfStream, an empty buffer flagged end of stream is queued once, as
     * tracked by eosQueued; after that the passes only drain output.
     */
    private void frameEncode(AudioBuffer audioBuffer, boolean endOfStream) {
        if (frameEncoding) {
            return;
        }
        frameEncoding = true;
        while (frameEncoding) {
            int inputBufIndex = eosQueued ? -1 : encoder.dequeueInputBuffer(TIME_OUT);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuffer = inputBufs[inputBufIndex];
                inputBuffer.clear();
                // Input times come from the wall clock, but delivered output timestamps are
                // rewritten below from audioTimeStamp.
                long pts = getPTUS();
                if (endOfStream) {
                    encoder.queueInputBuffer(inputBufIndex, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    eosQueued = true;
                } else {
                    if (audio_flag == 2) {// live
                        // In live mode, while muted or paused, zeros of the same length are
                        // encoded in place of the chunk, so the timing continues unchanged.
                        if (!isLiveStreamPause && !isLiveStreamMute) {
                            inputBuffer.put(audioBuffer.bytes);
                        } else {
                            inputBuffer.put(new byte[audioBuffer.bytes.length]);
                        }
                    } else {//other mode
                        inputBuffer.put(audioBuffer.bytes);
                    }

                    // The declared size is sizeInbyte, the byte count the recorder reported for
                    // this chunk.
                    encoder.queueInputBuffer(inputBufIndex, 0, audioBuffer.sizeInbyte, pts, 0);
                }
            }

            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, TIME_OUT);
            switch (outputBufferIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Log.w(TAG, "encoder try agin later");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // A second format change throws IllegalStateException on the encoder thread.
                    if (isAudioTrackReady) {
                        throw new IllegalStateException("output format changed twice");
                    }
                    isAudioTrackReady = true;
                    if (onCodeAudioListener != null) {
                        // Listeners receive the codec's output format here, together with the
                        // fixed value 2 that is also passed to MediaMuxData for every frame.
                        onCodeAudioListener.onAudioTrackReady(encoder.getOutputFormat(), 2);
                    }
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    // After a buffers-changed status the cached arrays can no longer be used, so
                    // both are fetched again before any index is read.
                    inputBufs = encoder.getInputBuffers();
                    outputBufs = encoder.getOutputBuffers();
                    break;
                default:
                    // Empty buffers, such as a bare end-of-stream buffer, and buffers produced
                    // while paused are released without delivery.
                    if (bufferInfo.size > 0 && !mRequestPause) {
                        // Counts frames in one-second windows of wall-clock time. Each window's
                        // count goes to setSampleTimeUs, whose result does not depend on it, so
                        // the step stays fixed.
                        if (startFrameTime == 0) {
                            startFrameTime = System.nanoTime();
                        } else {
                            long currentFrameTime = System.nanoTime();
                            if (currentFrameTime - startFrameTime >= FRAME_TIME) {
                                startFrameTime = System.nanoTime();
                                currentFrame = frameCount;
                                frameCount = 0;
                                setSampleTimeUs(currentFrame);
                            } else {
                                frameCount++;
                            }
                        }

                        buf = outputBufs[outputBufferIndex];
                        // Restricts the view to the valid encoded bytes, offset to offset + size,
                        // and then copies exactly those.
                        buf.position(bufferInfo.offset);
                        buf.limit(bufferInfo.offset + bufferInfo.size);
                        byte[] array = new byte[bufferInfo.size];
                        buf.get(array);

                        // Timestamps advance one fixed step per delivered buffer: at 21333 µs per
                        // step, the third delivered frame is stamped 63999 µs, regardless of when
                        // it was encoded.
                        audioTimeStamp += sampleTimeUs;
                        bufferInfo.presentationTimeUs = audioTimeStamp;
                        MediaCodec.BufferInfo bufferInfoTmp = new MediaCodec.BufferInfo();
                        // The copy starts at index 0 of the new array, so the cloned info uses
                        // offset 0 rather than the codec's offset.
                        bufferInfoTmp.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                        if (onCodeAudioListener != null) {
                            onCodeAudioListener.onAudioFrame(new MediaMuxData(2, array, bufferInfoTmp));
                        }

                        // Position goes back to 0 while the limit stays at offset + size for the
                        // second consumer. This must happen before releaseOutputBuffer returns the
                        // buffer to the codec.
                        buf.position(0);
                        if (getMediaData != null) {
                            getMediaData.getAacData(buf, bufferInfo);
                        }
                        buf.clear();
                        prePTUS = bufferInfo.presentationTimeUs;
                    }
                    // Any real output index ends this call, whether or not the buffer was
                    // delivered.
                    frameEncoding = false;
                    encoder.releaseOutputBuffer(outputBufferIndex, false);
                    // The codec's end-of-stream output stops the encoder thread's loop, and that
                    // thread then calls release.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoding = false;
                        Log.w(TAG, "encoding=" + encoding);
                    }
                    break;
            }
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        // Runs at most once. isRelease is set only after recordStarted is confirmed false, so a
        // release refused during recording can be retried later. It reports audioTimeStamp (the
        // sum of all frame steps), releases the codec, and removes this instance's listener from
        // the shared recorder; the recorder stops the device only when no other listener remains.
        synchronized (audioLock) {
            if (isRelease) {
                return;
            }
            try {
                if (recordStarted) {
                    Log.w(TAG, "audio encoder release failed record state:" + recordStarted);
                    return;
                }
                isRelease = true;
                if (onCodeAudioListener != null) {
                    onCodeAudioListener.onAudioEncodeStop(audioTimeStamp);
                }
                if (encoder != null) {
                    encoder.release();
                    encoder = null;
                }
                CodeAudioRecord.getInstance().stopRecording(audio_flag);
            } catch (Exception e) {
                Log.e(TAG, "audio encoder release:" + e.getMessage());
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns the current time in microseconds, raised to prePTUS if the clock reading is lower:
     * for example, p = 100 with prePTUS = 150 returns 150.
     */
    private long getPTUS() {
        long p = 0;
        p = System.nanoTime() / 1000;
        p = p < prePTUS ? p + (prePTUS - p) : p;
        return p;
    }

    private long sampleTimeUs;//每帧的时长 us
    private long audioTimeStamp;
    private long videoStopTimes;
    private long audioSampleTimestamp;

    /**
     * Duration of one 1024-sample AAC frame in whole microseconds; at 48000 Hz this is 1024000000
     * / 48000 = 21333, and the int product 1024000000 still fits in an int.
     */
    private long getAudioSampleUs() {
        return 1024 * 1000000 / sampleRate;
    }

    /**
     * Leaves sampleTimeUs unchanged when sampleRate is 0, which avoids division by zero; the
     * argument does not affect the result.
     */
    private void setSampleTimeUs(int frameCount) {
        if (sampleRate == 0) {
            return;
        }
        this.sampleTimeUs = getAudioSampleUs();
    }

    public void setVideoStopTimes(long videoStopTimes) {
        this.videoStopTimes = videoStopTimes;
        setSampleTimeUs(0);
    }

    //AudioBuffer 是private类，外部访问会报错
    private class AudioBuffer {
        public short[] data;    //pcm data
        public byte[] bytes;
        public long offset;     //timeStamp
        public int size;        //short[].length
        public int sizeInbyte;  //bytes.length

        public AudioBuffer(long offset, int size, short[] data) {
            this.offset = offset;
            this.size = size;
            this.data = data;
        }

        public AudioBuffer(long offset, int size, short[] data, byte[] bytes, int sizeInbyte) {
            this.offset = offset;
            this.size = size;
            this.data = data;
            this.bytes = bytes;
            this.sizeInbyte = sizeInbyte;
        }

        @Override
        public String toString() {
            return "offset=" + offset + "  size=" + size + "  sizeInByte=" + sizeInbyte;
        }
    }

    private Vector<AudioBuffer> dataQueue;

    /**
     * Packs samples in the platform's native byte order, two bytes per sample; for example, 3
     * samples give 6 bytes.
     */
    private byte[] short2byte(short[] sData) {
        int dataCount = sData.length;
        byte[] dataBytes = new byte[2 * dataCount];
        ByteBuffer.wrap(dataBytes).order(ByteOrder.nativeOrder()).asShortBuffer().put(sData);
        return dataBytes;
    }

    /**
     * Reverse of short2byte; an odd trailing byte is ignored because the length is halved with
     * integer division.
     */
    private short[] byte2short(byte[] bData) {
        short[] datas = new short[bData.length / 2];
        ByteBuffer.wrap(bData).order(ByteOrder.nativeOrder()).asShortBuffer().get(datas);
        return datas;
    }
}
