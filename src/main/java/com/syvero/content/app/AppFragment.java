package com.syvero.content.app;

import android.support.v4.app.Fragment;

/**
 * Base fragment of the content module's screens (support Fragment, so tabs can nest it).
 */
public class AppFragment extends Fragment {
}
