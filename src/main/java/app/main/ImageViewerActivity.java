package app.main;

import androidx.appcompat.app.AppCompatActivity;

/** SKELETON: filled by the menu entries issue. */
public class ImageViewerActivity extends AppCompatActivity {
}
