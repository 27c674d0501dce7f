/*
 * Pairs a title with a Float value; neither can be changed after creation.
 */
package app.event.model

data class MultipleBean(
    val title:String,
    val value:Float
)
