package com.garbelix.tsh.base

/**
 * holds the TSH module of the dialog model
 */
object TSHybridDialogSingleton {
    private val impl: TSHybridDialogImpl by lazy { TSHybridDialogImpl() }

    fun get(): TSHybridDialogImpl = impl
}
