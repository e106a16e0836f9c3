/*
 * Hands out Retrofit services from RetrofitManager through a lazily created singleton. Its request
 * method runs an Observable and forwards the value or the error to a RequestCallBack.
 */
package com.peldevo.library.api.net;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Builds Retrofit services and sends requests on the io thread, with callbacks on the main thread.
 */
public class ApiManager {
    private static ApiManager instance;

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service, String baseUrl) {
        return RetrofitManager.INSTANCE.getService(service, baseUrl);
    }

    public static <T> void request(Observable<T> observable, final RequestCallBack<T> callBack) {
        // The error text falls back to toString() when getMessage() is null, so error never
        // receives null.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::success, throwable -> callBack.error(
                        throwable.getMessage() != null ? throwable.getMessage() : throwable.toString()));
    }
}
