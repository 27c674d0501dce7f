package picker

import media.PickedImage

/** Gets the images picked in the image picker, in the order chosen. */
interface PickImageListener {
    fun onResult(result: ArrayList<PickedImage?>)
}
