/*
 * An activity that only shows a long "Gallary Open" toast when it is created; it sets no layout.
 */
package com.example.androidnativelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class OpenToastActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Gallary Open", Toast.LENGTH_LONG).show();
    }
}
