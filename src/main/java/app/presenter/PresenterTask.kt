package app.presenter

import app.holder.TaggedHolder

/** Hands [failure] to [presenter]'s waiting request (run on its callback executor). */
class PresenterTask(private val presenter: Presenter, private val failure: Any?, private val kind: Int) : Runnable {
    override fun run() {
        (presenter.resultCallback() as TaggedHolder).resumeWithFailure(failure)
    }
}
