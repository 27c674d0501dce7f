package app.fragment

/** The app's one base fragment is app.base.BaseFragment. */
typealias BaseFragment = app.base.BaseFragment
