/*
 * Holds one immutable screen state; an error is a string resource id plus its format arguments.
 */
package com.telsatia.proxy.ui

import androidx.annotation.StringRes

data class UiState(
    val registered: Boolean = false,
    val additionalText: String? = null,
    val code: String = "",
    val loading: Boolean = false,
    @StringRes val errorTextRes: Int? = null,
    val errorArgs: List<Any> = emptyList(),
)
