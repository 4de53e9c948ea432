/*
 * Frames pushed into the FrameCallback returned by start() wait in a queue of at most three. The
 * encode thread polls it, drops frames running ahead of a 25 fps schedule, converts NV21 through
 * I420 to NV12 with rotation and mirroring, feeds MediaCodec and appends the output to the video
 * file. Meanwhile the audio thread writes microphone buffers to the PCM file while the shared
 * recording flag is set. stop() clears that flag; the encode thread then empties the queue and
 * calls releaseResources.
 */
package com.soltevel.video.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.libyuv.LibyuvUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Encodes NV21 camera frames into a raw H.264 file and writes raw 16-bit mono PCM to a second
 * file. Each start() call starts one audio thread and one encode thread.
 */
public class VideoEncoder {
  public static final int TIMEOUT_US = 10000;
  public static final int FRAME_RATE = 25;
  /**
   * 1000 / 25 = 40 ms, the unit of the schedule checks.
   */
  public static final int FRAME_INTERVAL_MS = 1000 / FRAME_RATE;
  public static final int SAMPLE_RATE = 44100;
  public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
  public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
  private int width;
  private int height;
  private MediaCodec encoder;

  /**
   * Bounded at three; the callback drops any frame arriving while three are waiting.
   */
  private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(3);

  private AtomicBoolean recording = new AtomicBoolean(false);

  private FrameCallback frameCallback = frame -> {
    if (frameQueue.size() < 3) {
      frameQueue.add(frame);
    }
  };

  /**
   * Set by the encode thread when it starts; frameCount is compared with (now - startTime) / 40.
   */
  private long startTime = 0L;
  private int rotation;

  private FileOutputStream audioOutput;

  private FileOutputStream videoOutput;

  /**
   * Counts blocks written to the file, repeated key frames included.
   */
  private int frameCount = 0;

  private boolean mirror;

  /**
   * Codec config output, written again in front of every key frame so each key frame carries it.
   */
  private byte[] configData;

  private ByteBuffer outputBuffer;

  private AudioRecord audioRecord;

  private int minBufferSize;

  /**
   * 负责视频编码和音频录制.
   *
   * @param videoOut   视频输出文件
   * @param audioOut   音频输出文件
   * @param width      视频框截取宽度
   * @param height     视频框截取高度
   * @param rotate     视频方向角度：0/90/180/270
   * @param isReversed 是否进行水平镜像
   */
  public VideoEncoder(String videoOut, String audioOut, int width, int height, int rotate,
      boolean isReversed) {
    this.width = width;
    this.height = height;
    this.rotation = rotate;
    this.mirror = isReversed;
    // Holds all encoder output from one encodeFrame call. It starts at 100 KB and grows when one
    // call's output needs more.
    outputBuffer = ByteBuffer.allocateDirect(100 * 1024);
    // Encoder first, then AudioRecord, then both files; on any failure releaseResources frees what
    // exists and the cause is rethrown inside IllegalStateException.
    try {
      initVideoEncoder();
      initAudioRecord();
      File h264File = new File(videoOut);
      if (h264File.getParentFile() != null && !h264File.getParentFile().exists()) {
        h264File.getParentFile().mkdirs();
      }
      if (h264File.exists()) {
        h264File.delete();
      }
      h264File.createNewFile();
      videoOutput = new FileOutputStream(h264File);

      File pcmFile = new File(audioOut);
      if (pcmFile.getParentFile() != null && !pcmFile.getParentFile().exists()) {
        pcmFile.getParentFile().mkdirs();
      }
      if (pcmFile.exists()) {
        pcmFile.delete();
      }
      pcmFile.createNewFile();
      audioOutput = new FileOutputStream(pcmFile);
    } catch (Exception e) {
      releaseResources();
      throw new IllegalStateException(e);
    }
  }

  /**
   * 100 ms after startTime the index is 100 / 40 = 2, so with frameCount 3 the frame is ahead and
   * dropped.
   */
  private boolean isAheadOfSchedule() {
    int idx = (int) ((System.currentTimeMillis() - startTime) / FRAME_INTERVAL_MS);
    return frameCount > idx;
  }

  private boolean isBehindSchedule() {
    int idx = (int) ((System.currentTimeMillis() - startTime) / FRAME_INTERVAL_MS);
    return frameCount < idx;
  }

