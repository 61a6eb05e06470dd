// Stand-in for Tencent GDT's data-detect event: an id and its key/value pairs.
package com.qq.e.comm.datadetect;

import java.util.LinkedHashMap;
import java.util.Map;

public class GDTDetectEvent {
    final int id;
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public GDTDetectEvent(int id) {
        this.id = id;
    }

    public GDTDetectEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }
}
