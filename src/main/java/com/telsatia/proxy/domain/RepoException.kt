package com.telsatia.proxy.domain

/**
 * Carries a string resource id instead of message text.
 */
class RepoException(
    val messageResId: Int
) : Exception()
