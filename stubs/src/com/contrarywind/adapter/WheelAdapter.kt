// Stand-in for the WheelView library (not served here): the items a WheelView shows.
package com.contrarywind.adapter

interface WheelAdapter {
    fun itemCount(): Int
    fun getItem(position: Int): Any?
}
