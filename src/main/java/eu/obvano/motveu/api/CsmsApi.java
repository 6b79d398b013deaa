/*
 * Retrofit declarations of the CSMS account requests: portal, login, token, registration and
 * customer lookups, each a POST with the server auth header and a CsmsBody, plus one GET of the
 * provider. Every answer is wrapped in a CsmsResponse.
 */
package eu.obvano.motveu.api;

import eu.obvano.motveu.model.CsmsBody;
import eu.obvano.motveu.model.Customer;
import eu.obvano.motveu.model.CustomerConfig;
import eu.obvano.motveu.model.Portal;
import eu.obvano.motveu.model.RegistrationResponse;
import eu.obvano.motveu.responses.CsmsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * CSMS requests. The header is the server auth header from ServerConfig; the customer token, where
 * one is needed, travels in the body.
 */
public interface CsmsApi {

    @POST("portal")
    Call<CsmsResponse<Portal>> getPortal(@Header("Authorization") String auth, @Body CsmsBody body);

    /**
     * The login and token calls leave their data as Object, so a caller has to turn it into a
     * model itself.
     */
    @POST("login")
    Call<CsmsResponse<Object>> login(@Header("Authorization") String auth, @Body CsmsBody body);

    @POST("login/token")
    Call<CsmsResponse<Object>> loginWithToken(@Header("Authorization") String auth, @Body CsmsBody body);

    @POST("token/validate")
    Call<CsmsResponse<Object>> validateToken(@Header("Authorization") String auth, @Body CsmsBody body);

    /**
     * register and registerForPortal both answer with a RegistrationResponse and differ only in
     * path.
     */
    @POST("register")
    Call<CsmsResponse<RegistrationResponse>> register(@Header("Authorization") String auth, @Body CsmsBody body);

    @POST("register/portal")
    Call<CsmsResponse<RegistrationResponse>> registerForPortal(@Header("Authorization") String auth, @Body CsmsBody body);

    /**
     * Like the login calls, the answer to a registration with a code is untyped.
     */
    @POST("register/code")
    Call<CsmsResponse<Object>> registerWithCode(@Header("Authorization") String auth, @Body CsmsBody body);

    @POST("customer/config")
    Call<CsmsResponse<CustomerConfig>> getCustomerConfig(@Header("Authorization") String auth, @Body CsmsBody body);

    @POST("customer")
    Call<CsmsResponse<Customer>> getCustomer(@Header("Authorization") String auth, @Body CsmsBody body);

    /**
     * The provider is looked up at an absolute URL, outside the CSMS base URL.
     */
    @GET
    Call<CsmsResponse<Object>> getProvider(@Url String url);
}
