package app.adapter

class ImageSelectAdapter(
    val onAddClick: () -> Unit, 
    val onRemoveClick: (Int) -> Unit
) : Q1.f_2<Any>() {
    init {
        w(MultiTypeSeriesAdapter(this, 1))
        w(MultiTypeSeriesAdapter(this, 0))
    }

    override fun y(position: Int, data: MutableList<Any>): Int {
        return if (data[position] is AddImagePlaceholder) 2 else 1
    }

    fun setImages(images: List<Any>) {
        val items = ArrayList<Any>()
        items.addAll(images)
        // The add tile is appended only while fewer than 3 images exist, so 3 or more images show
        // no add tile.
        if (images.size < 3) {
            items.add(AddImagePlaceholder)
        }
        v(items)
    }
}
