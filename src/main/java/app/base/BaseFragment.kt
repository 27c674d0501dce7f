package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Fragment基类. The subclasses name their hooks differently (createView / inflateView /
 * onCreateView / inflateContentView for the content view; initView / setupViews / onViewCreated
 * for the views; observeData / observeViewModel / observeState for the observers); each name is an
 * open hook here, and a subclass overrides the ones it uses. base.BaseFragment and
 * app.fragment.BaseFragment are aliases of this class.
 */
abstract class BaseFragment : Fragment() {

    /** The hosting activity; every screen of the app is an AppCompatActivity. */
    val hostActivity: AppCompatActivity
        get() = requireActivity() as AppCompatActivity

    fun hostActivity(): AppCompatActivity = hostActivity

    fun requireBaseActivity(): AppCompatActivity = hostActivity

    val baseActivity: AppCompatActivity
        get() = hostActivity

    fun baseActivity(): AppCompatActivity = hostActivity

    fun hostContext(): Context = requireContext()

    fun requireHostContext(): Context = requireContext()

    // 内容视图：子类重写其中一个
    open fun createView(inflater: LayoutInflater): View = inflateView(inflater)

    open fun inflateView(inflater: LayoutInflater): View = onCreateView(inflater)

    open fun onCreateView(inflater: LayoutInflater): View = inflateContentView(inflater)

    open fun inflateContentView(inflater: LayoutInflater): View =
        throw IllegalStateException("${javaClass.simpleName} builds no content view")

    // 视图初始化
    open fun initView() {}

    open fun setupViews() {}

    open fun onViewCreated() {}

    // 数据观察
    open fun observeData() {}

    open fun observeViewModel() {}

    open fun observeState() {}

    /** Runs in onDestroyView, after the view is gone from the screen. */
    open fun releaseResources() {}

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views first, then the observers that fill them.
        initView()
        setupViews()
        onViewCreated()
        observeData()
        observeViewModel()
        observeState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
