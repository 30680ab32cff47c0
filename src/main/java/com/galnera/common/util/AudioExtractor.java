/*
 * Copies the audio track of a media file, without re-encoding, into an MP4 file under
 * cacheDir/audio_cache, running on AsyncExecutor's background thread. MediaExtractor reads the
 * samples of the chosen track, and MediaMuxer writes each one unchanged along with its flags and
 * timestamp. Output is cached by file name: when the target already exists, it is reported as done
 * straight away. The callback learns whether a usable file is there.
 */
package com.galnera.common.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.galnera.common.concurrent.AsyncExecutor;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioExtractor {

    /**
     * The callback runs on the background thread, not the main thread. When the output exists but
     * callback is null, the early return is skipped and the file is extracted again.
     */
    public static void extractAudio(final String inputFile, final String cacheDir, final String filename, final Callback callback) {

        AsyncExecutor.runAsync(new Runnable() {
            @Override
            public void run() {

                File toPath = new File(cacheDir + "/audio_cache/" + filename);
                if (toPath.exists() && callback != null) {
                    callback.onResult(true);
                    return;
                }

                // Sizes the sample buffer below; the value is taken from the chosen audio track's
                // format.
                int maxInputSize = 0;
                MediaExtractor extractor = new MediaExtractor();
                MediaFormat format;
                MediaMuxer mediaMuxer = null;
                boolean extracted = false;
                try {
                    extractor.setDataSource(inputFile);
                    int trackCount = extractor.getTrackCount();
                    int audioTrackIndex = -1;

                    for (int i = 0; i < trackCount; i++) {
                        MediaFormat trackFormat = extractor.getTrackFormat(i);
                        String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);
                        // If several audio tracks exist, the last one wins.
                        if (mimeType.startsWith("audio/")) {
                            audioTrackIndex = i;
                            // getInteger throws if the format has no KEY_MAX_INPUT_SIZE; the catch
                            // below then treats the run as failed.
                            maxInputSize = trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        }
                    }
                    // A file with no audio track ends here and takes the failure path, so callback
                    // receives false.
                    if (audioTrackIndex < 0) throw new IOException("no audio track");
                    extractor.selectTrack(audioTrackIndex);
                    format = extractor.getTrackFormat(audioTrackIndex);
                    File outCacheDir = new File(cacheDir + "/audio_cache/");

                    // The directory must exist before the MediaMuxer constructor, which opens the
                    // output path.
                    if (!outCacheDir.exists()) {
                        outCacheDir.mkdirs();
                    }
                    //创建一个MediaMuxer导出器用于保存音频数据
                    mediaMuxer = new MediaMuxer(cacheDir + "/audio_cache/" + filename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    //将音频轨道数据写入MediaMuxer中并获取音频该轨道位置
                    final int audioTrackIndexMuxer = mediaMuxer.addTrack(format);
                    mediaMuxer.start();

                    // One heap buffer is reused for every sample; readSampleData overwrites it
                    // from offset 0 each time.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(maxInputSize);
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                    // The loop ends when readSampleData returns a negative size, meaning no sample
                    // is left on the selected track. Copying the sample time into info keeps the
                    // original timing in the output, and advance moves the extractor to the next
                    // sample.
                    for (; ; ) {
                        int sampleSize = extractor.readSampleData(byteBuffer, 0);
                        if (sampleSize < 0) {
                            extractor.unselectTrack(audioTrackIndex);
                            Log.i("MediaMuxerUtils", "finish extract audio");
                            break;
                        }
                        info.size = sampleSize;
                        info.flags = extractor.getSampleFlags();
                        info.offset = 0;
                        info.presentationTimeUs = extractor.getSampleTime();
                        mediaMuxer.writeSampleData(audioTrackIndexMuxer, byteBuffer, info);
                        extractor.advance();
                    }
                    // Set only when the copy loop finished without throwing; the stop call below
                    // can still clear it.
                    extracted = true;

                } catch (Exception e) {
                    Log.i("MediaMuxerUtils", String.valueOf(e.getLocalizedMessage()));
                } finally {
                    // stop finalizes the MP4 container and must come before release.
                    if (mediaMuxer != null) {
                        try {
                            mediaMuxer.stop();
                        } catch (IllegalStateException e) {
                            // Not started, or no sample written: the file is no audio.
                            extracted = false;
                        }
                        mediaMuxer.release();
                    }
                    // The extractor is released on every path, including a failure inside
                    // setDataSource.
                    extractor.release();
                }

                // A file left by a failed extraction is removed, so it is neither reported nor
                // taken later as done.
                File file = new File(cacheDir + "/audio_cache/" + filename);
                if (!extracted) {
                    file.delete();
                }
                if (callback != null) {
                    // True only when extraction completed and the file is on disk. For example, a
                    // file with no audio track yields false and leaves no output file.
                    callback.onResult(extracted && file.exists());
                }


            }
        });
    }

    /**
     * Receives true when the output file exists after the run, false otherwise.
     */
    public interface Callback {
        void onResult(boolean result);
    }
}
