/*
 * Takes one screenshot through the MediaProjection API and saves it as a JPEG. onCreate asks the
 * user for capture consent, and onActivityResult stores the grant, closes the activity and posts
 * startCaptureScreen. That method builds the projection, makes the storage folder and calls
 * setUpVirtualDisplay, which mirrors the screen into an ImageReader. The reader's listener turns
 * the first frame into a file, shows a notification, releases the display and projection, and asks
 * the media scanner to index the file. While capture runs, the rotation listener rebuilds the
 * display and reader at the new size; all of these share the activity's fields.
 */
package com.lornerex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.widget.Toast;

import com.att.light.assistivetouch.R;
import com.lornerex.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenShotActivity extends Activity {
    private final String SCREENCAP_NAME = "screencap";
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 100;
    private MediaProjectionManager mMediaProjectionManager;
    private String STORE_DIRECTORY;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private int mWidth;
    private int mHeight;
    private DisplayMetrics metrics;
    private int mRotation;
    private Display mDisplay;
    private int mDensity;
    private OrientationChangeCallback mOrientationChangeCallback;
    /**
     * Frame counter: only a frame that arrives while it is zero is saved, and it is set back to
     * zero after the save and whenever setUpVirtualDisplay builds a new reader.
     */
    private int IMAGES_PRODUCED = 0;
    /**
     * Flags passed to createVirtualDisplay in setUpVirtualDisplay.
     */
    private int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    private NotificationManager mNotificationManager;
    /**
     * Static, so it is shared by every instance; onCreate sets it from the running SDK level each
     * time.
     */
    private static boolean isSupportScreenshot = false;

    /**
     * Fixed id, so each new screenshot notification replaces the previous one instead of stacking
     * up.
     */
    private static final int NOTIFICATION_ID = 123;
    /**
     * Rebuilds the capture pipeline whenever the display's rotation changes, so the reader always
     * matches the current width and height.
     */
    private class OrientationChangeCallback extends OrientationEventListener {

        public OrientationChangeCallback(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            synchronized (this) {
                int rotation = mDisplay.getRotation();
                // The sensor reports many small angle changes; work is done only when the
                // display's quarter-turn rotation value actually differs from the last one seen.
                if (rotation != mRotation) {
                    mRotation = rotation;
                    try {
                        // clean up
                        if (mVirtualDisplay != null) {
                            mVirtualDisplay.release();
                        }
                        if (mImageReader != null) {
                            // The old reader's listener is detached and the reader closed because
                            // setUpVirtualDisplay replaces mImageReader with a new reader.
                            mImageReader.setOnImageAvailableListener(null, null);
                            mImageReader.close();
                        }
                        // re-create virtual display depending on device width / height
                        setUpVirtualDisplay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Handles frames from mImageReader on the thread given in setUpVirtualDisplay; any failure
     * ends the capture through the catch block.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Log.i("TEST", "in OnImageAvailable");
            Image image = null;
            FileOutputStream fos = null;
            Bitmap bitmap = null;

            try {
                // acquireLatestImage drops older queued frames, and with a reader of at most 2
                // images this keeps only the newest one.
                image = mImageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows may be wider than the pixels they hold. For example, with width 1080,
                    // pixel stride 4 and row stride 4352, padding is 4352 - 4320 = 32 bytes.
                    int rowPadding = rowStride - pixelStride * mWidth;

                    // create bitmap
                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride, mHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);
                    if(image != null) {
                        image.close();
                    }

                    // write bitmap to a file
                    if(IMAGES_PRODUCED==0) {
                        String mPath = STORE_DIRECTORY + "/" + "Screenshot_" +
                                getDateTime() + ".jpg";
                        fos = new FileOutputStream(mPath);
                        // Crops the padded bitmap back to the real mWidth by mHeight before saving
                        // it as a JPEG at quality 100.
                        bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        image.close();
                        IMAGES_PRODUCED++;
                        showNotificationScreenshot(mPath);
                        // Detaches the listener and releases the display and projection, so one
                        // consent yields one saved image.
                        stopScreenCapture();
                        tearDownMediaProjection();
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.parse("file://" + mPath);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                        IMAGES_PRODUCED = 0;
                    } else {
                        IMAGES_PRODUCED++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed save ends the capture, so later frames do not retry it.
                ToastUtils.showToast(ScreenShotActivity.this, "Screenshot failed", Toast.LENGTH_SHORT);
                stopScreenCapture();
                tearDownMediaProjection();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                if (image != null) {
                    image.close();
                }
            }
        }
    }


    /**
     * Shows the system screen-capture consent dialog; its answer arrives in onActivityResult under
     * REQUEST_MEDIA_PROJECTION.
     */
    private void activeScreenCapture() {
        Log.i("TEST", "Requesting confirmation");
        startActivityForResult(
                mMediaProjectionManager.createScreenCaptureIntent(),
                REQUEST_MEDIA_PROJECTION);
    }

    /**
     * Builds a projection from the stored consent only when none exists yet; startCaptureScreen
     * tears down any old one first, so each capture gets a fresh projection.
     */
    private void setUpMediaProjection() {
        if(mMediaProjection == null) {
            mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
        }
    }

    private void showNotificationScreenshot(String mPath){
        // The saved file is decoded once and used as both the large icon and the expanded big
        // picture.
        Bitmap myBitmap = BitmapFactory.decodeFile(mPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mPath)), "image/*");
        // Tapping the notification opens the saved file in any app that views images, and
        // setAutoCancel removes the notification after the tap.
        PendingIntent myIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification.Builder imgNotificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_crop_original_white_24dp)
                .setContentTitle("Screenshot captured")
                .setContentText("Tab to view screenshot.")
                .setLargeIcon(myBitmap)
                .setContentIntent(myIntent)
                .setAutoCancel(true);



        Notification.BigPictureStyle imgNotificationStyle = new Notification.BigPictureStyle(imgNotificationBuilder);
        imgNotificationStyle.bigLargeIcon(myBitmap);
        imgNotificationStyle.bigPicture(myBitmap);
        imgNotificationStyle.setBigContentTitle("Screenshot captured");
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotificationManager.notify(NOTIFICATION_ID, imgNotificationStyle.build());
    }

    /**
     * Stops the rotation listener. Does nothing more when no virtual display exists. The reader
     * is kept, but its listener is detached.
     */
    private void stopScreenCapture() {
        // The rotation listener is disabled before the early return, so a later rotation cannot
        // rebuild a display that has already been stopped.
        mOrientationChangeCallback.disable();
        if (mVirtualDisplay == null) {
            return;
        }
        mVirtualDisplay.release();
        mVirtualDisplay = null;

        if (mImageReader != null) {
            mImageReader.setOnImageAvailableListener(null, null);
        }
    }

    private void tearDownMediaProjection() {
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }

    }

    /**
     * Pattern yyyy-MM-dd-HH-mm-ss in local time is used as the file name, so two saves within the
     * same second would get the same name.
     */
    public String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Calendar cal = Calendar.getInstance();
        return dateFormat.format(cal.getTime());
    }

    public boolean isScreenshotActived(){
        // This is true only after consent was granted and its data stored.
        return (mResultCode == Activity.RESULT_OK && mResultData != null);
    }

    private int mResultCode = 0;
    private Intent mResultData = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_MEDIA_PROJECTION) {
            return;
        }
        Log.e("TEST", "onActivityResult " + resultCode + " " + (data != null));
        // On denial or cancel, any capture state is cleaned up and the activity closes without
        // taking a screenshot.
        if (resultCode != Activity.RESULT_OK) {
            ToastUtils.showToast(this, "Permission Denied", Toast.LENGTH_SHORT);
            stopScreenCapture();
            tearDownMediaProjection();
            finish();
            return;
        }
        mResultData = data;
        mResultCode = resultCode;
        // The Handler is created on the main thread and runs startCaptureScreen 250 ms later. This
        // is after finish() has been called, and the run still uses this instance's stored consent
        // fields.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startCaptureScreen();
            }
        }, 250);
        finish();
        Log.e("TEST", "onActivityResult " + mResultCode + " " + (mResultData != null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        metrics = this.getResources().getDisplayMetrics();
        mDensity = metrics.densityDpi;
        mDisplay = this.getWindowManager().getDefaultDisplay();

        mOrientationChangeCallback = new OrientationChangeCallback(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The LOLLIPOP check decides whether a MediaProjectionManager is fetched and consent is
        // requested at all; below it, onCreate does nothing more.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) isSupportScreenshot = true;
        else isSupportScreenshot = false;

        if(isSupportScreenshot) {
            mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activeScreenCapture();
        }
    }

    /**
     * Reads the current display size, then builds a 2-image RGBA reader and a virtual display of
     * that size that draws into the reader's surface. It needs mMediaProjection to be set, and the
     * size it stores is what ImageAvailableListener uses for row padding and cropping.
     */
    public void setUpVirtualDisplay() {
        Point size = new Point();
        mDisplay.getSize(size);
        mWidth = size.x;
        mHeight = size.y;

        Log.d("TEST", "Size: " + mWidth + " " + mHeight);
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(SCREENCAP_NAME, mWidth, mHeight, mDensity, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, null);
        IMAGES_PRODUCED = 0;
        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
    }

    public void startCaptureScreen() {
        Log.e("TEST", "saveAndExData " + mResultCode + " " + (mResultData != null));
        // RESULT_OK is -1, so a stored grant passes this nonzero test, while the initial 0
        // (RESULT_CANCELED) fails it.
        if (mResultCode != 0 && mResultData != null) {
            if (mMediaProjection != null) {
                tearDownMediaProjection();
            }
            setUpMediaProjection();

            if (mMediaProjection != null) {
                // Screenshots go to a fixed folder under external storage; when the folder cannot
                // be made, the capture is abandoned before any display is built.
                STORE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots by Assistive Touch/";
                File storeDirectory = new File(STORE_DIRECTORY);
                if (!storeDirectory.exists()) {
                    boolean success = storeDirectory.mkdirs();
                    if (!success) {
                        Log.e("TEST", "failed to create file storage directory.");
                        stopScreenCapture();
                        tearDownMediaProjection();
                        return;
                    }
                }

                setUpVirtualDisplay();

                // Rotation tracking is turned on only when the device can report orientation;
                // otherwise the display keeps its starting size.
                if (mOrientationChangeCallback.canDetectOrientation()) {
                    mOrientationChangeCallback.enable();
                }
            }
        }
    }
}
