// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): headless fragment that asks for permissions and,
// when the answer comes, reports whether all of them are now granted (checked again, not taken from the answer).
package com.tbruyelle.rxpermissions2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    static final String TAG = "RxPermissionsFragment";
    private static final String ARG_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 42;

    private final AsyncSubject<Boolean> subject = AsyncSubject.create();

    static RxPermissionsFragment newInstance(String[] permissions) {
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_PERMISSIONS, permissions);
        fragment.setArguments(args);
        return fragment;
    }

    Observable<Boolean> result() {
        return subject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(permissions(), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        subject.onNext(RxPermissions.allGranted(requireActivity(), permissions()));
        subject.onComplete();
        // Each request here gets a fragment of its own, which removes itself once answered; the
        // library keeps one retained fragment in the activity for all requests.
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    private String[] permissions() {
        String[] permissions = getArguments() != null ? getArguments().getStringArray(ARG_PERMISSIONS) : null;
        return permissions != null ? permissions : new String[0];
    }
}
