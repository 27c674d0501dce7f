package transcode

import options.LoadOptions
import resource.ResourceHandle

/** Turns a loaded image resource into the one a target shows (null for no resource). */
interface ResourceConverter {
    fun transcode(resource: ResourceHandle?, options: LoadOptions?): ResourceHandle?
}
