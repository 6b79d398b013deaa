/*
 * Retrofit declaration of the vendor request, a POST with the auth header and a body that answers
 * with one vendor.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.model.MwBody;
import eu.obvano.motveu.responses.CsmsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VendorApi {

    @POST("vendor")
    Call<CsmsResponse<Vendor>> getVendor(@Header("Authorization") String auth, @Body MwBody body);
}
