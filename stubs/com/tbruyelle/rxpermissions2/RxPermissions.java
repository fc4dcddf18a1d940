// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2), which cannot be fetched here.
// requestEach asks the system for the permissions not yet granted through a headless fragment
// and emits one Permission per name once the user has answered.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike RxPermissions, which asks only once the returned Observable is subscribed to, this
     * stub asks the system during the call itself. It also emits the names already granted first
     * and the asked ones after them, rather than in the order given.
     */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> ready = new ArrayList<>();
        List<String> ask = new ArrayList<>();
        for (String name : permissions) {
            if (Build.VERSION.SDK_INT < 23 || activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED)
                ready.add(new Permission(name, true, false));
            else
                ask.add(name);
        }
        if (ask.isEmpty()) return Observable.fromIterable(ready);
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        PublishSubject<Permission> subject = PublishSubject.create();
        fragment.request(ask.toArray(new String[0]), subject);
        return Observable.fromIterable(ready).concatWith(subject);
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final List<PublishSubject<Permission>> waiting = new ArrayList<>();

        void request(String[] names, PublishSubject<Permission> subject) {
            waiting.add(subject);
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE || waiting.isEmpty()) return;
            PublishSubject<Permission> subject = waiting.remove(0);
            for (int i = 0; i < names.length; i++) {
                boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[i], granted, !granted && shouldShowRequestPermissionRationale(names[i])));
            }
            subject.onComplete();
        }
    }
}
