/*
 * Dialog that shows a video's name, path and size; the caller fills the package-visible text views
 * before calling show().
 */
package tcking.github.com.giraffeplayer.example;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.matlabs.videoplayer.maxplayer.R;

public class VideoInfoDialog extends Dialog {


    TextView nameView, sizeView, pathView,okButton;

    public VideoInfoDialog(Context context) {
        super(context);
        setContentView(R.layout.infodialog);

        nameView = (TextView) findViewById(R.id.name);
        pathView = (TextView) findViewById(R.id.path);
        sizeView = (TextView) findViewById(R.id.size);
        okButton = (TextView) findViewById(R.id.info_ok);

        // Default OK handling, which only closes the dialog; a caller can replace this listener.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfoDialog.this.dismiss();
            }
        });

    }
}
