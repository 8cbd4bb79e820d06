/*
 * Declares the Retrofit contract for the app's backend calls. Every method except kdm sends one
 * form-encoded POST to a URL the caller passes whole through @Url, so no endpoint path is fixed
 * here. Most of these calls share an optional block of device and Wi-Fi fields: ip, mac, dev_name,
 * ssid_name, link_speed, bssid, up_speed and down_speed. Every POST also sends a lang field whose
 * default comes from the companion object's language value. Methods that take a token send it in
 * the adv_auth header, and the list methods add paging and sort fields. All POST methods except
 * register wrap their result in NetworkResponse, with the same type for both parameters.
 */
package com.mideria.skytech.data.api

import com.mideria.skytech.data.model.ConsumptionModels.DetailsModel
import com.mideria.skytech.data.model.DashboardModels.LendResponse
import com.mideria.skytech.data.model.DashboardModels.RenewResponse
import com.mideria.skytech.data.model.DashboardModels.TokenResponse
import com.mideria.skytech.data.model.LoginModel.LoginResponse
import com.mideria.skytech.data.model.NetworkResponse
import com.mideria.skytech.data.model.RechargeModels.RechargeModel
import com.mideria.skytech.data.model.RegisterModels.ProfilesResponse
import com.mideria.skytech.data.model.RegisterModels.RegisterResponse
import com.mideria.skytech.data.model.bandwidth.BandwidthResponse
import com.mideria.skytech.data.model.bills.BillsResponse
import com.mideria.skytech.data.model.events.EventResponse

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiService {

    /**
     * Device fields left null are dropped from the form body instead of being sent empty. For
     * example, login(username = "a", password = "b", url = u) posts only username, password and
     * lang, with lang being "ar" unless language was changed. Username and password are non-null,
     * so they are always in the body.
     */
    @FormUrlEncoded
    @POST
    suspend fun login(@Field("ip") ip: String? = null,
                      @Field("mac") mac: String? = null,
                      @Field("dev_name") dev_name: String? = null,
                      @Field("ssid_name") ssid_name: String? = null,
                      @Field("link_speed") link_speed: String? = null,
                      @Field("bssid") bssid: String? = null,
                      @Field("up_speed") up_speed: String? = null,
                      @Field("down_speed") down_speed: String? = null,
                      @Field("username") username: String,
                      @Field("password") password: String,
                      @Url url: String,
                      @Field("lang") lang: String = language
    ): NetworkResponse<LoginResponse, LoginResponse>

    /**
     * Same form as login but without username or password. The body holds only the non-null device
     * fields plus lang, and the result type is the same LoginResponse pair, so callers can handle
     * both login paths with one code path.
     */
    @FormUrlEncoded
    @POST
    suspend fun autoLogin(@Field("ip") ip: String? = null,
                          @Field("mac") mac: String? = null,
                          @Field("dev_name") dev_name: String? = null,
                          @Field("ssid_name") ssid_name: String? = null,
                          @Field("link_speed") link_speed: String? = null,
                          @Field("bssid") bssid: String? = null,
                          @Field("up_speed") up_speed: String? = null,
                          @Field("down_speed") down_speed: String? = null,
                          @Url url: String,
                          @Field("lang") lang: String = language
    ): NetworkResponse<LoginResponse, LoginResponse>


    /**
     * Unlike the other POST calls, this one sends no device fields and returns a plain Retrofit
     * Response. An HTTP error status therefore comes back as a value with isSuccessful false and a
     * null body, not as an exception. A network failure still throws from the suspend call.
     * profileId is sent as its decimal text, so 3 becomes profile_id=3.
     */
    @FormUrlEncoded
    @POST
    suspend fun register(@Field("name")  name: String,
                         @Field("email") email: String,
                         @Field("password") password: String,
                         @Field("profile_id") profileId: Int,
                         @Url url: String,
                         @Field("lang") lang: String = language
    ): Response<RegisterResponse>


    //
    // ============  Profiles Section ================
    //
    @FormUrlEncoded
    @POST
    suspend fun getProfiles(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<ProfilesResponse, ProfilesResponse>


    //
    // ==========  Change Profile Section ==========
    //
    @FormUrlEncoded
    @POST
    suspend fun setMyProfiles(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Field("profile_id") profileId: Int,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<ProfilesResponse, ProfilesResponse>

    /**
     * Same request as setMyProfiles minus the profile_id field, with the same ProfilesResponse
     * result. The two differ on the wire only in that field and in the url the caller supplies.
     */
    @FormUrlEncoded
    @POST
    suspend fun getMyProfiles(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<ProfilesResponse, ProfilesResponse>


    //
    // ========== Dashboard section ==========
    //
    @FormUrlEncoded
    @POST
    suspend fun renewProfile(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<RenewResponse, RenewResponse>

    /**
     * The body and header match renewProfile exactly. Only the url and the response type differ,
     * so which action the server takes depends entirely on the url the caller passes in.
     */
    @FormUrlEncoded
    @POST
    suspend fun lendMe(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<LendResponse, LendResponse>


    //
    // ========== Cards Recharge Section ===========
    //
    @FormUrlEncoded
    @POST
    suspend fun rechargeCard(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Field("cardnum") cardNum: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<RechargeModel, RechargeModel>


    //
    // ========== Consumption Details Section ===========
    //

    @FormUrlEncoded
    @POST
    suspend fun getDetails(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<DetailsModel, DetailsModel>

    /**
     * The paging fields are converted with toString before being form-encoded. With startIndex =
     * 20 and length = 10, the body carries start=20 and length=10. orderDirection and column are
     * sent verbatim as dir and column, so whatever text the caller passes reaches the server
     * unchanged.
     */
    @FormUrlEncoded
    @POST
    suspend fun getBandwidth(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Field("start") startIndex: Int,
        @Field("length") length: Int,
        @Field("dir") orderDirection: String,
        @Field("column") column: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<BandwidthResponse, BandwidthResponse>

    /**
     * Takes exactly the same token, paging and sort fields as getBandwidth. Only the url and the
     * BillsResponse result type tell the two apart, so paging changes made to one list call should
     * be mirrored here.
     */
    @FormUrlEncoded
    @POST
    suspend fun getBills(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Field("start") startIndex: Int,
        @Field("length") length: Int,
        @Field("dir") orderDirection: String,
        @Field("column") column: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<BillsResponse, BillsResponse>

    /**
     * Third list call with the same start, length, dir and column fields as getBandwidth and
     * getBills. It parses the reply as EventResponse, so a server reply in another shape would
     * fail in that model's conversion.
     */
    @FormUrlEncoded
    @POST
    suspend fun getEvents(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Field("start") startIndex: Int,
        @Field("length") length: Int,
        @Field("dir") orderDirection: String,
        @Field("column") column: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<EventResponse, EventResponse>


    //
    // ============ FCM Section =============
    //
    @FormUrlEncoded
    @POST
    suspend fun postFirebaseToken(
        @Field("ip") ip: String? = null,
        @Field("mac") mac: String? = null,
        @Field("dev_name") dev_name: String? = null,
        @Field("ssid_name") ssid_name: String? = null,
        @Field("link_speed") link_speed: String? = null,
        @Field("bssid") bssid: String? = null,
        @Field("up_speed") up_speed: String? = null,
        @Field("down_speed") down_speed: String? = null,
        @Header("adv_auth") token: String,
        @Field("new_key") firebaseToken: String,
        @Url url: String,
        @Field("lang") lang: String = language
    ): NetworkResponse<TokenResponse, TokenResponse>


    //
    // ============ KDM Section =======
    //
    @GET()
    suspend fun kdm(@Path("user_id") userId: Int) {}




    /**
     * These values live once per process and can be reassigned from anywhere. Every call that
     * relies on a default reads their current value at that moment, not a copy taken when the
     * service was built.
     */
    companion object {
        var portNumber: String = ""
        /**
         * Kotlin evaluates a default argument at each call. After language = "en" is assigned,
         * every later call that omits lang sends lang=en. A lang passed explicitly always
         * overrides this default.
         */
        var language: String = "ar"
    }
}
