package com.oa.eastfirst.view.channel;

/**
 * A channel bound to a web page (WebPage.bindData): its type ("hot" shows the page in night
 * mode) and its name, the page title.
 */
public class ChannelItem {
    public String type;
    public String name;
}
