package include

/**
 * The layouts that a data-bound layout includes (the table the data binding runtime keeps; that
 * runtime is not served here): per binding slot, the included layout names, the slots they bind
 * to and their layout ids. BindingInflater.mapBindings takes it as `includes`.
 */
class HomeEpisodeFragmentBinding(bindingCount: Int) {
    @JvmField val layouts: Array<Array<String>?> = arrayOfNulls(bindingCount)
    @JvmField val indexes: Array<IntArray?> = arrayOfNulls(bindingCount)
    @JvmField val layoutIds: Array<IntArray?> = arrayOfNulls(bindingCount)
}
