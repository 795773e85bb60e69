// Stand-in for the Cocos2d-x engine's base activity; the engine itself is not part of this project.
// It only hands the running activity to Cocos2dxHelper, as the app's code expects.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
