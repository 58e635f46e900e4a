// Stand-in for the Phoenix library's camera screen. There is no camera: the "photo taken" is the
// newest file of the option's kind (pictures by default) in Phoenix's media folder, returned like
// a pick of one (compressed when the option asks for it). The front-camera and pose extras only
// steer a real camera's screen.
package com.guoxiaoxing.phoenix.picker.ui.camera;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.picker.ui.picker.PickerActivity;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends PickerActivity {

    @Override
    protected List<File> choose(PhoenixOption option, List<File> files) {
        File newest = null;
        for (File f : files) if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
        return newest == null ? Collections.<File>emptyList() : Collections.singletonList(newest);
    }
}
