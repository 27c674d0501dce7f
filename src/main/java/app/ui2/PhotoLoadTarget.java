/*
 * Shows an image file in either a PhotoView or a SubsamplingScaleImageView, using the file's pixel
 * size and EXIF orientation. A PhotoView gets images within twice the screen size through Glide,
 * and larger ones decoded down and rotated by hand. The subsampling view gets a scale type by
 * aspect ratio, a tuned double-tap zoom, an ImageLoadListener and a small cached preview. Method c
 * clears the image and hides the progress bar.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lxj.xpopup.photoview.PhotoView;

import java.io.File;

public final class PhotoLoadTarget extends L1.b_2 {
    public final PhotoLoadOptions listener;
    public final ProgressBar progressBar;
    public final View view;
    public final Context context;

    public PhotoLoadTarget(PhotoLoadOptions listener, ProgressBar progressBar, PhotoView photoView, Context context) {
        super(1);
        this.listener = listener;
        this.progressBar = progressBar;
        this.view = photoView;
        this.context = context;
    }

    @Override
    public void i(Object object) {
        // The received object is cast to File; any other type throws ClassCastException.
        File resource = (File) object;

        int maxWidth = DensityUtils.getScreenWidth(context) * 2;
        int maxHeight = DensityUtils.getScreenHeight(context) * 2;
        // 获取图片高宽
        int[] size = new int[2];
        // inJustDecodeBounds reads only width and height without allocating pixels; a file that
        // cannot be decoded leaves both at -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;

        // 获取旋转角度
        int rotation = 0;
        // Only the three rotate tags map to angles; any other tag, including flips, leaves 0. A
        // failed EXIF read sets -1, which the PhotoView path ignores because it rotates only for
        // positive angles, and which SubsamplingScaleImageView takes as its use-EXIF setting.
        try {
            ExifInterface exifInterface = new ExifInterface(resource.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            rotation = -1;
            e.printStackTrace();
        }
        //判断view是那种类型并进行设置
        boolean isLongImage = true;
        // Anything not a PhotoView is cast to SubsamplingScaleImageView; there an image counts as
        // long when its height-to-width ratio beats the screen's, e.g. 1000x5000 (5.0) on a
        // 1080x2340 screen (about 2.17).
        if (view instanceof PhotoView) {
            progressBar.setVisibility(View.GONE);
            ((PhotoView) view).setZoomable(true);
            // On a 1080x2340 screen the limits are 2160x4680, so a 2000x4000 image goes through
            // Glide at its own size while a 3000x4000 one is decoded down.
            if (size[0] <= maxWidth && size[1] <= maxHeight) {
                RequestBuilder requestBuilder = Glide.with(view).as(Drawable.class)
                        .load(resource);
                K1.a_2 override = new K1.f_2().e(0).i(size[0], size[1]);
                listener.getClass();
                requestBuilder.apply(override).into((PhotoView) view);
            } else {
                Bitmap bm = DensityUtils.decodeBitmap(resource, maxWidth, maxHeight);
                float pivotX = size[0] / 2f;
                float pivotY = size[1] / 2f;
                if (bm != null && rotation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation, pivotX, pivotY);
                    // createBitmap with the matrix returns a rotated copy; a null decode reaches
                    // the view unchanged.
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                }
                ((PhotoView) view).setImageBitmap(bm);
            }
        } else {
            //宽高比较获取显示方式
            if (size[1] * 1.0f / size[0] > DensityUtils.getScreenHeight(context) * 1.0f / DensityUtils.getScreenWidth(context)) {
                ((SubsamplingScaleImageView) view).setMinimumScaleType(4);
                //长图
                isLongImage = true;
            } else {
                ((SubsamplingScaleImageView) view).setMinimumScaleType(1);
                //宽图
                isLongImage = false;
            }

            //根据屏幕与图片面积之比设置双击放大的dpi
            if (size[0] * size[1] != 0) {
                // rate is screen width times real display width over image area, e.g.
                // 1080*1080/(500*500) = 4 gives 320/4 = 80 dpi, while 1000x2000 gives 0 and keeps
                // the default; with no window manager screenWidth stays -1, rate is negative and
                // nothing is set.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int screenWidth =-1;
                if (windowManager != null) {
                    Point sizePoint = new Point();
                    windowManager.getDefaultDisplay().getRealSize(sizePoint);
                    screenWidth = sizePoint.x;
                }

                int rate = DensityUtils.getScreenWidth(context) * screenWidth / (size[0] * size[1]);
                if (rate > 0) {
                    ((SubsamplingScaleImageView) view).setDoubleTapZoomDpi(320 / rate);
                }
            }
            ((SubsamplingScaleImageView) view).setOrientation(rotation);

            PhotoLoadOptions photoLoadListener = listener;
            SubsamplingScaleImageView photoView2 = (SubsamplingScaleImageView) view;
            photoLoadListener.getClass();
            // The listener is attached before setImage so this image's load events reach it, with
            // isLongImage choosing its scale type.
            photoView2.setOnImageEventListener(new ImageLoadListener(photoView2, progressBar, isLongImage, resource));
            // A screen-sized decode serves as the cached preview shown while full tiles load; if
            // decoding fails, no preview is given.
            Bitmap smallBm = DensityUtils.decodeBitmap(resource, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));
            photoView2.setImage(ImageSource.uri(Uri.fromFile(resource)).dimensions(size[0], size[1]), smallBm != null ? ImageSource.cachedBitmap(smallBm) : null);
        }
    }


    @Override
    public void c(Drawable errorDrawable) {
        // Either view gets resource 0 in place of an image, and the PhotoView stays zoomable.
        progressBar.setVisibility(View.GONE);
        if (view instanceof PhotoView) {
            PhotoLoadOptions valListener = listener;
            PhotoView photoView = (PhotoView) view;
            valListener.getClass();
            photoView.setImageResource(0);
            ((PhotoView) view).setZoomable(true);
        } else {
            PhotoLoadOptions valListener = listener;
            SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) view;
            valListener.getClass();
            photoView.setImage(ImageSource.resource(0));
        }
    }
}
