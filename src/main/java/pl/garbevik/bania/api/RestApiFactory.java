package pl.garbevik.bania.api;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Builds Retrofit clients whose methods return RxJava Observables of Gson-parsed replies. Method
 * paths are taken relative to the endpoint. Building does no network; each subscription makes the
 * request.
 */
public class RestApiFactory
{
    public static <T> T createRetrofitService(final Class<T> clazz, final String endpoint)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }
}
