/*
 * Opens the home screen from a single button; the layout is inflated after BaseActivity's
 * onCreate.
 */
package pelrodor.beautycamera.makeupcamera.beautify.camera.Appdata.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import pelrodor.beautycamera.makeupcamera.beautify.camera.R;

/**
 * The main screen after the splash. Its start button opens the home screen and leaves this one,
 * so back from here leaves the app.
 */
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The anonymous listener refers to MainActivity.this, because this inside it means the
        // listener.
        findViewById(R.id.btn_main_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Second_Main_Activity.class));
                finish();
            }
        });
    }
}
