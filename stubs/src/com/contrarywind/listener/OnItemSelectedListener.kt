// Stand-in for the WheelView library (not served here): told the index that a wheel settles on.
package com.contrarywind.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
