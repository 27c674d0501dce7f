package fragment

import androidx.fragment.app.Fragment

/** A fragment that hosts another screen's content. */
open class HostFragment : Fragment()
