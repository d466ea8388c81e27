/*
 * Stand-in for the iFlytek MSC speech SDK (speech recogniser): the sample rate of the recording.
 */
package com.iflytek.speech;

public class SpeechConfig {

    public enum RATE {
        rate16k
    }
}
