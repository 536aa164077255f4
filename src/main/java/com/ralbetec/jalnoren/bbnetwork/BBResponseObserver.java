package com.ralbetec.jalnoren.bbnetwork;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A request's observer: a successful response goes to onSuccess, an error response or a failure
 * to onFail.
 */
public class BBResponseObserver<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFail(response, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFail(null, t);
    }

    public void onSuccess(T t) {
    }

    public void onFail(Response<T> response, Throwable e) {
    }
}
