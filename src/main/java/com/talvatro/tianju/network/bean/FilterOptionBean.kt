/*
 * Holds an option's value and label; selected is mutable and starts false.
 */
package com.talvatro.tianju.network.bean

data class FilterOptionBean(val value: String, val label: String, var selected: Boolean = false)
