package com.google.gson.internal

/** Makes a new, empty instance of the container its implementation stands for. */
interface k_2 {
    fun q(): Any
}
