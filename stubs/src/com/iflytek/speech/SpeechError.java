/*
 * Stand-in for the iFlytek MSC speech SDK (speech recogniser): why a recognition or playback
 * ended early.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
