package app.requestpresenter

import app.presenter.Presenter

/** A credential request whose answer comes from a provider (create or get). */
interface RequestPresenter : Presenter
