/*
 * Reacts to SubsamplingScaleImageView load events for one image file: a successful load hides the
 * progress bar and sets the minimum scale type, and a failed load falls back to a bitmap decoded
 * from the same file. Other events are ignored.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public final class ImageLoadListener implements SubsamplingScaleImageView.OnImageEventListener {
    public final SubsamplingScaleImageView imageView;
    public final ProgressBar progressBar;
    public final boolean fitWidth;
    public final File imageFile;

    public ImageLoadListener(SubsamplingScaleImageView imageView, ProgressBar progressBar,
                      boolean fitWidth, File imageFile) {
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.fitWidth = fitWidth;
        this.imageFile = imageFile;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onImageLoaded() {
        progressBar.setVisibility(View.INVISIBLE);
        // fitWidth picks minimum scale type 4; otherwise 1 is used. PhotoLoadTarget passes its
        // long-image result here.
        if (fitWidth) {
            imageView.setMinimumScaleType(4);
        } else {
            imageView.setMinimumScaleType(1);
        }
    }

    @Override
    public void onPreviewLoadError(Exception e) {

    }

    @Override
    public void onImageLoadError(Exception e) {
        // Decodes the file at the view's measured size; if that gives null, resource 0 is shown
        // instead, and the progress bar is hidden either way.
        Bitmap bmp= DensityUtils.decodeBitmap(imageFile,imageView.getMeasuredWidth(),imageView.getMeasuredHeight());
        imageView.setImage(bmp != null ? ImageSource.bitmap(bmp) : ImageSource.resource(0));
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTileLoadError(Exception e) {

    }

    @Override
    public void onPreviewReleased() {

    }
}
