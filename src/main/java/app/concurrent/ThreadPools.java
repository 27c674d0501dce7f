package app.concurrent;

import app.data.FilterHeadBinding;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ThreadPools {
    public static final FilterHeadBinding executors;

    static {
        // Both pools are created only when the new holder's executor is null.
        FilterHeadBinding pools = new FilterHeadBinding(19);
        // Two worker threads per core, plus one scheduler that silently drops tasks after shutdown
        if (pools.executor == null) {
            // A 4-core device gets 8 fixed threads.
            pools.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
            pools.scheduler = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardPolicy());
        }
        executors = pools;
    }
}
