/*
 * Displays one bitmap from the app's assets on a black background, scaled to fit the window. When
 * the "fullscreen" extra is true, the window also hides the status bar.
 */
package app.main;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/** Shows the asset named by the "image-filename" extra, fitted to the screen. */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent extra defaults to false, so the window stays as it is.
        if (getIntent().getBooleanExtra("fullscreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An asset that cannot be opened throws IOException, and the activity finishes.
        // setContentView below still runs, with the empty view.
        try (InputStream in = getAssets().open(getIntent().getStringExtra("image-filename"))) {
            // decodeStream returns null for data it cannot decode, which leaves the view blank
            // instead of failing.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            finish();
        }
        setContentView(imageView);
    }
}
