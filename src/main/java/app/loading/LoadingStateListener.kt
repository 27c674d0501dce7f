package app.loading

/** Asked to load the next part of a list when its last item has been laid out. */
fun interface LoadingStateListener {
    fun onChildLayout()
}
