/*
 * Registers nine repositories as Koin singletons, each built from one constructor argument that
 * get() resolves from the dependency graph.
 */
package com.mideria.skytech.module

import com.mideria.skytech.data.repository.BandwidthRepository
import com.mideria.skytech.data.repository.BillsRepository
import com.mideria.skytech.data.repository.DashboardRepository
import com.mideria.skytech.data.repository.DetailsRepository
import com.mideria.skytech.data.repository.EventsRepository
import com.mideria.skytech.data.repository.LoginRepository
import com.mideria.skytech.data.repository.ProfilesRepository
import com.mideria.skytech.data.repository.RechargeRepository
import com.mideria.skytech.data.repository.RegisterRepository
import org.koin.dsl.module

/**
 * This module must be loaded alongside one that provides each type get() expects, or resolution
 * fails when that repository is first requested.
 */
val repoModule = module {
    // single keeps one shared instance, created on first request and reused afterwards.
    single { LoginRepository(get()) }
    single { RegisterRepository(get()) }
    single { DashboardRepository(get()) }
    single { ProfilesRepository(get()) }
    single { DetailsRepository(get()) }
    single { RechargeRepository(get()) }
    single { EventsRepository(get()) }
    single { BandwidthRepository(get()) }
    // get() matches the dependency by the constructor parameter's type.
    single { BillsRepository(get()) }
}
