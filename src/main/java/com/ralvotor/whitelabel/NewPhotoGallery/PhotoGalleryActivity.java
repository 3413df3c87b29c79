package com.ralvotor.whitelabel.NewPhotoGallery;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen started by class from Helper; its content is not written yet.
 */
public class PhotoGalleryActivity extends AppCompatActivity {
}