  private void initAudioRecord() {
    // The minimum size serves both as the AudioRecord buffer and as each read's length.
    minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG,
        AudioFormat.ENCODING_PCM_16BIT);
    audioRecord = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE,
        CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
  }

  private void initVideoEncoder() throws Exception {
    MediaFormat format;
    // A 90 or 270 rotation swaps the encoder's dimensions: 1280x720 frames rotated 90 are encoded
    // as 720x1280.
    if (rotation == 90 || rotation == 270) {
      format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, height, width);
    } else {
      format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
    }
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
    // Two bits per pixel per second, e.g. 1280*720*2 = 1843200.
    format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 2);
    format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    encoder.start();
  }

  /**
   * Each resource has its own try, so one failure, including a null field after an early
   * constructor failure, does not skip the rest.
   */
  public void releaseResources() {
    try {
      audioRecord.stop();
      audioRecord.release();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      encoder.stop();
      encoder.release();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      if (audioOutput != null) {
        audioOutput.close();
      }
      if (videoOutput != null) {
        videoOutput.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public FrameCallback start() {
    recording.set(true);
    new Thread(() -> {
      audioRecord.startRecording();
      // Reads that report ERROR_INVALID_OPERATION are not written.
      while (recording.get()) {
        byte[] buffer = new byte[minBufferSize];
        int bytesRead = audioRecord.read(buffer, 0, buffer.length);
        if (bytesRead == AudioRecord.ERROR_INVALID_OPERATION) {
          continue;
        }
        try {
          audioOutput.write(buffer);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }).start();

    new Thread(() -> {
      startTime = System.currentTimeMillis();
      // Keeps running after stop() until the queue is empty, so frames queued before stop are
      // still encoded.
      while (recording.get() || frameQueue.size() > 0) {
        byte[] frame = frameQueue.poll();

        if (frame != null) {
          try {
            encodeFrame(frame);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      releaseResources();
    }).start();

    return frameCallback;
  }

  public void stop() {
    recording.set(false);
  }

  public Boolean isRecording() {
    return recording.get();
  }

  private void encodeFrame(byte[] frame) throws IOException {
    if (isAheadOfSchedule()) {
      return;
    }
    byte[] tempI420 = new byte[frame.length];
    byte[] tempI420_c = new byte[frame.length];
    byte[] tempNV12 = new byte[frame.length];
    // NV21转I420，旋转/镜像后再转为NV12送入编码器
    LibyuvUtil.convertNV21ToI420(frame, tempI420, width, height);
    LibyuvUtil.compressI420(tempI420, width, height, tempI420_c, width, height, rotation, mirror);
    LibyuvUtil.convertI420ToNV12(tempI420_c, tempNV12, width, height);

    // If no input buffer frees within 10 ms the frame is not queued, but ready output is still
    // drained below.
    int inputBufferIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
    if (inputBufferIndex >= 0) {
      ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
      inputBuffer.clear();
      inputBuffer.put(tempNV12);
      encoder.queueInputBuffer(inputBufferIndex, 0, tempNV12.length, System.nanoTime() / 1000L, 0);
    }

    boolean keyFrame = false;

    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    int outIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
    // Collects every output buffer ready within the timeout in outputBuffer so they are written as
    // one block.
    while (outIndex >= 0) {
      ByteBuffer outputBuffer = encoder.getOutputBuffer(outIndex);
      byte[] outData = new byte[bufferInfo.size];
      outputBuffer.get(outData);
      int needed = outData.length + (configData == null ? 0 : configData.length);
      if (this.outputBuffer.remaining() < needed) {
        this.outputBuffer.flip();
        // Grows to used length plus needed, keeping earlier bytes: 90 KB used and 20 KB needed
        // gives 110 KB with the 90 KB at its start.
        this.outputBuffer = ByteBuffer.allocateDirect(this.outputBuffer.limit() + needed).put(this.outputBuffer);
      }
      // Flags are matched exactly, so a buffer carrying several flags goes to default without
      // config data.
      switch (bufferInfo.flags) {
        case MediaCodec.BUFFER_FLAG_CODEC_CONFIG:    // 获得到解码器相关数据后,保存下来
          configData = outData;
          break;
        case MediaCodec.BUFFER_FLAG_KEY_FRAME:
          keyFrame = true;
          this.outputBuffer.put(configData);
          this.outputBuffer.put(outData);
          break;
        default:
          this.outputBuffer.put(outData);
          break;
      }
      encoder.releaseOutputBuffer(outIndex, false);
      outIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
    }
    if (this.outputBuffer.position() > 0) {
      int len = this.outputBuffer.position();
      byte[] bytes = new byte[len];
      this.outputBuffer.flip();
      this.outputBuffer.get(bytes);
      this.outputBuffer.clear();
      ++frameCount;
      videoOutput.write(bytes, 0, len);
      videoOutput.flush();

      // Only a key-frame block is repeated to catch up: at 200 ms the index is 5, so with
      // frameCount 3 the same bytes are written twice more.
      while (keyFrame && isBehindSchedule()) {
        ++frameCount;
        videoOutput.write(bytes, 0, len);
        videoOutput.flush();
      }
    }
  }

  /**
   * Implemented by frameCallback, which queues frames for the encode thread.
   */
  public interface FrameCallback {
    void onFrame(byte[] frame);
  }


}
