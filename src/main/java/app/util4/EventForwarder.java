/*
 * Passes each received value, cast to UserSnapshot, on to UserSnapshotHolder.snapshotFlow through
 * one shared singleton.
 */
package app.util4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EventForwarder implements T5.f_2 {
    public static final EventForwarder INSTANCE = new EventForwarder();

    @Override
    public final Object b(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException here.
        UserSnapshot snapshot = (UserSnapshot) value;
        UserSnapshotHolder.snapshotFlow.a(snapshot);
        return Unit.INSTANCE;
    }
}
