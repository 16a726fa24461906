// Stand-in for the camera QR scanner com.zxing.activity.CaptureActivity (a device: there is no camera).
// Contract: started for a result. The camera "sees" the image file (holding a QR code) named by the
// intent's EXTRA_IMAGE_PATH ("qr_image_path"), else by the system property IMAGE_SETTING
// ("capture.image"); the file's bytes are decoded with zxing core and the text is returned under
// "qr_scan_result" with RESULT_OK; otherwise (no image, or no code found) it ends with RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CaptureActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "qr_image_path";
    public static final String EXTRA_RESULT = "qr_scan_result";
    public static final String IMAGE_SETTING = "capture.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        String text = decode(path != null ? path : System.getProperty(IMAGE_SETTING));
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decode(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
