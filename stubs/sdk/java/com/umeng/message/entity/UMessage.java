// Stand-in for Umeng push (com.umeng.message.entity.UMessage): a pushed notification.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String title;
    public String text;
    /** The app-defined action; a click on a message that has one goes to dealWithCustomAction. */
    public String custom;
    public Map<String, String> extra = new HashMap<String, String>();
}
