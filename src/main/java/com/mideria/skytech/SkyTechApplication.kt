/*
 * Starts one global Koin container per process. Every inject() in the activities, including the
 * launcher's preferences, resolves from the app, repository and view-model definitions loaded
 * here.
 */
package com.mideria.skytech

import android.app.Application
import com.mideria.skytech.module.appModule
import com.mideria.skytech.module.repoModule
import com.mideria.skytech.module.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class SkyTechApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // androidContext comes first: appModule and viewModelModule resolve it.
        startKoin {
            androidContext(this@SkyTechApplication)
            modules(appModule, repoModule, viewModelModule)
        }
    }
}
