/*
 * Hosts the game screen by handing each lifecycle callback to the one delegate the application
 * created, passing itself along. Where the platform's own handling is kept, super runs first.
 */
package com.xy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GameActivity extends Activity {

    private GameSdkDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs GameApplication to be the manifest's application class, or it throws
        // ClassCastException.
        delegate = ((GameApplication) getApplication()).delegate;
        delegate.beforeCreate(this, savedInstanceState);
        delegate.afterCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop(this);
    }

    /**
     * super is not called, so the activity closes only if the delegate finishes it.
     * BaseSdkDelegate's version finishes at once.
     */
    @Override
    public void onBackPressed() {
        delegate.onBackPressed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }
}
