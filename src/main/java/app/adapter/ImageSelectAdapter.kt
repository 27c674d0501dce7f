/*
 * Lists picked images followed by an add tile, which appears only while there are fewer than three
 * images. Each kind of item is drawn by its own MultiTypeSeriesAdapter provider.
 */
package app.adapter

class ImageSelectAdapter(
    val onAddClick: () -> Unit, 
    val onRemoveClick: (Int) -> Unit
) : app.adapter.base.BaseMultiItemAdapter<Any>() {
    /** The pictures and the add tile shown. */
    val images: List<Any> get() = data

    init {
        // The provider built with viewType 1 reports item type 1 for images. The one built with
        // viewType 0 reports type 2 for the add tile, matching getItemViewType.
        addItemProvider(MultiTypeSeriesAdapter(this, 1))
        addItemProvider(MultiTypeSeriesAdapter(this, 0))
    }

    override fun getItemViewType(position: Int, data: List<Any>): Int {
        return if (data[position] is AddImagePlaceholder) 2 else 1
    }

    fun setImages(images: List<Any>) {
        val items = ArrayList<Any>()
        items.addAll(images)
        // Two images give three items, including the tile; three or more images give no tile.
        if (images.size < 3) {
            items.add(AddImagePlaceholder)
        }
        setList(items)
    }
}
