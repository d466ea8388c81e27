/*
 * Stand-in for the iFlytek MSC speech SDK (speech recogniser): one recognised phrase.
 */
package com.iflytek.speech;

public class RecognizerResult {

    public String text;

    public RecognizerResult(String text) {
        this.text = text;
    }
}
