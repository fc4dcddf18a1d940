package com.brilevex.common.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Repeats an action on the main thread until cancelled.
 */
public class RxTimer {
    private Disposable disposable;

    /**
     * Calls rxAction every milliseconds ms with the tick count (0, 1, 2, ...).
     */
    public void interval(long milliseconds, final RxAction rxAction) {
        cancel();
        disposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long number) {
                        rxAction.action(number);
                    }
                });
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public boolean hasCancel() {
        return disposable == null || disposable.isDisposed();
    }

    public interface RxAction {
        void action(long number);
    }
}
