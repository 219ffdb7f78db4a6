// Stand-in for the barcode scanner library's scan options (passed to CaptureActivity as JSON in "JsonStr").
package com.jnj.zxing.activity;

public class CaptureConfig {
    public boolean IsFullScreenScan;
    public boolean IsBeep;
    public boolean IsVibration;
    public boolean IsExposure;
    public boolean IsScanHintText;
    public int FlashLight_Mode;
    public int Orientation_Mode;

    public CaptureConfig() {
    }
}
