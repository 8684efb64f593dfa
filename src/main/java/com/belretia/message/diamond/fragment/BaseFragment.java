/*
 * Gives subclass fragments onExit and onEnter hooks that play an animation resource on rlThread,
 * which a subclass must assign before calling either.
 */
package com.belretia.message.diamond.fragment;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.belretia.message.diamond.until.Untils;

public class BaseFragment extends Fragment {
    RelativeLayout rlThread;

    public void onExit(int id_anim) {
        Untils.startAnim(getContext(), rlThread, id_anim, true);
    }

    public void onEnter(int id_anim) {
        Untils.startAnim(getContext(), rlThread, id_anim, false);
    }
}
