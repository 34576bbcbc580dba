/*
 * Base activity with a helper that opens another screen and closes this one.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Activity;
import android.content.Intent;

public class BaseActivity extends Activity {

    protected void goActivityAndFinish(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }
}
