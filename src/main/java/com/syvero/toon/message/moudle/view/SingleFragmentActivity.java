/*
 * Hosts any one fragment: getIntent packs the fragment's class name, its arguments and a title
 * into extras, and onCreate reads them back to set the title and add the fragment to a container
 * built in code. getFragment finds that fragment again by the container's id, and onActivityResult
 * uses it to pass on the results of the activity's own requests.
 */
package com.syvero.toon.message.moudle.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;

/**
 * A screen that shows one fragment (MessageModel.openSingleFragment): the fragment class and its
 * arguments come as extras, the title as the screen's title.
 */
public class SingleFragmentActivity extends FragmentActivity {

    static final String EXTRA_FRAGMENT = "fragment_class";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_ARGS = "fragment_args";

    public static Intent getIntent(Context context, String title, Bundle args, Class<?> fragmentClass) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // Only the class name travels in the intent; Fragment.instantiate later rebuilds the
        // fragment from it, so the class needs a public no-argument constructor.
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ARGS, args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // getFragment looks the fragment up by this same id expression, so the two must change
        // together.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    /** A result for the activity's own request (MessageModel.openSingleFragment) goes to the fragment too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support FragmentActivity puts a fragment's own requests in the upper 16 bits of the
        // code and routes those itself; only codes with zero upper bits (e.g. 5, not 0x10005) are
        // the activity's own and are forwarded here.
        if ((requestCode >> 16) == 0 && getFragment() != null) {
            getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The fragment shown. */
    public Fragment getFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content + 1);
    }
}
