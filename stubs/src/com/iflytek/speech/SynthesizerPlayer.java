/*
 * Stand-in for the iFlytek MSC speech SDK: the text-to-speech player. The app only declares a
 * field of this type and never makes one, so the stand-in has no members.
 */
package com.iflytek.speech;

public class SynthesizerPlayer {
}
