package app.widget

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Hears a pull to refresh (set on a SwipeRefreshLayout). */
interface ActivityCallback : SwipeRefreshLayout.OnRefreshListener
