/*
 * Pairs a title with a string value; isChoose defaults to false and can change.
 */
package app.event.model

data class LimitBean(
    val title:String,
    val value:String,
    var isChoose:Boolean=false
)
