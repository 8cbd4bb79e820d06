/*
 * Tells the Koin container how to build each screen's view model from a repository, plus a network
 * helper for login and registration. Each factory runs when a screen first requests its view
 * model, and that screen's view model store keeps the instance across configuration changes.
 */
package com.mideria.skytech.module

import com.mideria.skytech.Utils.NetworkHelper
import com.mideria.skytech.data.repository.BandwidthRepository
import com.mideria.skytech.data.repository.BillsRepository
import com.mideria.skytech.data.repository.DashboardRepository
import com.mideria.skytech.data.repository.DetailsRepository
import com.mideria.skytech.data.repository.EventsRepository
import com.mideria.skytech.data.repository.LoginRepository
import com.mideria.skytech.data.repository.ProfilesRepository
import com.mideria.skytech.data.repository.RechargeRepository
import com.mideria.skytech.data.repository.RegisterRepository
import com.mideria.skytech.ui.Consumption.ConsumptionViewModel
import com.mideria.skytech.ui.Recharge.RechargeViewModel
import com.mideria.skytech.ui.RegisterUi.RegisterViewModel
import com.mideria.skytech.ui.bandwidth.BandwidthViewModel
import com.mideria.skytech.ui.bills.BillsViewModel
import com.mideria.skytech.ui.dashboard.ui.dashboard.DashboardViewModel
import com.mideria.skytech.ui.events.EventsViewModel
import com.mideria.skytech.ui.loginUi.LoginViewModel
import com.mideria.skytech.ui.profiles.ProfilesViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Load this module with the modules that define NetworkHelper and every repository used below, or
 * Koin throws when a screen requests its view model.
 */
val viewModelModule = module {
    viewModel {
        LoginViewModel(
            get<NetworkHelper>(),
            get<LoginRepository>()
        )
    }
    viewModel {
        RegisterViewModel(
            get<NetworkHelper>(),
            get<RegisterRepository>(),
            androidContext()
        )
    }
    viewModel {
        DashboardViewModel(
            get<DashboardRepository>(),
        )
    }
    viewModel {
        ProfilesViewModel(
            get<ProfilesRepository>(),
        )
    }
    viewModel {
        ConsumptionViewModel(
            get<DetailsRepository>(),
        )
    }
    viewModel {
        RechargeViewModel(
            get<RechargeRepository>(),
        )
    }
    viewModel {
        EventsViewModel(
            get<EventsRepository>(),
        )
    }
    viewModel {
        BandwidthViewModel(
            get<BandwidthRepository>(),
        )
    }
    viewModel {
        // No qualifier is given, so get picks the BillsRepository definition by type alone, as
        // with every other dependency here.
        BillsViewModel(
            get<BillsRepository>(),
        )
    }

}
