/*
 * Retrofit interface: getAllBeacons issues a GET relative to SERVICE_ENDPOINT and emits the parsed
 * ResponseAllBeacons.
 */
package pl.garbevik.bania.api;

import pl.garbevik.bania.api.response.ResponseAllBeacons;

import retrofit.http.GET;

import rx.Observable;

public interface IBaniaService
{
    String SERVICE_ENDPOINT = "http://thermal-app.example";

    @GET("api/v2/beacons/all")
    Observable<ResponseAllBeacons> getAllBeacons();
}
