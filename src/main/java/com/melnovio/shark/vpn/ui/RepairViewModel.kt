/*
 * Declares an empty view model that adds nothing to BaseViewModel.
 */
package com.melnovio.shark.vpn.ui

import com.melnovio.shark.vpn.base.BaseViewModel

class RepairViewModel : BaseViewModel() {

}
