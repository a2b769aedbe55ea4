// Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): only its extra map.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
