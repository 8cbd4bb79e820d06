/*
 * Builds a Koin module that wires the app's networking and storage as singletons. An OkHttp client
 * feeds a Retrofit instance, and Retrofit generates the ApiService implementation. Each feature
 * helper interface is bound to its implementation, and Koin fills the constructor arguments by
 * type from these singletons. Koin resolves get() only when an instance is first requested, so the
 * order of declarations inside the module does not matter.
 */
package com.mideria.skytech.module

import android.content.Context
import android.content.SharedPreferences

import com.mideria.skytech.Utils.NetworkHelper
import com.mideria.skytech.data.api.ApiService
import com.mideria.skytech.data.api.BillsApi.BillsApiHelper
import com.mideria.skytech.data.api.BillsApi.BillsApiHelperImp
import com.mideria.skytech.data.api.DashboardApi.DashboardApiHelper
import com.mideria.skytech.data.api.DashboardApi.DashboardApiHelperImp
import com.mideria.skytech.data.api.DetailsApi.DetailsApiHelper
import com.mideria.skytech.data.api.DetailsApi.DetailsApiHelperImp
import com.mideria.skytech.data.api.LoginApi.LoginApiHelper
import com.mideria.skytech.data.api.LoginApi.LoginApiHelperImpl
import com.mideria.skytech.data.api.ProfilesApi.ProfilesApiHelper
import com.mideria.skytech.data.api.ProfilesApi.ProfilesApiHelperImpl
import com.mideria.skytech.data.api.RechargeApi.RechargeApiHelper
import com.mideria.skytech.data.api.RechargeApi.RechargeApiHelperImp
import com.mideria.skytech.data.api.RegisterApi.RegisterApiHelper
import com.mideria.skytech.data.api.RegisterApi.RegisterApiHelperImp
import com.mideria.skytech.data.api.bandwidthApi.BandwidthApiHelper
import com.mideria.skytech.data.api.bandwidthApi.BandwidthApiHelperImp
import com.mideria.skytech.data.api.eventsApi.EventsApiHelper
import com.mideria.skytech.data.api.eventsApi.EventsApiHelperImp
import com.mideria.skytech.data.model.NetworkResponseAdapterFactory

import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val appModule = module {
    single { provideOkHttpClient() }
    // get() resolves the OkHttpClient singleton, so every request shares one connection pool.
    single { provideRetrofit(get(), "https://admin.isp-panel.example") }
    single { provideApiService(get()) }
    // androidContext() throws if Koin was started without an Android context, which happens only
    // when a NetworkHelper is first requested.
    single { provideNetworkHelper(androidContext()) }

    single<LoginApiHelper> { LoginApiHelperImpl(get(),get()) }
    single<ProfilesApiHelper>{ProfilesApiHelperImpl(get(),get())}
    single<DetailsApiHelper> { DetailsApiHelperImp(get(),get()) }
    single { getSharedPreferences(androidContext()) }
    single<RegisterApiHelper> { RegisterApiHelperImp(get()) }
    single<DashboardApiHelper> { DashboardApiHelperImp(get(),get()) }
    single<RechargeApiHelper> { RechargeApiHelperImp(get(),get()) }
    single<EventsApiHelper> { EventsApiHelperImp(get(),get()) }
    single<BandwidthApiHelper> { BandwidthApiHelperImp(get(),get()) }
    single<BillsApiHelper> { BillsApiHelperImp(get(),get()) }


}

fun provideNetworkHelper(context: Context) = NetworkHelper(context)

/**
 * No interceptors or timeouts are set, so OkHttp's defaults apply, including 10-second connect,
 * read and write timeouts.
 */
fun provideOkHttpClient() = OkHttpClient.Builder().build()

/**
 * MODE_PRIVATE limits the file to this app, and every call with the same name returns the same
 * preferences store.
 */
fun getSharedPreferences(context: Context): SharedPreferences =
    context.getSharedPreferences("ADV_SHARED", Context.MODE_PRIVATE)

fun provideRetrofit(
    okHttpClient: OkHttpClient,
    BASE_URL: String
): Retrofit = Retrofit.Builder()
    .addConverterFactory(GsonConverterFactory.create())
    .addCallAdapterFactory(NetworkResponseAdapterFactory())
    .baseUrl(BASE_URL)
    .client(okHttpClient)
    .build()

fun provideApiService(retrofit: Retrofit): ApiService =
    retrofit.create(ApiService::class.java)


private fun provideApiHelper(apiHelper: LoginApiHelperImpl): LoginApiHelper = apiHelper
