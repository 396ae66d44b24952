/*
 * Fills the whole screen with a VideoView made in code, with no controls, and starts it as soon as
 * the path is set. Of the extras an album sends, only "uri" is read.
 */
package tcking.github.com.giraffeplayer.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video file named by the "uri" extra.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoPath(getIntent().getStringExtra("uri"));
        videoView.start();
    }
}
