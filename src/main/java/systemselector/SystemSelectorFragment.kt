package systemselector

import selector.SelectorFragment

/** The picker page that goes through the system's own document picker. */
abstract class SystemSelectorFragment : SelectorFragment()
