// Stand-in for Tencent GDT's data detector: prints each reported event.
package com.qq.e.comm.datadetect;

public class GDTDataDetector {
    private static final GDTDataDetector instance = new GDTDataDetector();

    public static GDTDataDetector getInstance() {
        return instance;
    }

    public void report(GDTDetectEvent event) {
        System.out.println("GDTDataDetector.report " + event.id + " " + event.params);
    }
}
