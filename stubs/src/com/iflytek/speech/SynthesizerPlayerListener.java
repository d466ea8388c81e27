/*
 * Stand-in for the iFlytek MSC speech SDK: progress of a text-to-speech playback.
 */
package com.iflytek.speech;

public interface SynthesizerPlayerListener {

    void onBufferPercent(int percent, int beginPos, int endPos);

    void onPlayBegin();

    void onPlayPaused();

    void onPlayPercent(int percent, int beginPos, int endPos);

    void onPlayResumed();

    void onEnd(SpeechError error);
}
