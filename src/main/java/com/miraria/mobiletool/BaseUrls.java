package com.miraria.mobiletool;

/**
 * Base of the classes that hold server addresses; the addresses themselves are built from
 * Setting.WebRoot in the subclass.
 */
public class BaseUrls {
}
