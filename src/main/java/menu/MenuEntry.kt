package menu

import android.view.MenuItem

/** One item of a cascading menu. */
class MenuEntry(@JvmField val item: MenuItem)
